package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

import java.io.File;

/**
 * Static wrappers over HttpClient, each posting to a "Service.method" endpoint. Arguments after
 * the callback are key, value pairs in turn, so a key without its value shifts every later pair.
 */
public class MainHttpUtil {

    /**
     * Compare the second argument of each post below; it mostly repeats the method name.
     */
    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * Real-name verification: status 0 pending, 1 approved, 2 rejected; code 1002 not submitted.
     */
    public static void getRealAuth(HttpCallback callback) {
        HttpClient.post("User.getRealAuth", "getRealAuth", callback);
    }

    /**
     * idCard goes out as "cer_no", the Alipay account as "zfb_mobile", and haveAliPay as an int.
     */
    public static void submitRealAuth(String idCard, String alipay, String realName, int haveAliPay, HttpCallback callback) {
        HttpClient.post("User.submitRealAuth", "submitRealAuth", callback,
                "cer_no", idCard, "zfb_mobile", alipay, "real_name", realName, "haveAliPay", haveAliPay);
    }

    /**
     * Log in with phone and password; info[0] holds id, token, user_login and votes.
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
        // The phone number is sent under "user_login" and the password as "user_pass".
        HttpClient.post("Login.userLogin", "userLogin", callback, "user_login", phone, "user_pass", pwd);
    }

    /**
     * The logged-in user's profile, kept by CommonAppConfig; the callback gets it, or null.
     */
    public static void getBaseInfo(final CommonCallback<UserBean> callback) {
        HttpClient.post("User.getBaseInfo", "getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                UserBean bean = null;
                // The length check keeps an empty info from throwing. The stored profile changes
                // only when a bean is parsed.
                if (code == 0 && info.length > 0) {
                    bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
                }
                // The callback must be non-null. It gets null on a non-zero code or an empty info
                // as well as on error.
                callback.callback(bean);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        });
    }

    /** The fuel page's banners: info {list:[{banner_url, jump_url}], url: "" or {banner_url, jump_url}} (the ad). */
    public static void getOilBanner(String city, HttpCallback2 callback) {
        HttpClient.post("Oil.getOilBanner", "getOilBanner", callback, "city", city);
    }

    /** Binds the oil card that another user shared. */
    public static void bindUserOilCard(String cardNumber, HttpCallback2 callback) {
        HttpClient.post("Oil.bindUserOilCard", "bindUserOilCard", callback, "card_number", cardNumber);
    }

    /** 团油's stations in the city, a page of GasStationBean. */
    public static void getTuanStationList(String city, int p, HttpCallback callback) {
        HttpClient.post("Oil.getTuanStationList", "getTuanStationList", callback, "city", city, "p", p);
    }

    /** 易加油's stations in the city, a page of GasStation2Bean. */
    public static void getYiStationList(String city, int p, HttpCallback callback) {
        HttpClient.post("Oil.getYiStationList", "getYiStationList", callback, "city", city, "p", p);
    }

    /** The red-packet balance that discounted fuel draws on: info {integral}. */
    public static void getTuanYouPoints(HttpCallback2 callback) {
        HttpClient.post("Oil.getTuanYouPoints", "getTuanYouPoints", callback);
    }

    /** 易加油's page of a station: info {url}. */
    public static void getYiH5(String phone, String stationId, HttpCallback2 callback) {
        HttpClient.post("Oil.getYiH5", "getYiH5", callback, "mobile", phone, "station_id", stationId);
    }

    /** An oil card to share (type 1 as text, 2 as an image): info {card_number}. */
    public static void getOilCardShareInfo(int type, HttpCallback2 callback) {
        HttpClient.post("Oil.getOilCardShareInfo", "getOilCardShareInfo", callback, "type", type);
    }

    /** The welfare centre's data, a WelfareCenterBean. */
    public static void getWelfareCenter(HttpCallback2 callback) {
        HttpClient.post("User.getWelfareCenter", "getWelfareCenter", callback);
    }

    /** The head of the business identity pages, a MemberRightsTopBean: mine, or touid's or the area's. */
    public static void getMemberRights(String toUid, String adcode, HttpCallback2 callback) {
        HttpClient.post("User.getMemberRights", "getMemberRights", callback, "touid", toUid, "adcode", adcode);
    }

    /** The members under me (or under touid), a page of MemberRightsBean. */
    public static void getBusinessList(String toUid, int p, HttpCallback callback) {
        HttpClient.post("User.getBusinessList", "getBusinessList", callback, "touid", toUid, "p", p);
    }

    /** A mall promotion and its goods, a ShopActData; code 1001 when it has ended. */
    public static void getShopActInfo(int type, HttpCallback2 callback) {
        HttpClient.post("Shop.getShopActInfo", "getShopActInfo", callback, "type", type);
    }

    /** Opens the user with this phone number as my partner. */
    public static void openPartner(String mobile, HttpCallback callback) {
        HttpClient.post("User.openPartner", "openPartner", callback, "mobile", mobile);
    }

    // ---- local merchants and their deals (union) ----

    /** The deals home: {new_recommend[], hot_sale[], list[]}. */
    public static void getActIndexData(HttpCallback2 callback) {
        HttpClient.post("Union.getActIndexData", "getActIndexData", callback);
    }

    /** Deals; orderBy 0 default, 1 new, 2 hot, 3 nearby; typeId and search may be null. */
    public static void getActList(String typeId, int orderBy, int p, String search, HttpCallback callback) {
        HttpClient.post("Union.getActList", "getActList", callback,
                "management_id", typeId, "order_by", orderBy, "p", p, "search", search);
    }

    /**
     * A deal's details, by the same product_id that the favourite and order calls take.
     */
    public static void getActInfo(String productId, HttpCallback2 callback) {
        HttpClient.post("Union.getActInfo", "getActInfo", callback, "product_id", productId);
    }

    /**
     * Adds the deal to the favourites that getActCollection lists; collectionActCancel undoes it.
     */
    public static void collectionAct(String productId, HttpCallback callback) {
        HttpClient.post("Union.collectionAct", "collectionAct", callback, "product_id", productId);
    }

    public static void collectionActCancel(String productId, HttpCallback callback) {
        HttpClient.post("Union.collectionActCancel", "collectionActCancel", callback, "product_id", productId);
    }

    /** Creates an order for one deal: {order_sn}. */
    public static void unionCreateOrder(String productId, HttpCallback2 callback) {
        HttpClient.post("Union.unionCreateOrder", "unionCreateOrder", callback, "product_id", productId);
    }

    /** The pay page: {shop_picture, shop_name, account_money, money}; type 0 order, 1 pay a merchant, 2 rights. */
    public static void getO2OPayData(String orderSn, int type, String merchantId, String urlType, HttpCallback2 callback) {
        // merchantId is sent as "shop_id", the key every union call here uses for a store.
        HttpClient.post("Union.getO2OPayData", "getO2OPayData", callback,
                "order_sn", orderSn, "type", type, "shop_id", merchantId, "url_type", urlType);
    }

    /** Pays; payType 1 Alipay, 2 WeChat, 4 wallet (with the pay password). */
    public static void confirmO2OPayData(int type, String money, String merchantId, String orderSn, int payType, String pwd, HttpCallback2 callback) {
        // money is a String and goes out as typed. The password key here is "trans_pwd".
        HttpClient.post("Union.confirmO2OPayData", "confirmO2OPayData", callback,
                "type", type, "money", money, "shop_id", merchantId, "order_sn", orderSn, "pay_type", payType, "trans_pwd", pwd);
    }

    /** Buys merchant rights (payName 2; type 1 membership, 0 appointments). */
    public static void openLiveRoom(int payType, int payName, int type, String pwd, HttpCallback2 callback) {
        // Same endpoint as the overload below; this one adds a "type" key.
        HttpClient.post("Live.openLiveRoom", "openLiveRoom", callback,
                "pay_type", payType, "pay_name", payName, "type", type, "trans_pwd", pwd);
    }

    /** Upgrades to agent (payName 3). */
    public static void openLiveRoom(int payType, int payName, String pwd, HttpCallback2 callback) {
        // Same endpoint as the overload above, but with no "type" key.
        HttpClient.post("Live.openLiveRoom", "openLiveRoom", callback,
                "pay_type", payType, "pay_name", payName, "trans_pwd", pwd);
    }

    /** One deal order; userType as the order list passes it. */
    public static void getUnionOrderInfo(String orderId, int userType, HttpCallback2 callback) {
        HttpClient.post("Union.getUnionOrderInfo", "getUnionOrderInfo", callback, "order_id", orderId, "user_type", userType);
    }

    /** Refunds an unused order to the wallet. */
    public static void unionRefund(String orderId, HttpCallback callback) {
        HttpClient.post("Union.unionRefund", "unionRefund", callback, "order_id", orderId);
    }

    /** Deal orders; orderType -1 all, 0 unused, 1 used, 3 refunded; isUser 1 the merchant's, 2 the user's. */
    public static void getMerchantOrderList(int orderType, int p, int isUser, HttpCallback callback) {
        HttpClient.post("Union.getMerchantOrderList", "getMerchantOrderList", callback,
                "order_type", orderType, "p", p, "is_user", isUser);
    }

    /** Appointments; isMerchant "1" the merchant's, "0" the user's. */
    public static void getMerchantAppointmentList(String isMerchant, int p, HttpCallback callback) {
        // The second argument "unionMerchantAppointmentList" differs from the method name;
        // anything matched against it must use this string.
        HttpClient.post("Union.getMerchantAppointmentList", "unionMerchantAppointmentList", callback,
                "is_merchant", isMerchant, "p", p);
    }

    public static void cancelMerchantAppointment(String shopId, int appointmentId, HttpCallback callback) {
        // appointmentId is an int sent as "pre_id".
        HttpClient.post("Union.cancelMerchantAppointment", "cancelMerchantAppointment", callback,
                "shop_id", shopId, "pre_id", appointmentId);
    }

    public static void getShopDetails(String shopId, HttpCallback2 callback) {
        // Another store's page; getUnionMerchantInfo gives my own store's settings.
        HttpClient.post("Union.getShopDetails", "getShopDetails", callback, "shop_id", shopId);
    }

    /** Nearby merchants. */
    public static void getCityMerchant(String search, String lat, String lng, String typeId, int p, HttpCallback callback) {
        HttpClient.post("Union.getCityMerchant", "getCityMerchant", callback,
                "search", search, "lat", lat, "lng", lng, "management_id", typeId, "p", p);
    }

    /** Am I a merchant: 0 [{id}]; 1006 not applied [{isshopcheck}]; 1008 refused. */
    public static void getUnionMerchantAuth(HttpCallback callback) {
        // The second argument "unionMerchantAuth" differs from the method name.
        HttpClient.post("Union.getUnionMerchantAuth", "unionMerchantAuth", callback);
    }

    /** My store settings. */
    public static void getUnionMerchantInfo(String merchantId, HttpCallback callback) {
        HttpClient.post("Union.getUnionMerchantInfo", "getUnionMerchantInfo", callback, "shop_id", merchantId);
    }

    /** type 1 the appointment switch ("1"/"0"), 2 the average spend, 3 the signature. */
    public static void setUnionMerchantEdit(int type, String content, HttpCallback callback) {
        HttpClient.post("Union.setUnionMerchantEdit", "setUnionMerchantEdit", callback, "type", type, "content", content);
    }

    public static void setOpenTime(String businessTime, HttpCallback callback) {
        // businessTime is passed through unchanged as "business_time".
        HttpClient.post("Union.setOpenTime", "setOpenTime", callback, "business_time", businessTime);
    }

    /** The collection QR code's {url}; money null or "0" for one without an amount. */
    public static void getCollectMoneyCode(String shopId, String money, HttpCallback2 callback) {
        HttpClient.post("Union.getCollectMoneyCode", "getCollectMoneyCode", callback, "shop_id", shopId, "money", money);
    }

    /** The order behind a consume code. */
    public static void codeGetOrderInfo(String consumeCode, String shopId, HttpCallback2 callback) {
        HttpClient.post("Union.codeGetOrderInfo", "codeGetOrderInfo", callback, "consume_code", consumeCode, "shop_id", shopId);
    }

    /** Redeems a consume code. */
    public static void setConsumeCode(String consumeCode, HttpCallback callback) {
        HttpClient.post("Union.setConsumeCode", "setConsumeCode", callback, "consume_code", consumeCode);
    }

    /** Publishes (productId empty) or edits a deal; images as comma-separated urls, rush_time in seconds or "". */
    public static void upO2OAct(String productId, String name, String mainImgs, String detailImgs, String price, String stock,
                                String marketPrice, int isRush, String rushTime, String notice, int isRetreat, HttpCallback callback) {
        // Many String parameters in a row, so swapping two compiles silently and fills the wrong
        // fields. stock goes as "current_cnt", marketPrice as "market_selling" and notice as
        // "descript".
        HttpClient.post("Union.upO2OAct", "upO2OAct", callback,
                "product_id", productId, "product_name", name, "main_diagram", mainImgs, "detail_drawing", detailImgs,
                "price", price, "current_cnt", stock, "market_selling", marketPrice, "is_rush", isRush,
                "rush_time", rushTime, "descript", notice, "is_retreat", isRetreat);
    }

    /** A deal of mine to edit. */
    public static void getActData(String productId, HttpCallback2 callback) {
        HttpClient.post("Union.getActData", "getActData", callback, "product_id", productId);
    }

    /** My favourite deals. */
    public static void getActCollection(int p, HttpCallback callback) {
        HttpClient.post("Union.getActCollection", "getActCollection", callback, "p", p);
    }

    /** The deals my store has published. */
    public static void getMyActList(int p, HttpCallback callback) {
        HttpClient.post("Union.getMyActList", "getMyActList", callback, "p", p);
    }

    /** Books a visit to a merchant. */
    public static void setMerchantAppointment(String shopId, String time, String num, String mobile, String remark, HttpCallback callback) {
        HttpClient.post("Union.setMerchantAppointment", "setMerchantAppointment", callback,
                "shop_id", shopId, "subscribe_time", time, "num", num, "mobile", mobile, "remark", remark);
    }

    /** The applicant's verified identity: [MerchantJoinPerBean]. */
    public static void getMerchantJoinPer(HttpCallback callback) {
        HttpClient.post("Union.getMerchantJoinPer", "getMerchantJoinPer", callback);
    }

    /** Applies to become a merchant. */
    public static void merchantJoin(String shopName, String typeId, String address, String mobile, String licence, HttpCallback callback) {
        // typeId goes as "management_id", the key getActList and getCityMerchant also use for the
        // category.
        HttpClient.post("Union.merchantJoin", "merchantJoin", callback,
                "shop_name", shopName, "management_id", typeId, "shop_address", address, "shop_mobile", mobile, "licence", licence);
    }

    /** A store's photos: [{pic_url}]. */
    public static void getShopPhoto(String shopId, HttpCallback callback) {
        HttpClient.post("Union.getShopPhoto", "getShopPhoto", callback, "shop_id", shopId);
    }

    /** Saves my store's photos, comma-separated urls. */
    public static void setShopPhoto(String shopId, String pics, HttpCallback callback) {
        HttpClient.post("Union.setShopPhoto", "setShopPhoto", callback, "shop_id", shopId, "pic_url", pics);
    }

    /** A store's qualifications: [{pic_url}]. */
    public static void getMerchantQua(String shopId, HttpCallback callback) {
        HttpClient.post("Union.getMerchantQua", "getMerchantQua", callback, "shop_id", shopId);
    }

    /** Reviews a used deal order; grade 1 to 5. */
    public static void sendUnionEva(String orderId, int grade, String content, HttpCallback callback) {
        HttpClient.post("Union.sendUnionEva", "sendUnionEva", callback,
                "order_id", orderId, "discuss_grade", grade, "discuss_content", content);
    }

    /** Reviews; userType "1" of my store, "2" mine, "3" of the store shopId. */
    public static void getUnionEvaList(String userType, String shopId, int p, HttpCallback callback) {
        // shop_id is sent for every userType, whether or not it applies.
        HttpClient.post("Union.getUnionEvaList", "getUnionEvaList", callback, "user_type", userType, "shop_id", shopId, "p", p);
    }

    /** My home page's background image. */
    public static void setBackgroundImg(String url, HttpCallback callback) {
        HttpClient.post("User.setBackgroundImg", "setBackgroundImg", callback, "background_url", url);
    }

    /** My store's logo. */
    public static void setShopLogo(String url, HttpCallback callback) {
        HttpClient.post("Union.setShopLogo", "setShopLogo", callback, "shop_picture", url);
    }

    /**
     * Sends an SMS code to the phone: type 1 to register, 2 to reset the password, 3 to bind the
     * phone to a WeChat account.
     */
    public static void getCode(String phone, int type, HttpCallback callback) {
        HttpClient.post("Login.getCode", "getCode", callback, "mobile", phone, "type", type);
    }

    /**
     * Registers by phone and SMS code, with an optional referral code; info[0] holds id, token,
     * user_login and votes.
     */
    public static void getRegister(String phone, String code, String recommendCode, HttpCallback callback) {
        HttpClient.post("Login.getRegister", "getRegister", callback, "mobile", phone, "code", code, "recommend_code", recommendCode);
    }

    public static void getFindPwd(String phone, String pwd, String code, HttpCallback callback) {
        // The new password goes out as "pass", unlike login's "user_pass".
        HttpClient.post("Login.getFindPwd", "getFindPwd", callback, "mobile", phone, "pass", pwd, "code", code);
    }

    /**
     * Logs in with a third-party account; info[0] holds id, token, mobile (empty when the account
     * has no phone yet), invitation_code, user_login, votes and is_new.
     */
    public static void loginByThird(String openId, String unionId, String nickName, String avatar, String type,
                                    String installData, HttpCallback callback) {
        HttpClient.post("Login.loginByThird", "loginByThird", callback, "openid", openId, "unionid", unionId,
                "nicename", nickName, "avatar", avatar, "type", type, "install_data", installData);
    }

    /**
     * Binds a phone to the account that loginByThird gave (not yet the stored login).
     */
    public static void bindPhone(String uid, String token, String phone, String code, String invitationCode, HttpCallback callback) {
        HttpClient.post("Login.bindPhone", "bindPhone", callback, "user_id", uid, "user_token", token,
                "mobile", phone, "code", code, "invitation_code", invitationCode);
    }

    /** The WeChat mini-program invite QR image: info {url}. */
    public static void getXcxRecommendCode(String scene, HttpCallback2 callback) {
        HttpClient.post("User.getXcxRecommendCode", "getXcxRecommendCode", callback, "scene", scene);
    }

    /** My referral page: type 0, 1, 2 or 3 is the member level shown; 20 rows a page. */
    public static void myRecommend(int page, int type, HttpCallback callback) {
        HttpClient.post("User.myRecommend", "myRecommend", callback, "p", page, "type", type);
    }

    /** The referrals of a member (by user_login); 20 rows a page. */
    public static void getSubordinate(int page, String memberId, HttpCallback callback) {
        HttpClient.post("User.getSubordinate", "getSubordinate", callback, "p", page, "user_login", memberId);
    }

    /** Sets my recommender by referral code or phone. */
    public static void setRecommendCode(String code, HttpCallback callback) {
        HttpClient.post("User.setRecommendCode", "setRecommendCode", callback, "code", code);
    }

    public static void userCenterTask(HttpCallback callback) {
        HttpClient.post("User.userCenterTask", "userCenterTask", callback);
    }

    /**
     * The wallet ledger, 20 rows a page: type 3 the balance, 4 the points; status 0 all, 1
     * spending, 3 referral, 4 withdrawal, 5 cost, 6 other.
     */
    public static void incomeDetails(int page, int type, int status, HttpCallback callback) {
        HttpClient.post("User.incomeDetails", "incomeDetails", callback, "p", page, "type", type, "status", status);
    }

    /**
     * What a withdrawal may do: type 0 to Alipay, 2 to the bank card; mode 0 my earnings, 1 the
     * wallet. Code 1001 not verified, 1002 verification under review, 1011 info[0].url a web page.
     */
    public static void getWithdrawalInfo(int type, int mode, HttpCallback callback) {
        HttpClient.post("User.getWithdrawalInfo", "getWithdrawalInfo", callback, "type", type, "mode", mode);
    }

    public static void cashWithdrawal(String money, String payPwd, int type, int mode, HttpCallback callback) {
        // Takes the same "type" and "mode" keys as getWithdrawalInfo. money is a String sent as
        // typed, and the password key is "pay_pwd".
        HttpClient.post("User.cashWithdrawal", "cashWithdrawal", callback, "money", money, "pay_pwd", payPwd, "type", type, "mode", mode);
    }

    /** The bank card that withdrawals go to. */
    public static void addBank(String realName, String bankName, String number, HttpCallback callback) {
        HttpClient.post("User.addBank", "addBank", callback, "real_name", realName, "bank_name", bankName, "number", number);
    }

    /** My withdrawals: money, addtime, status (0 under review, 1 paid, 2 refused). */
    public static void getCashList(HttpCallback callback) {
        HttpClient.post("User.getCashList", "getCashList", callback);
    }

    /** The phone top-up page: users {mobile}, banner [{img}], money_list [{id, money}]. */
    public static void getPrepaidRefillInfo(HttpCallback2 callback) {
        HttpClient.post("User.getPrepaidRefillInfo", "getPrepaidRefillInfo", callback);
    }

    /** Pays a phone top-up from the wallet with the pay password. */
    public static void prepaidRefill(String payPwd, String phone, String refillId, HttpCallback2 callback) {
        HttpClient.post("User.prepaidRefill", "prepaidRefill", callback, "pay_pwd", payPwd, "mobile", phone, "refill_id", refillId);
    }

    /** The users I have blocked: id, user_nicename. */
    public static void getBlackList(HttpCallback callback) {
        HttpClient.post("User.getBlackList", "getBlackList", callback);
    }

    /** The goods I have exchanged: product_name, addtime. */
    public static void getGoodsRecord(HttpCallback callback) {
        HttpClient.post("User.getGoodsRecord", "getGoodsRecord", callback);
    }

    /** What I have promoted to the hot list: title, money, addtime. */
    public static void getUpHotList(HttpCallback callback) {
        HttpClient.post("Video.getUpHotList", "getUpHotList", callback);
    }

    /** The ledger of my video promotion account: title, money, addtime. */
    public static void getVideoHotAccount(HttpCallback callback) {
        HttpClient.post("Video.getVideoHotAccount", "getVideoHotAccount", callback);
    }

    /** The videos I have watched: title, addtime. */
    public static void getWatchRecord(HttpCallback callback) {
        HttpClient.post("Video.getWatchRecord", "getWatchRecord", callback);
    }

    /**
     * A room's play info: live 1 gives the stream (flv), 0 the replay (mp4).
     */
    public static void liveShow(String groupId, String sceneId, String playId, int live, HttpCallback2 callback) {
        // live goes out under "type".
        HttpClient.post("Live.liveShow", "liveShow", callback,
                "room_number_id", groupId, "scene_id", sceneId, "play_id", playId, "type", live);
    }

    /**
     * Reports the likes given while watching.
     */
    public static void updateLiveInfo(String sceneId, String type, String praise, HttpCallback callback) {
        HttpClient.post("Live.updateLiveInfo", "updateLiveInfo", callback, "scene_id", sceneId, "type", type, "praise_points", praise);
    }

    public static void liveReport(String roomId, String reason, String content, HttpCallback callback) {
        // roomId is sent as "room_number_id".
        HttpClient.post("Live.liveReport", "liveReport", callback, "room_number_id", roomId, "reason", reason, "content", content);
    }

    /**
     * An anchor's lives, newest first, paged.
     */
    public static void myLive(String anchorId, String roomId, int page, HttpCallback callback) {
        HttpClient.post("Live.myLive", "myLive", callback, "anchor_id", anchorId, "room_number_id", roomId, "p", page);
    }

    /**
     * Creates a live show (showNow 1) or a notice of one (showNow 0, showTime in epoch seconds);
     * goods: the comma-separated goods ids; answers {scene_id, flow, room_number_id}.
     */
    public static void createLive(String title, String cover, String showTime, int showNow, String recommendGoods,
                                  String goods, String liveType, HttpCallback2 callback) {
        HttpClient.post("Live.createLive", "createLive", callback, "scene_room_name", title, "scene_room_img", cover,
                "scene_time", showTime, "show_now", showNow, "recommend_goods", recommendGoods,
                "scene_commodity_id", goods, "category_id", liveType);
    }

    /**
     * Uploads an image; answers [{img}] with its address.
     */
    public static void uploadCover(File file, HttpCallback callback) {
        HttpClient.upload("Live.uploadCover", "uploadCover", callback, "file", file);
    }

    public static void getLiveNotice(String sceneId, HttpCallback callback) {
        // Looks the notice up by scene_id, the id that createLive answers.
        HttpClient.post("Live.getLiveNotice", "getLiveNotice", callback, "scene_id", sceneId);
    }

    /**
     * My pending notice: [{scene_id}]; code 1001 when there is none.
     */
    public static void getMyLiveNotice(HttpCallback callback) {
        HttpClient.post("Live.getMyLiveNotice", "getMyLiveNotice", callback);
    }

    /**
     * The push address for starting a scheduled show: {flow}.
     */
    public static void getFlowAddress(String roomId, String sceneId, HttpCallback2 callback) {
        HttpClient.post("Live.getFlowAddress", "getFlowAddress", callback, "scene_room_id", roomId, "scene_id", sceneId);
    }

    public static void deletLiveNotice(String sceneId, HttpCallback callback) {
        // Deletes by the same scene_id that getLiveNotice takes.
        HttpClient.post("Live.deletLiveNotice", "deletLiveNotice", callback, "scene_id", sceneId);
    }

    public static void enterLiveRoom(String roomId, String sceneId, HttpCallback2 callback) {
        // Like getFlowAddress, this sends the room as "scene_room_id", not the "room_number_id"
        // other live calls use.
        HttpClient.post("Live.enterLiveRoom", "enterLiveRoom", callback, "scene_room_id", roomId, "scene_id", sceneId);
    }

    /**
     * The anchors I opened, paged, filtered by name or phone.
     */
    public static void myAnchor(int p, String search, HttpCallback callback) {
        HttpClient.post("Live.myAnchor", "myAnchor", callback, "p", p, "search", search);
    }

    /**
     * type 0 closes the anchor's live permission, 1 restores it.
     */
    public static void openOrCloseLive(String id, int type, HttpCallback callback) {
        HttpClient.post("Live.openOrCloseLive", "openOrCloseLive", callback, "id", id, "type", type);
    }

    public static void openAnchorSearch(int p, String search, HttpCallback callback) {
        // Same parameters as myAnchor, but a different endpoint.
        HttpClient.post("Live.openAnchorSearch", "openAnchorSearch", callback, "p", p, "search", search);
    }

    /**
     * Pays the user's anchor fee from my institution deposit.
     */
    public static void openAnchorMoney(String id, HttpCallback callback) {
        HttpClient.post("Live.openAnchorMoney", "openAnchorMoney", callback, "id", id);
    }

    /**
     * Hot search words: [{keyword}].
     */
    public static void getLiveSearch(HttpCallback callback) {
        // The second argument "liveSearch" differs from the method name.
        HttpClient.post("Live.getLiveSearch", "liveSearch", callback);
    }

    public static void myCommunity(HttpCallback callback) {
        HttpClient.post("User.myCommunity", "myCommunity", callback);
    }

    public static void getMachine(HttpCallback2 callback) {
        HttpClient.post("User.getMachine", "getMachine", callback);
    }

    public static void applyMachine(String machineid, String username, HttpCallback callback) {
        HttpClient.post("User.applyMachine", "applyMachine", callback, "machineid", machineid, "username", username);
    }

    /**
     * My after-sale requests, paged.
     */
    public static void User_rf_list(int p, HttpCallback callback) {
        HttpClient.post("Shop.User_rf_list", "User_rf_list", callback, "p", p);
    }

    /**
     * Submits an after-sale request; state 0 refund only, 1 return or exchange; img: the
     * comma-separated photo addresses.
     */
    public static void Re_comment(String orderId, int state, String refundReason, String refundMoney, String refundExplain,
                                  String logisticsSn, String logisticsCompany, String mobile, String img, HttpCallback callback) {
        HttpClient.post("Shop.Re_comment", "Re_comment", callback, "order_id", orderId, "state", state,
                "refund_reason", refundReason, "refund_money", refundMoney, "refund_explain", refundExplain,
                "logistics_sn", logisticsSn, "logistics_company", logisticsCompany, "mobile", mobile, "img", img);
    }

    public static void deleteOrder(String orderId, HttpCallback callback) {
        // Deletes a mall order by order_id.
        HttpClient.post("Shop.deleteOrder", "deleteOrder", callback, "order_id", orderId);
    }

    /**
     * One after-sale request: [{is_examine, state, room_autograph, refund_reason, refund_money,
     * refund_explain, addtime, img, product_info}].
     */
    public static void getRefundInfo(String refundId, String type, HttpCallback callback) {
        HttpClient.post("Shop.getRefundInfo", "getRefundInfo", callback, "refund_id", refundId, "type", type);
    }

    /**
     * Goods to choose from, paged: type 2 my shop's goods for a live show, 1 the cloud
     * warehouse's.
     */
    public static void getRoomGoodsList(int p, String roomId, int type, HttpCallback callback) {
        HttpClient.post("Live.getRoomGoodsList", "getRoomGoodsList", callback, "p", p, "room_number_id", roomId, "type", type);
    }

    /**
     * Adds cloud-warehouse goods (comma-separated ids) to my shop.
     */
    public static void addYunShopGoods(String roomId, String goodsIds, HttpCallback callback) {
        HttpClient.post("Live.addYunShopGoods", "addYunShopGoods", callback, "room_number_id", roomId, "product_id", goodsIds);
    }

    /**
     * The mall home's header: banners, categories, partner malls, promotions, hot search words
     * (ShoppingIndexTopBean).
     */
    public static void getShoppingMallTop(HttpCallback2 callback) {
        HttpClient.post("Shop.getShoppingMallTop", "getShoppingMallTop", callback);
    }

    /**
     * The mall home's goods of a category (type 0 guess-you-like, 1 to 3 the others), paged:
     * [ShoppingMallIndexBean].
     */
    public static void getShoppingMallIndexGoods(int p, int type, HttpCallback callback) {
        HttpClient.post("Shop.getShoppingMallIndexGoods", "getShoppingMallIndexGoods", callback, "p", p, "type", type);
    }

    /**
     * A user's home page: info[0] UserBean.
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        HttpClient.post("User.getUserHome", "getUserHome", callback, "touid", touid);
    }

    /**
     * A user's works, paged: [{id, title, thumb}].
     */
    public static void getHomeVideo(String touid, int p, HttpCallback callback) {
        HttpClient.post("Video.getHomeVideo", "getHomeVideo", callback, "touid", touid, "p", p);
    }

    /**
     * The works a user liked, paged: [{id, title, thumb}].
     */
    public static void getLikeVideos(String touid, int p, HttpCallback callback) {
        HttpClient.post("Video.getLikeVideos", "getLikeVideos", callback, "touid", touid, "p", p);
    }

    /**
     * A user's fans, paged: [UserBean].
     */
    public static void getFansList(String touid, int p, HttpCallback callback) {
        HttpClient.post("User.getFansList", "getFansList", callback, "touid", touid, "p", p);
    }

    /**
     * The users a user follows, paged: [UserBean].
     */
    public static void getFollowsList(String touid, int p, HttpCallback callback) {
        HttpClient.post("User.getFollowsList", "getFollowsList", callback, "touid", touid, "p", p);
    }

    /**
     * Saves the logged-in user's profile fields, given as a JSON object
     * ({"user_nicename": ..., "signature": ...}).
     */
    public static void updateFields(String fields, HttpCallback callback) {
        HttpClient.post("User.updateFields", "updateFields", callback, "fields", fields);
    }

    /**
     * My contacts and the note kept on each, paged: [{id, user_nicename, avatar, note}].
     */
    public static void getContactsNotes(int p, HttpCallback callback) {
        HttpClient.post("User.getContactsNotes", "getContactsNotes", callback, "p", p);
    }

    /**
     * A user's shop: info[0] {shop_name, thumb, des, goods_num}.
     */
    public static void getShopDetail(String touid, HttpCallback callback) {
        HttpClient.post("Shop.getShopDetail", "getShopDetail", callback, "touid", touid);
    }

    /**
     * The anchor centre (AnchorBean); type 1 is an anchor. Code 1022: not yet verified as an anchor.
     */
    public static void liveCenter(HttpCallback2 callback) {
        HttpClient.post("Live.liveCenter", "liveCenter", callback);
    }

    /** The personal centre: reduce_balance, videomoney, account_money, address_sum, userclass. */
    public static void liveUserCenter(HttpCallback2 callback) {
        HttpClient.post("Live.liveUserCenter", "liveUserCenter", callback);
    }

    /** The live-room fee and verification: is_live_money, is_real_name, money, account_money, type. */
    public static void getLiveMoeny(HttpCallback2 callback) {
        HttpClient.post("Live.getLiveMoeny", "getLiveMoeny", callback);
    }

    /** Pays the live-room fee (payName 0) or the shop deposit (1); payType 1 Alipay, 2 WeChat, 4 wallet. */
    public static void openLiveRoomS(int payType, int payName, String payPwd, HttpCallback2 callback) {
        // payName goes out under "type" and the password under "paypwd", unlike openLiveRoom's
        // "pay_name" and "trans_pwd".
        HttpClient.post("Live.openLiveRoomS", "openLiveRoomS", callback, "pay_type", payType, "type", payName, "paypwd", payPwd);
    }

    /** My shop's header: room_img, room_number_id, room_autograph, count. */
    public static void storeShopInfo(HttpCallback2 callback) {
        HttpClient.post("Shop.storeShopInfo", "storeShopInfo", callback);
    }

    /** Another shop's header: room_img, room_autograph, room_number_id, count, is_class, is_shop. */
    public static void otherStoreShopInfo(String roomId, HttpCallback2 callback) {
        HttpClient.post("Shop.otherStoreShopInfo", "otherStoreShopInfo", callback, "room_number_id", roomId);
    }

    /** My shop's goods by status: 1 on sale, 0 off the shelf, 2 under review. */
    public static void getLiveGoods(int p, String roomId, int status, int type, HttpCallback callback) {
        HttpClient.post("Shop.getLiveGoods", "getLiveGoods", callback, "p", p, "room_number_id", roomId, "status", status, "type", type);
    }

    /** status 0 takes the goods off the shelf, 1 puts them on sale. */
    public static void setGoodsStatus(int status, String productId, HttpCallback callback) {
        HttpClient.post("Shop.setGoodsStatus", "setGoodsStatus", callback, "status", status, "product_id", productId);
    }

    /** Removes cloud-warehouse goods from my shop. */
    public static void delYunShopGoods(String productId, HttpCallback callback) {
        HttpClient.post("Shop.delYunShopGoods", "delYunShopGoods", callback, "product_id", productId);
    }

    /** The goods categories: an array of {areaId, areaName}. */
    public static void getGoodsClassification(HttpCallback2 callback) {
        HttpClient.post("Shop.getGoodsClassification", "getGoodsClassification", callback);
    }

    /** A shop's goods on sale, in a category (0 all). */
    public static void userGetLiveGoods(int p, String roomId, int goodsType, HttpCallback callback) {
        // goodsType goes as "management_id"; 0 means all categories.
        HttpClient.post("Shop.userGetLiveGoods", "userGetLiveGoods", callback, "p", p, "room_number_id", roomId, "management_id", goodsType);
    }

    /** The goods' details (GoodsInfoBean); productCode, the chosen SKU's sid, may be null. */
    public static void goodsInfo(String productId, String productCode, HttpCallback2 callback) {
        HttpClient.post("Shop.goodsInfo", "goodsInfo", callback, "product_id", productId, "product_code", productCode);
    }

    /** The goods' SKUs. */
    public static void getLiveGoodsInfo(String productId, HttpCallback callback) {
        HttpClient.post("Shop.getLiveGoodsInfo", "getLiveGoodsInfo", callback, "product_id", productId);
    }

    /** The checkout of a SKU (GoodsPayInfoBean). */
    public static void getGoodsPayInfo(Integer num, String skuId, HttpCallback2 callback) {
        // The second argument "liveGoodsPayInfo" differs from the method name. skuId goes as
        // "product_code", the key generateOrder also uses.
        HttpClient.post("Shop.getGoodsPayInfo", "liveGoodsPayInfo", callback, "product_cnt", num, "product_code", skuId);
    }

    /** The freight to an address: is_distribution (0 not delivered there), freight_monye. */
    public static void setFreightFreight(String addressId, String productId, Integer num, HttpCallback2 callback) {
        HttpClient.post("Shop.setFreightFreight", "setFreightFreight", callback, "address_id", addressId, "product_id", productId, "product_cnt", num);
    }

    /** Places the order; info: {order} (its number). liveId and idCard may be null. */
    public static void generateOrder(String skuId, String num, String addressId, String liveId, String remark,
                                     String idCard, HttpCallback2 callback) {
        // num is a String here though getGoodsPayInfo takes an Integer; both go out as
        // "product_cnt".
        HttpClient.post("Shop.generateOrder", "generateOrder", callback, "product_code", skuId, "product_cnt", num,
                "address_id", addressId, "scene_id", liveId, "remark", remark, "id_card", idCard);
    }

    /** The order to pay: price, account_money, body. */
    public static void updateOrderInfo(String orderSn, HttpCallback2 callback) {
        HttpClient.post("Shop.updateOrderInfo", "updateOrderInfo", callback, "order_sn", orderSn);
    }

    /** Pays the order; payType 1 Alipay, 2 WeChat, 4 wallet, 7 red packets (with the pay password). */
    public static void confirmOrder(String orderSn, int payType, String payPwd, HttpCallback2 callback) {
        HttpClient.post("Shop.confirmOrder", "confirmOrder", callback, "order_sn", orderSn, "pay_type", payType, "paypwd", payPwd);
    }

    /** The price of the 365 health programme: money. */
    public static void get365Info(HttpCallback2 callback) {
        HttpClient.post("Shop.get365Info", "get365Info", callback);
    }

    public static void healthy365Pay(int payType, String payPwd, HttpCallback2 callback) {
        // Pays the price that get365Info gives; the password key is "paypwd".
        HttpClient.post("Shop.healthy365Pay", "healthy365Pay", callback, "pay_type", payType, "paypwd", payPwd);
    }

    /** My orders as buyer (userType 2) or seller (1), by state (-1 all). */
    public static void myLiveOrder(int userType, int p, int orderType, HttpCallback callback) {
        // userType goes out as "type" and orderType as "order_status".
        HttpClient.post("Shop.myLiveOrder", "myLiveOrder", callback, "type", userType, "p", p, "order_status", orderType);
    }

    public static void userCancelOrder(String orderId, HttpCallback callback) {
        HttpClient.post("Shop.userCancelOrder", "userCancelOrder", callback, "order_id", orderId);
    }

    public static void userConfirmReceipt(String orderId, HttpCallback callback) {
        HttpClient.post("Shop.userConfirmReceipt", "userConfirmReceipt", callback, "order_id", orderId);
    }

    /** Gives the buyer 7 more days to receive the goods. */
    public static void delayedReceipt(String orderId, HttpCallback callback) {
        HttpClient.post("Shop.delayedReceipt", "delayedReceipt", callback, "order_id", orderId);
    }

    /** An order (OrderDetailsBean) seen by the seller (userType 1) or the buyer (2). */
    public static void getOrderDetails(int userType, String orderId, String roomId, HttpCallback2 callback) {
        // userType goes out as "type".
        HttpClient.post("Shop.getOrderDetails", "getOrderDetails", callback, "type", userType, "order_id", orderId, "room_number_id", roomId);
    }

    /** The points mall's goods (PointsMallBean). */
    public static void getPointsMall(int p, HttpCallback callback) {
        HttpClient.post("Shop.getPointsMall", "getPointsMall", callback, "p", p);
    }

    public static void getPointsMallRecommend(HttpCallback callback) {
        // Not paged, unlike getPointsMall.
        HttpClient.post("Shop.getPointsMallRecommend", "getPointsMallRecommend", callback);
    }

    /** My delivery addresses: address_id, consignee, mobile, proince_name, city_name, district_name, address. */
    public static void getAddressList(int p, HttpCallback callback) {
        HttpClient.post("User.getAddressList", "getAddressList", callback, "p", p);
    }

    /** Adds an address (empty addressId) or changes one; info: {address_id}. */
    public static void saveAddress(String addressId, String name, String mobile, String province, String city,
                                   String district, String address, HttpCallback callback) {
        // province goes as "proince_name", the same key the address list answers with.
        HttpClient.post("User.saveAddress", "saveAddress", callback, "address_id", addressId, "consignee", name, "mobile", mobile,
                "proince_name", province, "city_name", city, "district_name", district, "address", address);
    }

    /** Sends an unpaid order to another of my addresses. */
    public static void updateOrderAddress(String orderId, String addressId, HttpCallback callback) {
        HttpClient.post("Shop.updateOrderAddress", "updateOrderAddress", callback, "order_id", orderId, "address_id", addressId);
    }

    /** The seller ships the order with the carrier and the tracking number. */
    public static void goodsSend(String orderSn, String company, String number, HttpCallback callback) {
        HttpClient.post("Shop.goodsSend", "goodsSend", callback, "order_sn", orderSn, "express_name", company, "express_number", number);
    }

    /** Reviews an order: discuss_grade 1 to 5. */
    public static void setEvaluate(String orderId, int grade, String content, HttpCallback callback) {
        // EvaluateActivity passes the star rating truncated to an int.
        HttpClient.post("Shop.setEvaluate", "setEvaluate", callback, "order_id", orderId, "discuss_grade", grade, "discuss_content", content);
    }

    /** My reviews (Evaluate_Bean_tow). */
    public static void getMyEvaluate(int p, HttpCallback callback) {
        HttpClient.post("Shop.getMyEvaluate", "getMyEvaluate", callback, "p", p);
    }

    public static void delEvaluate(String id, HttpCallback callback) {
        // id is the review's discuss id; My_EvaluateActivity passes getDiscuss().getId().
        HttpClient.post("Shop.delEvaluate", "delEvaluate", callback, "id", id);
    }

    /** The reviews of my shop's goods (Evaluate_Bean_tow). */
    public static void getMerchantEvaluate(int p, HttpCallback callback) {
        HttpClient.post("Shop.getMerchantEvaluate", "getMerchantEvaluate", callback, "p", p);
    }

    /** A product's reviews: user_nicename, discuss_grade, discuss_content, addtime. */
    public static void getGoodsEvaluate(int p, String productId, HttpCallback callback) {
        HttpClient.post("Shop.getGoodsEvaluate", "getGoodsEvaluate", callback, "p", p, "product_id", productId);
    }

    /** After-sale requests made to my shop (Merchant_Bean). */
    public static void merchantRefundList(int p, HttpCallback callback) {
        HttpClient.post("Shop.merchantRefundList", "merchantRefundList", callback, "p", p);
    }

    /** Uploads goods to my shop; they go under review. */
    public static void upGoods(String name, String price, String stock, String content, HttpCallback callback) {
        HttpClient.post("Shop.upGoods", "upGoods", callback, "product_name", name, "price", price, "current_cnt", stock,
                "content", content);
    }

    /** My income records: title, money, addtime. */
    public static void myIncome(int p, int userType, HttpCallback callback) {
        // userType goes out as "type".
        HttpClient.post("Live.myIncome", "myIncome", callback, "p", p, "type", userType);
    }

    /** Applies to be an anchor. */
    public static void anchorAuth(String name, String idCard, String mobile, HttpCallback callback) {
        // name and idCard go as "real_name" and "cer_no", as in submitRealAuth.
        HttpClient.post("Live.anchorAuth", "anchorAuth", callback, "real_name", name, "cer_no", idCard, "mobile", mobile);
    }

    /**
     * The home live list, a page of HomeLiveBean: typeId is the category_id (0 all), search the
     * searched term ("" none).
     */
    public static void liveRoom(int p, int typeId, String search, HttpCallback callback) {
        // The second argument "liveRoomList" differs from the method name.
        HttpClient.post("Live.liveRoom", "liveRoomList", callback, "p", p, "category_id", typeId, "search", search);
    }

    /**
     * The live home header: {banner:[{brand_id, brand_logo, brand_web}], notice:[upcoming lives]}.
     */
    public static void getBanner(HttpCallback2 callback) {
        // The second argument "liveBannerYugao" differs from the method name.
        HttpClient.post("Live.getBanner", "liveBannerYugao", callback);
    }
}

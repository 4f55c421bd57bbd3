package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

import java.io.File;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * Real-name verification: status 0 pending, 1 approved, 2 rejected; code 1002 not submitted.
     */
    public static void getRealAuth(HttpCallback callback) {
        HttpClient.post("User.getRealAuth", "getRealAuth", callback);
    }

    public static void submitRealAuth(String idCard, String alipay, String realName, int haveAliPay, HttpCallback callback) {
        HttpClient.post("User.submitRealAuth", "submitRealAuth", callback,
                "cer_no", idCard, "zfb_mobile", alipay, "real_name", realName, "haveAliPay", haveAliPay);
    }

    /**
     * Log in with phone and password; info[0] holds id, token, user_login and votes.
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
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
                if (code == 0 && info.length > 0) {
                    bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
                }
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

    /** The head of another user's store, a ShopGoodsBean. */
    public static void otherStoreShopInfo(String roomId, HttpCallback2 callback) {
        HttpClient.post("Shop.otherStoreShopInfo", "otherStoreShopInfo", callback, "room_id", roomId);
    }

    /** The goods categories, a JSON array [{areaId, areaName}]. */
    public static void getGoodsClassification(HttpCallback2 callback) {
        HttpClient.post("Shop.getGoodsClassification", "getGoodsClassification", callback);
    }

    /** A store's goods in a category (0 all), a page of LiveGoodsBean. */
    public static void userGetLiveGoods(int p, String roomId, int goodsType, HttpCallback callback) {
        HttpClient.post("Shop.userGetLiveGoods", "userGetLiveGoods", callback, "p", p, "room_id", roomId, "goods_type", goodsType);
    }

    /** Opens the user with this phone number as my partner. */
    public static void openPartner(String mobile, HttpCallback callback) {
        HttpClient.post("User.openPartner", "openPartner", callback, "mobile", mobile);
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
        HttpClient.post("Live.deletLiveNotice", "deletLiveNotice", callback, "scene_id", sceneId);
    }

    public static void enterLiveRoom(String roomId, String sceneId, HttpCallback2 callback) {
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
}

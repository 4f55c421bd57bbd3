package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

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
}

/*
 * Static accessors over SpUtil's string preferences, with one fixed key per setting, so every
 * value is stored as text. Most readers return the stored string as it is. getLiveTypes,
 * getSerCats and getTuanYouLogin turn an empty stored value into "[]", null and 0. The location
 * readers share the keys city, lat and lng with CommonAppConfig.setLocationInfo, so they return
 * what that method stored.
 */
package com.pelbelia.common;

import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.SpUtil;

import java.util.ArrayList;

/**
 * Settings the app keeps between runs: the location, cached categories, the live-search history
 * and a few flags of the user.
 */
public final class AppTypeConfig {

    /**
     * A fixed list of nine names that getHotCity wraps, in this order.
     */
    private static final String[] HOT_CITIES = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市", "武汉市", "南京市", "重庆市"};

    /**
     * Every reader below goes through here and treats an empty string as a value not yet stored.
     */
    private static String get(String key) {
        return SpUtil.getInstance().getStringValue(key);
    }

    private static void set(String key, String value) {
        SpUtil.getInstance().setStringValue(key, value);
    }

    public static String getCity() {
        return get("city");
    }

    public static void writeCity(String city) {
        set("city", city);
    }

    public static void writeDistrict(String district) {
        set("district", district);
    }

    public static void writeDistrictCode(String code) {
        set("districtCode", code);
    }

    public static void writeAddressInfo(String address) {
        set("addressInfo", address);
    }

    public static String getLat() {
        return get("lat");
    }

    public static void writeLat(String lat) {
        set("lat", lat);
    }

    public static String getLng() {
        return get("lng");
    }

    public static void writeLng(String lng) {
        set("lng", lng);
    }

    /**
     * Builds a fresh list on each call, one map per entry of HOT_CITIES holding only the key
     * "name", so a caller can change it without touching the constants.
     */
    public static ArrayList<ArrayMap<String, String>> getHotCity() {
        ArrayList<ArrayMap<String, String>> list = new ArrayList<>();
        for (String city : HOT_CITIES) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("name", city);
            list.add(map);
        }
        return list;
    }

    /** The live categories, a JSON array of {category_id, category_name}. */
    public static String getLiveTypes() {
        String types = get("liveTypes");
        // An empty stored value reads as "[]", so a caller can always parse a JSON array, even
        // before any categories are written.
        return types.isEmpty() ? "[]" : types;
    }

    public static void writeLiveTypes(String types) {
        set("liveTypes", types);
    }

    /** The merchant categories, a JSON array; null before they have been fetched. */
    public static String getSerCats() {
        String cats = get("serCats");
        // Callers tell "not fetched" apart by null here, whereas getLiveTypes hands back "[]" in
        // the same case.
        return cats.isEmpty() ? null : cats;
    }

    public static void writeSerCats(String cats) {
        set("serCats", cats);
    }

    public static void writeShoppingMallType(String types) {
        set("shoppingMallType", types);
    }

    /** The searched terms, newest first, separated by commas. */
    public static String getLiveSearch() {
        return get("liveSearch");
    }

    public static void writeLiveSearch(String search) {
        set("liveSearch", search);
    }

    public static String getUserPhone() {
        return get("userPhone");
    }

    public static void writeUserPhone(String phone) {
        set("userPhone", phone);
    }

    /**
     * String.valueOf stores the object's toString text, and stores a null auth as the text "null".
     */
    public static void writeUserAuth(Object auth) {
        set("userAuth", String.valueOf(auth));
    }

    public static void writeMerchantInfo(String info) {
        set("merchantInfo", info);
    }

    public static int getTuanYouLogin() {
        String login = get("tuanYouLogin");
        // Unset reads as 0. A stored value that is not a decimal integer makes parseInt throw
        // NumberFormatException. writeTuanYouLogin stores the int as text, e.g. 1 as "1".
        return login.isEmpty() ? 0 : Integer.parseInt(login);
    }

    public static void writeTuanYouLogin(int login) {
        set("tuanYouLogin", String.valueOf(login));
    }
}

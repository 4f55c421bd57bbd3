/*
 * Profile bean that fastjson fills from the server's JSON by field name, and that CommonAppConfig
 * stores back as JSON. A key missing from the JSON leaves its field null or 0. The empty bean that
 * getUserBean returns holds the same values. The getters only return the fields.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A user's profile as the server gives it.
 */
public class UserBean {

    public String id;
    /**
     * Bound to the JSON key user_nicename instead of the field's own name.
     */
    @JSONField(name = "user_nicename")
    public String userNiceName;
    public String avatar;
    /**
     * Bound to the JSON key avatar_thumb instead of the field's own name.
     */
    @JSONField(name = "avatar_thumb")
    public String avatarThumb;
    public String signature;
    public String identity_name;
    public int sex;
    public String age;
    public String city;
    /**
     * The counters are long, so totals above the int range still fit.
     */
    public long praise;
    public long fans;
    public long follows;
    public long friends;
    public String workVideos;
    public String likeVideos;
    /**
     * isShop and is_shop are separate fields filled from the keys isShop and is_shop, and setting
     * one does not set the other.
     */
    public int isShop;
    public String shopName;
    public int is_shop;
    public int is_card;
    public int isAd;
    public int role;
    public String background_url;
    public String room_number_id;
    public String room_img;
    public String room_autograph;
    public String product_sum;
    public String mobile;

    public String getId() {
        return id;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getSignature() {
        return signature;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public long getPraise() {
        return praise;
    }

    public long getFans() {
        return fans;
    }

    public long getFollows() {
        return follows;
    }

    public long getFriends() {
        return friends;
    }

    public String getWorkVideos() {
        return workVideos;
    }

    public String getLikeVideos() {
        return likeVideos;
    }

    public int getIsShop() {
        return isShop;
    }

    public String getShopName() {
        return shopName;
    }

    public int getIs_shop() {
        return is_shop;
    }

    public int getIs_card() {
        return is_card;
    }

    public int getIsAd() {
        return isAd;
    }

    public int getRole() {
        return role;
    }

    public String getBackground_url() {
        return background_url;
    }

    public String getRoom_number_id() {
        return room_number_id;
    }

    public String getRoom_img() {
        return room_img;
    }

    public String getRoom_autograph() {
        return room_autograph;
    }

    public String getProduct_sum() {
        return product_sum;
    }

    public String getMobile() {
        return mobile;
    }
}

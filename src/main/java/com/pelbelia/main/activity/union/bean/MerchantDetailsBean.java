/*
 * Holds a merchant page's data: name, pictures and picture count, booking fields, rating, contact,
 * address with coordinates, and the shop's deals and reviews.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

/**
 * A merchant's page (getShopDetails).
 */
public class MerchantDetailsBean {

    public String touid;
    public List<ShopImgBean> shop_img;
    public int shop_img_sum;
    public String shop_name;
    public int is_subscribe;
    public int is_state;
    public String subscribe_time;
    public int pre_id;
    public int subscribe;
    public String remark;
    public String discuss_grade;
    public String shop_mobile;
    public String avg_cost;
    public String management_name;
    public String province_name;
    public String city_name;
    public String area_name;
    public String business_time;
    public String shop_address;
    public List<ActListBean> product_info;
    /**
     * Reviews reuse ShopEvaBean and deals reuse ActListBean, so changes to those types reach this
     * page too.
     */
    public List<ShopEvaBean> product_discuss_info;
    public int shop_product_sum;
    public List<ActListBean> list_arr;
    public int type;
    public String latitude;
    public String longitude;

    /**
     * Wraps each picture address in its own object, so the pictures are a list of objects rather
     * than plain strings.
     */
    public static class ShopImgBean {
        public String pic_url;
    }
}

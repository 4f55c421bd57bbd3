/*
 * Holds a shop's room header data as strings (image, signature, counts and several ids), two int
 * flags is_class and is_shop, and a list of FullActBean entries in reduce_info.
 */
package com.pelbelia.main.shop.bean;

import com.pelbelia.main.live.bean.FullActBean;

import java.util.List;

public class ShopGoodsBean {
    public String room_img;
    public String room_autograph;
    public String shopping;
    public String shop_for_sale;
    public String count;
    public String room_number_id;
    public String user_number_id;
    public String shop_for_id;
    public int is_class;
    public int is_shop;
    public String shop_best;
    public List<FullActBean> reduce_info;
}

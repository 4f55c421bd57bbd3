/*
 * One goods category: its id, name and image address, all strings.
 */
package com.pelbelia.main.shop.bean;

// 购物中心商品分类
public class ShoppingMallTypeBean {
    public String category_id;
    public String category_name;
    public String url_img;
}

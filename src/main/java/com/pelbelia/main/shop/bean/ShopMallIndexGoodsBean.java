/*
 * The picture address and price text of one goods item, both strings.
 */
package com.pelbelia.main.shop.bean;

// 购物中心首页中部的商品
public class ShopMallIndexGoodsBean {
    public String pic_url;
    public String price;
}

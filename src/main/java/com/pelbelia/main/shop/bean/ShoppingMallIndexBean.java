/*
 * Holds one recommended product: picture, name, id, label, price, market_selling and integral, all
 * as strings.
 */
package com.pelbelia.main.shop.bean;

//购物中心首页推荐的商品实体bean
public class ShoppingMallIndexBean {

    public String pic_url;

    public String product_name;

    public String product_id;

    public String label;
    public String price;
    public String market_selling;
    public  String integral;
}

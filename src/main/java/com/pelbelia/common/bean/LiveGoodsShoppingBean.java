/*
 * One product row of the live goods list, with numeric values such as price, stock and sales kept
 * as strings.
 */
package com.pelbelia.common.bean;

public class LiveGoodsShoppingBean {

    public String product_id;
    public String product_name;
    public String sales_volume;
    public String sharemoney;
    public String product_sku;
    public String product_code;
    public String market_selling;
    public String price;
    public String current_cnt;
    public int is_recommend;
    public int type;
    public String img;
}

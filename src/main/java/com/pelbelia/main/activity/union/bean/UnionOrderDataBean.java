/*
 * Holds one deal order: product, price and money fields, order number, both phone numbers, payment
 * time, consume code, shop location and distance, and the order_status and is_retreat flags.
 */
package com.pelbelia.main.activity.union.bean;

/**
 * One deal order (getUnionOrderInfo); order_status 0 is not yet used.
 */
public class UnionOrderDataBean {

    public String pic_url;
    public String product_name;
    public String product_price;
    public String management_name;
    public String product_id;
    public String order_sn;
    public String shop_mobile;
    public String user_mobile;
    public String pay_time;
    public String product_cnt;
    public String order_money;
    public String payment_money;
    public int order_status;
    public String consume_code;
    public String lat;
    public String lng;
    public String shop_id;
    public int is_retreat;
    public String shop_name;
    public String distance;
    public String shop_address;
}

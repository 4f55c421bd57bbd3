/*
 * One row of the live-shop order list, Serializable so it can be stored in an Intent or Bundle.
 * GoodsOrderActivity sends order_id with cancel, receipt, evaluation, address and extension
 * requests. It uses order_sn for payment and logistics, and passes type and is_hair to the details
 * screen.
 */
package com.pelbelia.main.live.bean;

import java.io.Serializable;

public class LiveOrderBean implements Serializable {

    public String order_sn;
    public String order_id;
    public double integral;
    public double integral_price;
    public int type;
    public int is_discuss;//是否已经评价：0:否 1：是
    public String product_id;
    public String pic_url;//图片
    public String product_name;
    public String attribute_name;
    public String room_autograph;
    public String product_price;
    public String product_cnt;
    public String order_money;
    public String freight_monye;
    public String order_money_sum;
    public int is_refund;//退款：0:否 1：是
    public int is_extend_receipt;//延长收货：0:否 1：是
    public int is_hair;//是否已发货 1：发货
    public String brand_name;
    public String specs_name;
    public String product_name_one;
    public String product_name_tow;
    public String room_number_id;

    public int is_integral;
}

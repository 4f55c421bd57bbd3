package com.pelbelia.main.live.bean;

import java.io.Serializable;

/**
 * Serializable. The status codes listed below skip 4.
 */
public class OrderDetailsBean implements Serializable {

    public String order_id;//订单id
    public String room_number_id;
    public String room_autograph;
    public String order_sn;//订单号
    public String mobile;//电话
    public double integral;
    public double actual_integral;
    /**
     * Known values are 0, 1, 2, 3 and 5; there is no meaning listed for 4.
     */
    public int order_status;
//    (0:待发货 1：已发货 2：待收货 3：已完成 5.待支付)
    public int is_refund;
    public String create_time;
    public String pic_url;//图片
    public String product_id;
    public String product_name;
    public String attribute_name;
    public String product_price;
    public String product_cnt;
    public String adress;
    public String order_money;
    public String freight_monye;
    public double integral_price;
    public String shipping_user;//客服
    public String pay_num;//支付类型
    public String brand_name;
    public String shipping_time;
    public String pay_time;
    public String specs_name;
    public String price;
    public String product_name_one;
    public String product_name_tow;

    /**
     * Kept as separate parts beside the combined adress string.
     */
    public String province;
    public String city;
    public String district;

    public int is_integral;

}

/*
 mobile 电话
 adress 地址


 shipping_user 客服
 shipping_time 发货时间
 pay_time 支付时间
 pay_num 支付类型


 create_time 下单时间（订单编号）
*/

/*
 * Carries the data for paying an order: the total and freight amounts, the integral and
 * users_integral values, the goods list with per-item price, count and integral, the delivery
 * address, and three int flags. Amounts are Strings while the integral values are doubles.
 */
package com.pelbelia.main.live.bean;

import java.util.List;

public class GoodsPayInfoBean {
    public String total_amount;
    public String freight_monye;
    public double integral;
    public List<GoodsBean> goods;
    public AddressBean adress;

    public double users_integral;
    public int is_integral;
    public int is_carded;
    public int is_distribution;

    public class AddressBean{
        public String city_name;
        public String proince_name;
        public String district_name;
        public String consignee;
        public String mobile;
        public String address;
        public String address_id;

    }

    public class GoodsBean{
        public String product_name;
        public String product_code;
        public String norms_name;
        public String price;
        public String product_cnt;
        public String img;
        public double integral;
    }
}

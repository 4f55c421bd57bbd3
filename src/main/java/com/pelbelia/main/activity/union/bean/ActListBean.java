/*
 * Plain data holder for one product list entry, with every field kept as a string, including
 * prices, discount and sales volume.
 */
package com.pelbelia.main.activity.union.bean;

public class ActListBean {



    public String product_id;
    public String pic_url;
    public String product_name;
    public String price;
    public String market_selling;
    public String discount;
    public String sales_volume;

}

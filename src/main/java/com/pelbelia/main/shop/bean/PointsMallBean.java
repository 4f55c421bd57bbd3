/*
 * One points-mall product's fields; all are strings except integral, which is a double.
 */
package com.pelbelia.main.shop.bean;

public class PointsMallBean {
    public String product_id;
    public String product_name;
    public String img;
    public String price;
    public double integral;
    public String current_cnt;
}

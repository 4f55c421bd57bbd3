/*
 * Public display strings for one nearby merchant, read by UnionMerchantAdapter; a null avg_cost
 * hides the price text there.
 */
package com.pelbelia.main.bean;

/**
 * A nearby merchant (getCityMerchant).
 */
public class MainHomeCityBean {

    public String id;
    public String shop_name;
    public String shop_picture;
    public String management_name;
    public String avg_cost;
    public String distance;
    public String latitude;
    public String longitude;
}

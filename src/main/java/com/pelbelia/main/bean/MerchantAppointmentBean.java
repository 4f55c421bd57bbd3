package com.pelbelia.main.bean;

/**
 * An appointment at a merchant; is_shop 1 when the merchant reads it, state 0 while it waits.
 */
public class MerchantAppointmentBean {

    public String id;
    public String shop_id;
    public String shop_name;
    public String user_nicename;
    public String mobile;
    public String subscribe_time;
    public String num;
    public String remark;
    /**
     * A missing key leaves 0, which reads as waiting and, for is_shop, as not the merchant.
     */
    public int is_shop;
    public int state;
    public String latitude;
    public String longitude;
}

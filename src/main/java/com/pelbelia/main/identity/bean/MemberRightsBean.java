package com.pelbelia.main.identity.bean;

/**
 * A member under me: an agent or a merchant, with its totals.
 */
public class MemberRightsBean {
    /**
     * Every total here is text, so parse it before doing arithmetic.
     */
    public String uid;
    public String shop_id;
    public String shop_name;
    public String shop_picture;
    public String content;
    public String totalmoney;
    public String total_stream;
    public String service;
    public String shop_count;
    public String area;
}

package com.pelbelia.main.identity.bean;

/**
 * The head of the business identity pages: whose identity, and its totals.
 */
public class MemberRightsTopBean {
    public String shop_id;
    public String shop_name;
    public String shop_picture;
    public String content;
    public String settlement;
    public String totalmoney;
    public String service;
    public String uptime;
    /**
     * This is the only numeric field; every amount arrives as text.
     */
    public int usertype;
}

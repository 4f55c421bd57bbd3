package com.pelbelia.main.model;

/**
 * A referred member, one row of the referral lists.
 */
public class RecommendInfoModel {
    public String user_login;
    public String user_nicename;
    public String avatar;
    public String mobile;
    /**
     * Shown for each referred member.
     */
    public int isvip;
    public int recommend;
    public String vipupdatetime;
}

package com.pelbelia.main.live.bean;

/**
 * One of my community groups; type 0 not opened, 2 expired, any other opened.
 */
public class MyCommunityBean {

    /**
     * Any value other than 0 and 2, for example 1, counts as opened.
     */
    public int type;
    public String addtime;
    public String groupname;
    public String wxname;
}

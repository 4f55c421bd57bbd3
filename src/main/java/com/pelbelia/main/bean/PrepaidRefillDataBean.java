/*
 * The shape of the top-up page: the user's mobile, the banner images, and the amounts on offer as
 * PrepaidRefillBean entries.
 */
package com.pelbelia.main.bean;

import java.util.List;

/**
 * The phone top-up page (getPrepaidRefillInfo).
 */
public class PrepaidRefillDataBean {
    public Users users;
    public List<PrepaidRefillBannerBean> banner;
    public List<PrepaidRefillBean> money_list;

    public static class Users {
        public String mobile;
    }

    public static class PrepaidRefillBannerBean {
        public String img;
    }
}

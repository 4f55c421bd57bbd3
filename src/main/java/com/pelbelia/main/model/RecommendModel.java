package com.pelbelia.main.model;

import java.util.List;

/**
 * My referral page (myRecommend): my own details, my recommender and one page of my team.
 */
public class RecommendModel {
    public String user_login;
    public String user_nicename;
    public String avatar;
    public int isvip;
    public int recommend;
    /**
     * My recommender, with their own VIP flag.
     */
    public MyRecommendInfoModel my_recommender;
    public List<RecommendInfoModel> data;

    public static class MyRecommendInfoModel {
        public String user_nicename;
        public String avatar;
        public String mobile;
        public int isvip;
    }
}

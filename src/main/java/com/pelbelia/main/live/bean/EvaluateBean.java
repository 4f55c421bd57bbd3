package com.pelbelia.main.live.bean;

import java.util.List;

/**
 * A product's review summary: the count of each kind of review, and the latest review with its
 * writer and pictures.
 */
public class EvaluateBean {
    /**
     * One entry per kind of review with its count; discuss_number gives the kind, as noted in
     * Discuss.
     */
    public List<Discuss> discuss_arr;
    public DiscussUser discuss_user;
    public ProductDiscuss product_discuss;
    public List<Picture> pic_url_arr;

    public static class Discuss {
        public int discuss_number;//1 中评 2 差评 其他 好评
        public int sum;
    }

    public static class DiscussUser {
        public String avatar;
        public String user_nicename;
    }

    public static class ProductDiscuss {
        public String discuss_grade;
        public String discuss_content;
    }

    public static class Picture {
        public String pic_url;
    }
}

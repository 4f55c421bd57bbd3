/*
 * Holds one review: author avatar and nickname, time, grade, text and pictures.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

/**
 * A review of a merchant.
 */
public class ShopEvaBean {

    public String avatar;
    public String user_nicename;
    public String addtime;
    public String discuss_grade;
    public String discuss_content;
    /**
     * May be null; the review list then shows no picture row.
     */
    public List<PicUrl> pic_url;

    public static class PicUrl {
        public String pic_url;
    }
}

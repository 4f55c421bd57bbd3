/*
 * One review with public fields and getters. The writer's name, avatar and mobile sit at the top
 * level, the reviewed goods in data, and the review text, time and photos in discuss.
 */
package com.pelbelia.main.bean;

import java.util.List;

/**
 * A review with its writer and the goods it is about (My_EvaluateActivity, MerchantEvaluateListActivity).
 */
public class Evaluate_Bean_tow {
    public String user_nicename;
    public String avatar;
    public String mobile;
    /**
     * The goods the review covers; null when the key is absent.
     */
    public List<DataBean> data;
    public DiscussBean discuss;

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public List<DataBean> getData() {
        return data;
    }

    public DiscussBean getDiscuss() {
        return discuss;
    }

    public static class DataBean {
        public String product;
        public String product_name;
        public String product_price;
        public String pic_url;

        public String getProduct() {
            return product;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getPic_url() {
            return pic_url;
        }
    }

    public static class DiscussBean {
        public String id;
        public String addtime;
        public String discuss_content;
        /**
         * Each photo is an object with its own pic_url key, not a plain string.
         */
        public List<PicUrlBean> pic_url;

        public String getId() {
            return id;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getDiscuss_content() {
            return discuss_content;
        }

        public List<PicUrlBean> getPic_url() {
            return pic_url;
        }

        /**
         * Static, so photo entries can be created without a DiscussBean instance.
         */
        public static class PicUrlBean {
            public String pic_url;

            public String getPic_url() {
                return pic_url;
            }
        }
    }
}

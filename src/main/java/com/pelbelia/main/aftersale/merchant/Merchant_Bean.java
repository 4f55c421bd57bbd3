/*
 * One request from the merchant refund list, filled by fastjson parseArray in
 * After_sale_merchantActivity. It has public fields with matching getters, and its goods sit in
 * data as DataBean entries.
 */
package com.pelbelia.main.aftersale.merchant;

import java.util.List;

/**
 * An after-sale request that a buyer made to my shop. state 0 refund only, else return and refund;
 * is_examine 0 waiting, 1 done, 2 refused, 3 withdrawn, 4 return address sent.
 */
public class Merchant_Bean {
    public String refund_id;
    public String user_nicename;
    public String mobile;
    /**
     * An int here, whereas After_sale_Bean keeps state as a String. 0 means refund only.
     */
    public int state;
    public String refund_money;
    public String refund_reason;
    /**
     * Defaults to 0, waiting, when the key is absent.
     */
    public int is_examine;
    /**
     * May be null when the reply has no goods for this request.
     */
    public List<DataBean> data;

    public String getRefund_id() {
        return refund_id;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getMobile() {
        return mobile;
    }

    public int getState() {
        return state;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public int getIs_examine() {
        return is_examine;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so it can be created without an enclosing Merchant_Bean.
     */
    public static class DataBean {
        public String pic_url;
        public String product_name;
        public String product;

        public String getPic_url() {
            return pic_url;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct() {
            return product;
        }
    }
}

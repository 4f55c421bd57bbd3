/*
 * Holds one after-sale request, with private fields, getter and setter pairs, and a nested Product
 * type for the goods it covers. The request's status is the int is_examine. The kind of request is
 * the string state, compared against "0".
 */
package com.pelbelia.main.aftersale;

import java.util.List;

/**
 * One of my after-sale requests (User_rf_list). state "0" is refund only, any other return and
 * refund; is_examine 0 applying, 1 done, 2 refused, 3 withdrawn, 4 agreed, 5 goods sent back,
 * 6 in hand.
 */
public class After_sale_Bean {

    /**
     * The snake-case names match the keys that Details_Barter_Activity reads from the raw request
     * JSON: refund_id, state, refund_money, is_examine and product_info.
     */
    private String refund_id;
    private String mobile;
    private String room_autograph;
    /**
     * Kept as a String. Only the exact value "0" means refund only; any other value, including
     * null, means return and refund.
     */
    private String state;
    private String refund_money;
    /**
     * An int, so a bean whose value was never set holds 0, which reads as applying.
     */
    private int is_examine;
    /**
     * May be null when the request has no goods; callers should check before indexing.
     */
    private List<Product> product_info;

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoom_autograph() {
        return room_autograph;
    }

    public void setRoom_autograph(String room_autograph) {
        this.room_autograph = room_autograph;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public int getIs_examine() {
        return is_examine;
    }

    public void setIs_examine(int is_examine) {
        this.is_examine = is_examine;
    }

    public List<Product> getProduct_info() {
        return product_info;
    }

    public void setProduct_info(List<Product> product_info) {
        this.product_info = product_info;
    }

    /**
     * Static, so a Product can be created without an enclosing After_sale_Bean.
     */
    public static class Product {

        private String pic_url;
        private String product_name;
        private String attribute_name;
        private String product_name_one;
        private String specs_name;
        private String product_name_tow;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getAttribute_name() {
            return attribute_name;
        }

        public void setAttribute_name(String attribute_name) {
            this.attribute_name = attribute_name;
        }

        public String getProduct_name_one() {
            return product_name_one;
        }

        public void setProduct_name_one(String product_name_one) {
            this.product_name_one = product_name_one;
        }

        public String getSpecs_name() {
            return specs_name;
        }

        public void setSpecs_name(String specs_name) {
            this.specs_name = specs_name;
        }

        public String getProduct_name_tow() {
            return product_name_tow;
        }

        public void setProduct_name_tow(String product_name_tow) {
            this.product_name_tow = product_name_tow;
        }
    }
}

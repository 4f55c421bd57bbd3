package com.pelbelia.main.activity.union.bean;

/**
 * A deal order in the merchant's or the user's list (getMerchantOrderList).
 */
public class MerchantOrderListBean {

    public String order_id;
    public String order_sn;
    public String product_id;
    public String product_name;
    public String pic_url;
    public String product_cnt;
    public String payment_money;
    public String consume_code;
    /**
     * 0 not yet used, 1 used, 3 refunded, as shown by the adapter.
     */
    public int order_status;
    /**
     * 0 means not yet reviewed, which is the only state that opens the review form.
     */
    public int is_discuss;
}

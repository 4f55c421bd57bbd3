package com.pelbelia.main.live.bean;

// 满减优惠
public class FullActBean {
    /**
     * Threshold amount as text, as the server sends it.
     */
    public String end_money; // 满减金额
    public String reduce_money;  // 满既减价格
    public String reduct;  //页面显示内容
}

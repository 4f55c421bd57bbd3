package com.pelbelia.main;

import com.pelbelia.main.live.bean.OrderDetailsBean;

/** An order as the order details screen hands it to the after-sale screens. */
final class AfterSaleTestData {

    /**
     * product_name_one and product_name_tow hold the values for attribute_name and specs_name,
     * here 颜色 红色 and 尺码 M.
     */
    static OrderDetailsBean order() {
        OrderDetailsBean bean = new OrderDetailsBean();
        bean.order_id = "501";
        bean.pic_url = "";
        bean.product_name = "碎花连衣裙";
        bean.attribute_name = "颜色";
        bean.product_name_one = "红色";
        bean.specs_name = "尺码";
        bean.product_name_tow = "M";
        bean.order_money = "99.00";
        return bean;
    }
}

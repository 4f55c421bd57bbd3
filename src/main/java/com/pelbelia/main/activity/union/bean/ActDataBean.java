/*
 * Plain data holder for one product record: text fields for name, price, description and count,
 * integer is_rush and is_retreat flags with rush_time, and two lists of nested image entries that
 * each carry one picture URL.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ActDataBean {

    public String product_name;
    public String price;
    public String descript;
    public String market_selling;
    public int is_rush;
    public String rush_time;
    public String current_cnt;
    public int is_retreat; //是否支持退货
    public List<MainImg> shop_goods_ma_img;
    public List<DetailsImg> shop_goods_details_img;

    public class MainImg {

        public String pic_url;

    }

    public class DetailsImg {

        public String pic_url;

    }


}

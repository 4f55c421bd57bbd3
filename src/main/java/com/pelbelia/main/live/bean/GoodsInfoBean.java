/*
 * Holds one product's detail data: names, prices, sales figures, shipping and size fields, room
 * fields, two picture lists and an evaluation summary. Numeric values mix String, float, double
 * and int, so callers parse price, counts and current_cnt themselves.
 */
package com.pelbelia.main.live.bean;

import java.util.List;

public class GoodsInfoBean {///商品信息详情
    public String product_id;
    public String room_img;
    public String room_number_id;
    public String product_name;
    public String product_name_one;
    public String product_name_tow;
    public float sharemoney;
    public int sales_volume;
    public String counts;
    public String is_fare;
    public String price;
    public double integral;
    public float market_selling;
    public String express_name;
    public String current_cnt;
    public String room_autograph;
    public int publish_status;
    public List<ProductImg> product_pic_info;
    public List<ProductDetailsImg> sub_graph_pic;
    public EvaluateBean discuss_arr;
    public String uid;
    public String weight;
    public String height;
    public String width;
    public String length;
    public int is_integral;

    /**
     * Both picture types are non-static inner classes with the same fields, so each instance is
     * tied to an enclosing GoodsInfoBean.
     */
    public class ProductImg {
        public String pic_url;
        public String product_pic_id;
    }

    public class ProductDetailsImg{
        public String pic_url;
        public String product_pic_id;
    }

}

/*
 * Holds one shop activity: integer current, start and end times, its type and name, top and bottom
 * pictures, bottom colour and activity id, plus a list of MyList product entries with prices and
 * counts as strings.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

public class ShopActData {
    public int current_time;
    public int start_time;
    public int end_time;
    public String type;
    public String type_name;
    public String pic_url_top;
    public String pic_url_foot;
    public String activity_info_id;
    public String bottom_color;
    public List<MyList> list;

    /**
     * A non-static inner class, so each instance needs an enclosing ShopActData.
     */
    public class MyList{
        public String id;
        public String product_info_id;
        public String product_name;
        public String pic_url;
        public String purchase_price;
        public String current_cnt;
        public String price;
    }
}

/*
 * Holds three deal lists, new, hot and nearby, whose items all share the same id, picture, name,
 * price, discount and sales fields.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

/**
 * The deals home: new, hot and nearby deals (getActIndexData).
 */
public class ActIndexBean {

    public List<NewRecommend> new_recommend;
    public List<HotSale> hot_sale;
    public List<NearList> list;

    /**
     * The three subclasses add nothing; they share these fields and differ only in which list
     * holds them.
     */
    public static class Item {
        public String product_id;
        public String pic_url;
        public String product_name;
        public String price;
        public String market_selling;
        public String discount;
        public String sales_volume;
    }

    public static class NewRecommend extends Item {
    }

    public static class HotSale extends Item {
    }

    public static class NearList extends Item {
    }
}

/*
 * Plain data holder for a product's detail record. It keeps identifiers, name, description,
 * integer flags and two picture-URL lists. Unlike the list records, market_selling is a float and
 * rush_time a long. A nested shop_check entry holds the shop's hours, contact, address and
 * coordinates, all as strings.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ActInfoBean {


    public String product_id;
    public String product_name;
    public String descript;
    public String shop_id;
    public String price;
    public float market_selling;
    public int is_rush;
    public long rush_time;
    public int is_retreat;
    public int is_collection;
    public List<MainImg> main_diagram;
    public List<DetailsImg> detail_drawing;
    public ShopInfo shop_check;


    /**
     * These nested classes are inner, not static, so outside code can create one only through an
     * ActInfoBean instance.
     */
    public class MainImg {

        public String pic_url;

    }

    public class DetailsImg {

        public String pic_url;

    }

    public class ShopInfo {

        public String shop_id;
        public String business_time;
        public String shop_name;
        public String shop_mobile;
        public String shop_address;
        public String latitude;
        public String longitude;

    }

}

/*
 * Plain data holder for a welfare-center screen: user and account fields, a list of banners and a
 * list of products, all in public fields with no logic.
 */
package com.pelbelia.main.bean;

import java.util.List;

public class WelfareCenterBean {

    public List<BannerList> bannser_list;
    public String shop_id;
    public String account_money;
    public String uid;
    public String avatar;
    public String user_nicename;
    public String oil_card_total;
    public String oilcard;

    public String content;
    public String valid_drill;
    public List<ProductList> product_list;

    public int usertype;

    public class BannerList {
        public String banner_url;
        public String jump_url;
        public String name;
    }

    /**
     * Here price and market_selling are doubles, while discount is a String.
     */
    public class ProductList {
        public String descript;
        public String discount;
        public double market_selling;
        public String pic_url;
        public double price;
        public String product_id;
        public String product_name;
    }

}

/*
 * Groups the shop home page's top section: banners, two ShoppingMallTypeBean lists (classify and
 * product_category), customer_data of OtherType, middle goods, two ProductActBean activity blocks
 * and labels. ShoppingIndexTypeGridAdapter reads product_category or customer_data from it. The
 * inner classes are non-static, so each instance needs an enclosing ShoppingIndexTopBean.
 */
package com.pelbelia.main.shop.bean;

import com.pelbelia.main.bean.ProductActBean;

import java.util.List;

public class ShoppingIndexTopBean {
    public List<ShoppingBanner> bannser_list ;
    public List<ShoppingMallTypeBean> classify ;
    public ProductActBean product_activity_list ;
    public List<OtherType> customer_data ;
    public List<ShoppingMallTypeBean> product_category ;
    public List<ShopMallIndexGoodsBean> product_middle_list ;
    public ProductActBean product_activity_deadline ;
    public List<Labels> labes_list ;

    public class Labels{
        public String title;
    }

    public class ShoppingBanner
    {
        public String banner_url;
        public String name;
        public String jump_url;
    }

    //首页商品其他分类
    public class OtherType{
        public String category_name;
        public String url;
        public String url_img;
    }
}

package com.pelbelia.main.bean;

import java.util.List;

/**
 * A promotion block of the mall's home page (seckill, time-limited discount, ...).
 */
public class ProductActBean {
    public String name;
    public int type;
    public List<ActGoods> list;

    /**
     * Not static, so each ActGoods needs an enclosing ProductActBean.
     */
    public class ActGoods {
        public String product_name;
        public String pic_url;
        public String price;
    }
}

package com.pelbelia.main.oil;

import java.util.List;

/**
 * The fuel platform's answer on a station's prices.
 */
public class OilInfoDataBean {
    public int code;
    public List<OilResultBean> result;

    public static class OilResultBean {
        /**
         * Each result entry lists fuel grades with their prices and guns.
         */
        public List<OilPriceListBean> oilPriceList;
    }
}

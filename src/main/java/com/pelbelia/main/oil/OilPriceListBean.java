package com.pelbelia.main.oil;

import java.util.List;

/**
 * One grade of fuel at a station: its type (1 汽油, 2 柴油), prices and guns.
 */
public class OilPriceListBean {
    public int oilType;
    public String oilNo;
    public String oilName;
    public String priceYfq;
    public String priceOfficial;
    /**
     * The guns that dispense this grade, each one a gunNo.
     */
    public List<GunNo> gunNos;

    public static class GunNo {
        public String gunNo;
    }
}

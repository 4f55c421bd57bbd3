package com.pelbelia.common.sku.bean;

/**
 * One SKU of a product, as getLiveGoodsInfo lists it: sid, spec (e.g. "红色 XL"), price, integral
 * (the red packets a points product also costs), stock and img.
 */
public class Sku {
    private String sid;
    private String spec;
    /**
     * price is text from the server and is shown exactly as received.
     */
    private String price;
    private int integral;
    /**
     * stock is the upper limit of the quantity in ProductSkuDialog.
     */
    private int stock;
    private String img;

    public String getSid() {
        return sid;
    }

    public String getSpec() {
        return spec;
    }

    public String getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }

    public int getStock() {
        return stock;
    }

    public String getImg() {
        return img;
    }
}

package com.pelbelia.common.mob;

/**
 * What MobShareUtil shares: a picture at a web address.
 */
public class ShareData {

    /**
     * Null until setImgUrl is called. execute passes it on unchecked.
     */
    private String mImgUrl;

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }
}

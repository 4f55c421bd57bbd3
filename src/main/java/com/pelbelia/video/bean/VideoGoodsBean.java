/*
 * Carries one product's name, id, price and picture URL as strings so the record can travel
 * between Android components inside a Parcel.
 */
package com.pelbelia.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoGoodsBean implements Parcelable {
    public String product_name;
    public String product_id;
    public String price;
    public String pic_url;

    public VideoGoodsBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side alone
     * shifts values into the wrong fields.
     */
    protected VideoGoodsBean(Parcel in) {
        product_name = in.readString();
        product_id = in.readString();
        price = in.readString();
        pic_url = in.readString();
    }

    public static final Creator<VideoGoodsBean> CREATOR = new Creator<VideoGoodsBean>() {
        @Override
        public VideoGoodsBean createFromParcel(Parcel in) {
            return new VideoGoodsBean(in);
        }

        @Override
        public VideoGoodsBean[] newArray(int size) {
            return new VideoGoodsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeString(product_id);
        dest.writeString(price);
        dest.writeString(pic_url);
    }
}

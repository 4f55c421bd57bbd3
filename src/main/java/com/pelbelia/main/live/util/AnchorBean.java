/*
 * Carries the anchor-centre figures as a Parcelable. The Parcel constructor reads the fields and
 * writeToParcel writes them, both in exactly the same order and each with the same int or String
 * type. Android uses CREATOR to rebuild objects and arrays from that stream. isdeposit is the only
 * field with a setter; every other field is read through a getter only.
 */
package com.pelbelia.main.live.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The anchor centre (liveCenter): type 1 is an anchor; isdeposit 0 or 1 means the shop deposit is
 * still to pay.
 */
public class AnchorBean implements Parcelable {

    private int type;
    private int is_type;
    private int isdeposit;
    private String deposit;
    private String account_balance;
    private String room_autograph;
    private String settlement;
    private int order_today;
    private String room_number_id;
    private String reduce_balance;
    private String videomoney;
    private String depositmoney;
    private String count;
    private int givevideouser;

    /**
     * Leaves every field at its default: 0 for ints, null for Strings.
     */
    public AnchorBean() {
    }

    /**
     * Reads in the order writeToParcel writes. A field added, removed or moved in one method must
     * change the same way in the other, or every later value lands in the wrong field.
     */
    protected AnchorBean(Parcel in) {
        type = in.readInt();
        is_type = in.readInt();
        isdeposit = in.readInt();
        deposit = in.readString();
        account_balance = in.readString();
        room_autograph = in.readString();
        settlement = in.readString();
        order_today = in.readInt();
        room_number_id = in.readString();
        reduce_balance = in.readString();
        videomoney = in.readString();
        depositmoney = in.readString();
        count = in.readString();
        givevideouser = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order mirrors the Parcel constructor, and writeString carries null Strings through
        // to readString.
        dest.writeInt(type);
        dest.writeInt(is_type);
        dest.writeInt(isdeposit);
        dest.writeString(deposit);
        dest.writeString(account_balance);
        dest.writeString(room_autograph);
        dest.writeString(settlement);
        dest.writeInt(order_today);
        dest.writeString(room_number_id);
        dest.writeString(reduce_balance);
        dest.writeString(videomoney);
        dest.writeString(depositmoney);
        dest.writeString(count);
        dest.writeInt(givevideouser);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up a static field with exactly this name to recreate AnchorBean instances and
     * arrays from a Parcel.
     */
    public static final Creator<AnchorBean> CREATOR = new Creator<AnchorBean>() {
        @Override
        public AnchorBean createFromParcel(Parcel in) {
            return new AnchorBean(in);
        }

        @Override
        public AnchorBean[] newArray(int size) {
            return new AnchorBean[size];
        }
    };

    public int getType() {
        return type;
    }

    public int getIs_type() {
        return is_type;
    }

    public int getIsdeposit() {
        return isdeposit;
    }

    /**
     * Being the only setter, it makes isdeposit the one field that can be changed after
     * construction or unparcelling.
     */
    public void setIsdeposit(int isdeposit) {
        this.isdeposit = isdeposit;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public String getRoom_autograph() {
        return room_autograph;
    }

    public String getSettlement() {
        return settlement;
    }

    public int getOrder_today() {
        return order_today;
    }

    public String getRoom_number_id() {
        return room_number_id;
    }

    public String getReduce_balance() {
        return reduce_balance;
    }

    public String getVideomoney() {
        return videomoney;
    }

    public String getDepositmoney() {
        return depositmoney;
    }

    public String getCount() {
        return count;
    }

    public int getGivevideouser() {
        return givevideouser;
    }
}

package com.pelbelia.common.event;

/**
 * The result of a payment made for something other than a goods order.
 * mType: 1 the live-room fee, 2 the shop deposit; resultType: 1 paid, 2 pending, 3 failed (msg says why).
 */
public class OtherPayEvent {

    private final int mType;
    private final int mResultType;
    private final String mMsg;

    public OtherPayEvent(int type, int resultType, String msg) {
        mType = type;
        mResultType = resultType;
        mMsg = msg;
    }

    /**
     * Returns mType, coded as listed above; the getter keeps the field's m prefix.
     */
    public int getmType() {
        return mType;
    }

    public int getResultType() {
        return mResultType;
    }

    public String getMsg() {
        return mMsg;
    }
}

package com.pelbelia.main.live.liveroom.roomutil.commondef;

public class MLVBCommonDef {

    /** Operations on a room's custom fields (MLVBLiveRoom.setCustomInfo). */
    public interface CustomFieldOp {
        /**
         * The operation that increases a custom field.
         */
        String INC = "inc";
    }
}

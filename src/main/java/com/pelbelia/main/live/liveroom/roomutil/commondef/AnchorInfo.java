package com.pelbelia.main.live.liveroom.roomutil.commondef;

/**
 * An anchor in the room; accelerateURL is the low-latency stream that a linked viewer plays.
 */
public class AnchorInfo {
    /**
     * Also the key TCVideoViewMgr uses to find this user's slot.
     */
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
}

/*
 * Holds one viewer's id, display name and avatar, all set by the constructor.
 */
package com.pelbelia.main.live.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;

    public AudienceInfo(String userID, String userName, String userAvatar) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}

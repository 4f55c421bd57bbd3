/*
 * Login details: app id, user id, its signature, name and avatar.
 */
package com.pelbelia.main.live.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}

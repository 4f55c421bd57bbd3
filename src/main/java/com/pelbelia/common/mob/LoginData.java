package com.pelbelia.common.mob;

/**
 * The account a third-party sign-in gave: its type ("wx"), the platform's user id (openID), the
 * WeChat unionid (newOpenID), the nickname and the avatar.
 */
public class LoginData {

    /**
     * All fields are final and set once in the constructor, so a LoginData never changes after it
     * is built.
     */
    private final String mType;
    private final String mOpenID;
    private final String mNewOpenID;
    private final String mNickName;
    private final String mAvatar;

    /**
     * Values are stored as given, with no null checks.
     */
    public LoginData(String type, String openID, String newOpenID, String nickName, String avatar) {
        mType = type;
        mOpenID = openID;
        mNewOpenID = newOpenID;
        mNickName = nickName;
        mAvatar = avatar;
    }

    public String getType() {
        return mType;
    }

    public String getOpenID() {
        return mOpenID;
    }

    public String getNewOpenID() {
        return mNewOpenID;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }
}

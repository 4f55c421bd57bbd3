/*
 * An event carrying one user id, fixed when it is built.
 */
package com.pelbelia.common.event;

public class LoginSuccessEvent {

    private final String mUid;

    public LoginSuccessEvent(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}

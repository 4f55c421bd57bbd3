package com.pelbelia.common.mob;

/**
 * How a ShareSDK share or sign-in ended; onFinish follows each of the others.
 */
public interface MobCallback {

    /**
     * data is a LoginData after a sign-in and null after a share.
     */
    void onSuccess(Object data);

    void onError();

    void onCancel();

    void onFinish();
}

/*
 * Wraps one ProgressDialog for its context. showLoadDialog sets the message and cancelability each
 * time before showing; dismiss and isShowing pass straight through.
 */
package com.pelbelia.video.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "please wait" dialog.
 */
public class ProgressDiglogUtils {

    private final ProgressDialog mDialog;

    public ProgressDiglogUtils(Context context) {
        mDialog = new ProgressDialog(context);
    }

    public void showLoadDialog(String msg, boolean cancelable) {
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}

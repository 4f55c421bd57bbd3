package com.pelbelia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public final class DialogUitl {

    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * A message with a confirm button and, when cancelText is given, a cancel button.
     */
    public static void showSimpleDialog(Context context, String title, String content, String cancelText, String confirmText,
                                        boolean cancelable, boolean outsideCancelable, final SimpleCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.onConfirmClick(dialog, null));
    }
}

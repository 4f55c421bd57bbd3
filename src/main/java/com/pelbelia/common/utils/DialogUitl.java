/*
 * Builds the app's standard dialogs: a non-cancelable progress dialog, confirm/cancel alerts, a
 * one-field input alert and a pick-from-list alert. The alert methods show the dialog themselves
 * and then replace the positive button's click listener, so confirming does not close the dialog;
 * the callback gets the dialog and must dismiss it. The overloads of showSimpleDialog and
 * showStringArrayDialog each lead into one full version.
 */
package com.pelbelia.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.widget.EditText;

public final class DialogUitl {

    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * A caller opts into the cancel event by implementing this; a plain SimpleCallback hears
     * nothing on cancel.
     */
    public interface SimpleCallback2 extends SimpleCallback {
        /** Callers that only confirm need not hear the cancel. */
        default void onCancelClick() {
        }
    }

    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }

    /** A "please wait" dialog, not yet shown. */
    public static Dialog loadingDialog(Context context, String text) {
        // Not cancelable, so the back key does not close it; the caller must dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog loginAuthDialog(Context context) {
        return loadingDialog(context, "登录中...");
    }

    public static void showSimpleDialog(Context context, String content, String cancelText, String confirmText,
                                        boolean cancelable, SimpleCallback callback) {
        // One flag sets both back-key and outside-touch cancel.
        showSimpleDialog(context, null, content, cancelText, confirmText, cancelable, cancelable, callback);
    }

    public static void showSimpleDialog(Context context, String content, String cancelText, String confirmText,
                                        boolean cancelable, boolean outsideCancelable, SimpleCallback callback) {
        showSimpleDialog(context, null, content, cancelText, confirmText, cancelable, outsideCancelable, callback);
    }

    /**
     * A message with a confirm button and, when cancelText is given, a cancel button; a
     * SimpleCallback2 also hears the cancel.
     */
    public static void showSimpleDialog(Context context, String title, String content, String cancelText, String confirmText,
                                        boolean cancelable, boolean outsideCancelable, final SimpleCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, null)
                .setNegativeButton(cancelText, (d, which) -> {
                    // The negative button keeps the builder's handling, so the dialog still closes
                    // around this call.
                    if (callback instanceof SimpleCallback2) {
                        ((SimpleCallback2) callback).onCancelClick();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
        // getButton returns the button only after show(); this listener replaces the dismissing
        // one, and content is always null for a plain message.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.onConfirmClick(dialog, null));
    }

    /** inputType 1 takes a number, 0 text. */
    public static void showSimpleInputDialog(Context context, String title, int inputType, SimpleCallback callback) {
        showSimpleInputDialog(context, title, null, inputType, 0, callback);
    }

    /** inputType 1 takes a number, 0 text; maxLength 0 is no limit. */
    public static void showSimpleInputDialog(Context context, String title, String hint, int inputType, int maxLength,
                                             SimpleCallback callback) {
        EditText input = new EditText(context);
        input.setHint(hint);
        // inputType 1 allows digits and a decimal point; any other value gives plain text.
        input.setInputType(inputType == 1 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT);
        if (maxLength > 0) {
            // E.g. maxLength 11 stops typing at 11 characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        // Confirm hands over the trimmed text and leaves the dialog open, so the callback can
        // check the input and dismiss only when it is acceptable.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.onConfirmClick(dialog, input.getText().toString().trim()));
    }

    /** A list of the texts; the choice comes back with its key. */
    public static void showStringArrayDialog(Context context, SparseArray<String> array, StringArrayDialogCallback callback) {
        // Texts are taken in the SparseArray's key order and which indexes that same order, so
        // keyAt(which) gives the tag of the tapped text.
        String[] texts = new String[array.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = array.valueAt(i);
        }
        new AlertDialog.Builder(context)
                .setItems(texts, (d, which) -> callback.onItemClick(texts[which], array.keyAt(which)))
                .show();
    }

    /** A list of the string resources; the choice comes back with its resource id. */
    public static void showStringArrayDialog(Context context, Integer[] array, StringArrayDialogCallback callback) {
        SparseArray<String> texts = new SparseArray<>();
        // Each resource id is its own key: a repeated id collapses into one entry, and entries
        // come out sorted by id rather than in array order.
        for (Integer res : array) {
            texts.put(res, context.getString(res));
        }
        showStringArrayDialog(context, texts, callback);
    }
}

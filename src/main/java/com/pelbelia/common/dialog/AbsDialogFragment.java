/*
 * Base for dialog fragments that build their own Dialog. onCreateDialog inflates the subclass's
 * layout, applies its style and cancel rule, then lets it adjust the window. findViewById searches
 * that inflated root, so it works only after onCreateDialog has run.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog made of the layout getLayoutId(), in the style getDialogStyle().
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mRootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent, so the root's layout_ attributes are ignored.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        // One flag governs both the back key and a touch outside.
        dialog.setCancelable(canCancel());
        dialog.setCanceledOnTouchOutside(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}

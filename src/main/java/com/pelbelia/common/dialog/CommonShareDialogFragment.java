/*
 * A share choice sheet whose layout has two target buttons and a cancel button, all handled by
 * onClick. A target button reports "wx" or "wchat" to the ActionListener, and every button, cancel
 * included, then dismisses the dialog.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.R;

/**
 * Asks where to share: WeChat friends ("wx") or WeChat moments ("wchat").
 */
public class CommonShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private ActionListener mActionListener;

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_share, container, false);
        view.findViewById(R.id.btn_wx).setOnClickListener(this);
        view.findViewById(R.id.btn_wchat).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for the cancel button, so nothing is reported.
        String type = null;
        if (id == R.id.btn_wx) {
            type = "wx";
        } else if (id == R.id.btn_wchat) {
            type = "wchat";
        }
        // The listener is optional; with none set, a click only closes the dialog.
        if (type != null && mActionListener != null) {
            mActionListener.onItemClick(type);
        }
        dismiss();
    }

    public interface ActionListener {
        void onItemClick(String type);
    }
}

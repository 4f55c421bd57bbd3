/*
 * Shows a cancelable confirmation dialog after an oil card is bound. It inflates its own layout,
 * sizes the window to full width and content height centred on screen, and closes itself when its
 * image is tapped.
 */
package com.pelbelia.main.oil;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.main.R;

public class BindOilCadSuccessDialog extends AbsDialogFragment {

    private ImageView  imageView;
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_oil_bind_success;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width with content height, so the layout's own height decides how tall the
        // dialog is.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView = findViewById(R.id.img);
        // Tapping the image is a way to close the dialog, besides the cancel behaviour allowed by
        // canCancel.
        imageView.setOnClickListener(v -> {
            dismiss();
        });


    }
}

/*
 * Builds a dialog showing a deal's name and its consume code both as text and as a QR image;
 * Builder holds the three inputs and create assembles a new dialog from them.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.QRCodeUtil;

/**
 * A deal's consume code, as text and as a QR code for the merchant to scan; closes with its
 * button.
 */
public class ConsumerCouponsDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create.
     */
    private ConsumerCouponsDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context mContext;
        private final String mProductName;
        private final String mCode;

        public Builder(Context context, String productName, String code) {
            mContext = context;
            mProductName = productName;
            mCode = code;
        }

        public ConsumerCouponsDialog create() {
            ConsumerCouponsDialog dialog = new ConsumerCouponsDialog(mContext);
            View view = View.inflate(mContext, R.layout.dialog_consumer_coupons, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(mProductName);
            ((TextView) view.findViewById(R.id.tv_code)).setText(mCode);
            ((ImageView) view.findViewById(R.id.img_qr)).setImageBitmap(QRCodeUtil.createQRCode(mCode, DpUtil.dp2px(160)));
            // The listener captures the dialog built in this call.
            view.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            return dialog;
        }
    }
}

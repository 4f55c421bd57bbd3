/*
 * The Builder takes the amount won, an empty flag and an extra line of text, then create picks the
 * title and hides the rows that do not apply. An empty packet hides the amount. An empty extra
 * text hides its row. The close button only dismisses.
 */
package com.pelbelia.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.main.R;

/**
 * The opened red packet: the amount won, or that it was empty.
 */
public class RedPacketOpenDialog extends Dialog {

    public RedPacketOpenDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context mContext;
        private final String mMoney;
        private final boolean mIsEmpty;
        private final String mValue;

        public Builder(Context context, String money, boolean isEmpty, String value) {
            mContext = context;
            mMoney = money;
            mIsEmpty = isEmpty;
            mValue = value;
        }

        public RedPacketOpenDialog create() {
            final RedPacketOpenDialog dialog = new RedPacketOpenDialog(mContext, R.style.dialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_red_packet_open, null);
            TextView tv_title = layout.findViewById(R.id.tv_title);
            TextView tv_money = layout.findViewById(R.id.tv_money);
            TextView tv_value = layout.findViewById(R.id.tv_value);
            // When isEmpty is true, mMoney is not shown. With isEmpty false and "0.50", the
            // congratulation title shows above 0.50.
            if (mIsEmpty) {
                tv_title.setText("很遗憾，红包是空的");
                tv_money.setVisibility(View.GONE);
            } else {
                tv_title.setText("恭喜您获得");
                tv_money.setText(mMoney);
            }
            // Both null and "" hide the extra line.
            if (TextUtils.isEmpty(mValue)) {
                tv_value.setVisibility(View.GONE);
            } else {
                tv_value.setText(mValue);
            }
            layout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The layout was inflated without a parent, so it becomes the dialog's whole content
            // here.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

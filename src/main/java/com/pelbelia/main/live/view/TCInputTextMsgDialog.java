/*
 * Dialog that takes one chat line. The confirm button trims the text and rejects empty input with
 * a toast. Otherwise it passes the text and the checkbox state to the listener, clears the field
 * and closes.
 */
package com.pelbelia.main.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

/**
 * The live room's message input: the text, a 弹幕 switch, and send.
 */
public class TCInputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    private final EditText mEtMessage;
    private final CheckBox mCbDanmu;
    private OnTextSendListener mOnTextSendListener;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.dialog_input_text_msg);
        mEtMessage = findViewById(R.id.et_input_message);
        mCbDanmu = findViewById(R.id.cb_danmu);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = mEtMessage.getText().toString().trim();
                if (msg.isEmpty()) {
                    // Text made only of whitespace counts as empty after trim, and the dialog
                    // stays open.
                    ToastUtil.show("请输入内容");
                    return;
                }
                // With no listener set, the text is still cleared and the dialog dismissed, so
                // that message goes nowhere.
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg, mCbDanmu.isChecked());
                }
                mEtMessage.setText("");
                dismiss();
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }
}

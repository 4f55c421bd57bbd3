/*
 * Builds a dialog for entering a payment password before a money operation. The Builder takes the
 * amount, a type flag and a PayPwdEditText.OnTextFull listener. create() inflates the layout,
 * picks the label from the type, attaches the listener to the password field and prefixes the
 * amount with a currency sign. It also makes the window show the soft keyboard whenever the field
 * gains focus. The builder's public editText is null until create() has run, and it points to the
 * field of the most recently created dialog.
 */
package com.pelbelia.common.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

/**
 * Description: 支付密码输入对话框
 */
public class InputPwdDialogView extends Dialog {

    /**
     * Helper class for creating a custom dialog
     */
    @SuppressLint("InlinedApi")
    public static class Builder {

        private Context context;

        private String mMoney;
        private int type;
        private PayPwdEditText.OnTextFull mTextFull;


        /**
         * Assigned only inside create(), so callers must call create() before using it.
         */
        public PayPwdEditText editText;

        /**
         * Constructor using a context for this builder and the {@link InputPwdDialogView} it creates.
         */
        public Builder(Context context, PayPwdEditText.OnTextFull textFull, String money, int type) {
            this.context = context;
            this.mTextFull = textFull;
            this.mMoney = money;
            this.type = type;
        }

        /**
         * Creates a {@link InputPwdDialogView} with the arguments supplied to this builder.
         */
        public InputPwdDialogView create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Captured by the focus listener below, so the keyboard setting applies to this
            // dialog's window.
            InputPwdDialogView dialog = new InputPwdDialogView(context, R.style.dialog);


            View layout = inflater.inflate(R.layout.dialog_input_pwd, null);

            TextView textLabel = layout.findViewById(R.id.textv);
            // Only type 1 selects the first label; every other value selects the second.
            if(type == 1){
                textLabel.setText("支付金额");
            }else {
                textLabel.setText("提现金额");
            }
            TextView textMoney = layout.findViewById(R.id.textv_money);
            editText = layout.findViewById(R.id.passwordInputView);
            // The OnTextFull listener passed to the builder is handed straight to the password
            // field.
            editText.setOnTextFullListener(mTextFull);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus){//获取焦点时
                        // The keyboard is forced visible only when the field gains focus; losing
                        // focus leaves the soft input mode unchanged.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // concat needs a non-null amount; e.g. "12.50" is shown as "¥12.50".
            textMoney.setText("¥".concat(mMoney));
            // setContentView replaces the window content, so the inflated layout is the dialog's
            // content.
            dialog.setContentView(layout);
            return dialog;
        }


    }


    /**
     * Creates a {@link Dialog} that uses the default dialog theme.
     *
     * @param context
     */
    public InputPwdDialogView(Context context) {
        super(context);
    }

    /**
     * Creates a {@link Dialog} with a custom theme.
     */
    public InputPwdDialogView(Context context, int theme) {
        super(context, theme);
    }
}

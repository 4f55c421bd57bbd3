/*
 * A numeric password field capped at six characters by a length filter. A text watcher calls the
 * OnTextFull listener with the text whenever an edit leaves exactly six characters, so deleting a
 * digit and typing it again reports a second time.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The 6-digit pay password box: reports the password as soon as the sixth digit is typed.
 */
public class PayPwdEditText extends AppCompatEditText {

    private static final int LENGTH = 6;
    private OnTextFull mOnTextFull;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Number input with the password variation, so the keyboard is numeric and the digits are
        // masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, full input is ignored.
                if (s.length() == LENGTH && mOnTextFull != null) {
                    mOnTextFull.onTextFull(s.toString());
                }
            }
        });
    }

    public void setOnTextFullListener(OnTextFull onTextFull) {
        mOnTextFull = onTextFull;
    }

    public interface OnTextFull {
        void onTextFull(String text);
    }
}

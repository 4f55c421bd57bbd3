/*
 * A DialogFragment whose input is prefilled with the number given to the constructor. Save trims
 * the input and rejects any length other than 18 with a toast. Otherwise it passes the dialog and
 * the text to the callback, and since the dialog does not dismiss itself, the callback closes it
 * through the dialog it receives.
 */
package com.pelbelia.main.custom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

/**
 * Asks for the buyer's 18-character ID card number (cross-border goods); save hands it back.
 */
public class IdCardInputDialog extends DialogFragment {

    public interface OnSaveCallback {
        void onSave(IdCardInputDialog dialog, String content);
    }

    private final String mIdCard;
    private OnSaveCallback mOnSaveCallback;

    public IdCardInputDialog(String idCard) {
        mIdCard = idCard;
    }

    public void setOnSaveCallback(OnSaveCallback callback) {
        mOnSaveCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_id_card_input, container, false);
        EditText et_idCard = view.findViewById(R.id.et_idCard);
        et_idCard.setText(mIdCard);
        view.findViewById(R.id.tv_save).setOnClickListener(v -> {
            String content = et_idCard.getText().toString().trim();
            // Only the length is checked: 17 characters shows the toast, and any 18 characters
            // pass.
            if (content.length() != 18) {
                ToastUtil.show("请输入18位身份证号");
                return;
            }
            // setOnSaveCallback must be called before the user can tap save.
            mOnSaveCallback.onSave(this, content);
        });
        return view;
    }
}

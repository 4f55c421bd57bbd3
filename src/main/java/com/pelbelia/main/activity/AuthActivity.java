/*
 * Wires one submit button that trims the three fields, refuses to send unless all are non-blank,
 * then posts them with MainHttpUtil.anchorAuth. Code 0 shows a success toast and closes; any other
 * code shows the server's message and leaves the form filled for another try.
 */
package com.pelbelia.main.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The anchor application: real name, ID card number and phone, sent for review.
 */
public class AuthActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void main() {
        EditText et_name = findViewById(R.id.et_name);
        EditText et_idCard = findViewById(R.id.et_idCard);
        EditText et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            String name = et_name.getText().toString().trim();
            String idCard = et_idCard.getText().toString().trim();
            String phone = et_phone.getText().toString().trim();
            // One toast covers a missing field of any kind, without saying which one.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(phone)) {
                ToastUtil.show("请填写完整的认证信息");
                return;
            }
            // The screen stays open until the reply arrives.
            MainHttpUtil.anchorAuth(name, idCard, phone, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        ToastUtil.show("提交成功，请等待审核");
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        });
    }
}

/*
 * Takes a phone number typed by the user and submits it through MainHttpUtil.openPartner. On a
 * reply code of 0 it shows a success toast and closes the screen; any other code shows the
 * server's message and leaves the screen open for another try.
 */
package com.pelbelia.main.identity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 开通合伙人：the user with the phone number given becomes my partner.
 */
public class OpenPartnerActivity extends AbsActivity implements View.OnClickListener {

    private EditText et_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_partner;
    }

    @Override
    protected void main() {
        et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When canClick() reports false the tap is ignored and no request is sent.
        if (!canClick()) {
            return;
        }
        // Trimmed so that input of only spaces counts as empty and is rejected below; the number
        // is not otherwise checked before sending.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入合伙人的手机号");
            return;
        }
        MainHttpUtil.openPartner(phone, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("开通成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

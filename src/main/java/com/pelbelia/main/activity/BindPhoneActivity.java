/*
 * Takes uid, token and other login data from the launching intent and stores none of it until the
 * server confirms the bind. Both buttons first require a number that passes ValidatePhoneUtil. The
 * code button then asks for a verification code with type 3, and submit requires a code and calls
 * bindPhone. On success it saves the login, the user strings, the push alias and the phone, posts
 * LoginSuccessEvent, and closes once getBaseInfo answers.
 */
package com.pelbelia.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a phone number to an account that logged in through WeChat without one; the login is
 * stored only once the phone is bound.
 */
public class BindPhoneActivity extends AbsActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private TextView tv_submit;
    private String mUid;
    private String mToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void main() {
        mUid = getIntent().getStringExtra("uid");
        mToken = getIntent().getStringExtra("token");
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        tv_submit = findViewById(R.id.tv_submit);
        tv_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        String phone = et_phone.getText().toString().trim();
        // Both buttons share this check; a bad number puts an error on the field and focuses it,
        // and nothing is sent.
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            et_phone.setError(getString(R.string.login_phone_error));
            et_phone.requestFocus();
            return;
        }
        // The clicked view is compared by identity with the two buttons, so any other view passes
        // the checks and does nothing.
        if (v == tv_code) {
            MainHttpUtil.getCode(phone, 3, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // One toast shows either the sent message or the server's message.
                    ToastUtil.show(code == 0 ? "验证码已发送" : msg);
                }
            });
        } else if (v == tv_submit) {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
                return;
            }
            bind(phone, code);
        }
    }

    private void bind(final String phone, String code) {
        MainHttpUtil.bindPhone(mUid, mToken, phone, code, getIntent().getStringExtra("invitation_code"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Keeps the token from the intent unless the first info element is an object with
                // a non-empty "token": {"token":"t2"} gives t2, while {} keeps mToken.
                String token = mToken;
                if (info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (!TextUtils.isEmpty(obj.getString("token"))) {
                        token = obj.getString("token");
                    }
                }
                // The login is stored only here, after the server confirmed the bind with code 0.
                CommonAppConfig.getInstance().setLoginInfo(mUid, token, true);
                // "login_user" and "votes" are copied as given in the intent extras.
                SpUtil.getInstance().setStringValue("login_user", getIntent().getStringExtra("userLogin"));
                SpUtil.getInstance().setStringValue("votes", getIntent().getStringExtra("votes"));
                // Ties push delivery to this uid now that the login is stored.
                ImPushUtil.getInstance().setAlias(mUid);
                AppTypeConfig.writeUserPhone(phone);
                // Posted after the login is stored, so a subscriber that reads the stored login
                // sees the new one.
                EventBus.getDefault().post(new LoginSuccessEvent(mUid));
                // The screen closes only when getBaseInfo delivers its result to this callback;
                // the bean itself is not used here.
                MainHttpUtil.getBaseInfo(bean -> finish());
            }
        });
    }
}

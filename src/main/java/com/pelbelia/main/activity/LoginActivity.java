/*
 * Logs in with phone and password. A form that passes the checks sends MainHttpUtil.login behind a
 * progress dialog. On success the login info and two user values are stored, LoginSuccessEvent is
 * posted, and the screen closes only after getBaseInfo answers. The screen is registered on
 * EventBus from main until onDestroy, which is how RegisterSuccessEvent reaches it.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.event.RegisterSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Log in with phone and password; closes once a registration opened from here succeeds.
 */
public class LoginActivity extends AbsActivity {

    private EditText et_phone;
    private EditText et_pwd;
    private ProgressDiglogUtils progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
        // Paired with the unregister in onDestroy; without that, EventBus keeps a reference to the
        // finished screen.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDiglogUtils(this);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_register).setOnClickListener(v -> forwardRegister("reg"));
        findViewById(R.id.tv_forget).setOnClickListener(v -> forwardRegister("pwd"));
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Only the length is checked: any trimmed 11-character input passes, while 10 or 12
        // characters are rejected.
        if (phone.length() != 11) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.show("请输入密码");
            return;
        }
        // Shown before the request. Each path below dismisses it: the failure branch, onError and
        // the getBaseInfo callback.
        progressDialog.showLoadDialog("请稍后...", false);
        MainHttpUtil.login(phone, pwd, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A zero code with an empty info array is handled as a failure and shows msg.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String uid = obj.getString("id");
                    // The session is stored before LoginSuccessEvent is posted, so subscribers
                    // that read the config see the new uid and token.
                    CommonAppConfig.getInstance().setLoginInfo(uid, obj.getString("token"), true);
                    SpUtil.getInstance().setStringValue("login_user", obj.getString("user_login"));
                    SpUtil.getInstance().setStringValue("votes", obj.getString("votes"));
                    EventBus.getDefault().post(new LoginSuccessEvent(uid));
                    // The dialog stays up and the screen stays open until the base info has been
                    // fetched.
                    MainHttpUtil.getBaseInfo(bean -> {
                        progressDialog.dismiss();
                        finish();
                    });
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // Runs the base onError first, then closes the dialog.
                super.onError();
                progressDialog.dismiss();
            }
        });
    }

    /** RegisterActivity: Type "reg" registers, any other resets the password. */
    private void forwardRegister(String type) {
        Intent intent = new Intent(mContext, RegisterActivity.class);
        intent.putExtra("Type", type);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccessEvent(RegisterSuccessEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void forward(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}

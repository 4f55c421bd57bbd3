/*
 * Runs a phone-number form in two modes chosen by the "Type" extra: "reg" registers with phone,
 * SMS code and an optional referral code, and any other value recovers a password with phone, code
 * and new password. Text watchers turn the submit button on and off through isOk. Code requests
 * are limited by a static timestamp that drives a 60-second countdown label. A successful
 * registration stores login data, posts events and fetches base user info before closing. In
 * registration mode a QR scan can fill in the referral code, and onActivityResult receives the
 * result.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.event.RegisterSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.TimerTask;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends AbsActivity implements View.OnClickListener {

    private RelativeLayout rl_pwd;
    private RelativeLayout rl_recommend;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_recommend;
    private TextView tv_code;
    private TextView tv_name;
    private TextView tv_submit;
    private EditText et_pwd;
    private ImageView img_eye;
    private TextView tv_hint;
    private ImageView imgv_scan;


    /**
     * 1 means registration and 2 means password recovery; it is set once in main.
     */
    private int mType;

    /**
     * Written only by the text watchers; submit taps are ignored while it is false.
     */
    private boolean isOk = false;
    /**
     * Static, so the 60-second limit and countdown still apply when the screen is reopened in the
     * same process; it is set only when a code request returns code 0.
     */
    private static long mGetVerifyCodeTime;//上次获取验证码的时间
    /**
     * This callback and the next two are created on first use and reused for later requests.
     */
    private HttpCallback mCodeCallback;
    private HttpCallback mRegisterCallback;
    private HttpCallback mFindCallback;
    private ProgressDiglogUtils progressDialog;
    protected ProcessResultUtil mProcessResultUtil;

    /**
     * Passed to MobclickAgent.onProfileSignIn as the sign-in provider name.
     */
    private String mLoginType = "phone";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regsiter;
    }


    @Override
    protected void main() {
        // On API 23+, paints the status bar with the screen background and switches to dark
        // status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.background_main));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Any value other than "reg" selects recovery mode.
        mType = getIntent().getStringExtra("Type").equals("reg") ? 1 : 2;
        progressDialog = new ProgressDiglogUtils(this);
        mProcessResultUtil = new ProcessResultUtil(this);

        rl_pwd = findViewById(R.id.rl_pwd);
        rl_recommend = findViewById(R.id.rl_recommend);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_recommend = findViewById(R.id.et_recommend);
        tv_code = findViewById(R.id.tv_code);
        tv_name = findViewById(R.id.tv_name);
        tv_submit = findViewById(R.id.tv_submit);
        et_pwd = findViewById(R.id.et_pwd);
        img_eye = findViewById(R.id.img_eye);
        tv_hint = findViewById(R.id.tv_hint);
        imgv_scan = findViewById(R.id.imgv_scan);
        // Registration hides the password row and shows the referral row with its scan button;
        // recovery does the reverse and enables the eye toggle.
        if (mType == 1) {
            tv_name.setText("会员注册");
            tv_submit.setText("立即注册");
            rl_pwd.setVisibility(View.GONE);
            rl_recommend.setVisibility(View.VISIBLE);
            imgv_scan.setOnClickListener(this);
        } else {
            tv_name.setText("找回密码");
            tv_submit.setText("立即找回");
            rl_pwd.setVisibility(View.VISIBLE);
            rl_recommend.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);
            img_eye.setSelected(false);
            img_eye.setOnClickListener(this);
        }

        tv_submit.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        initEdit();
    }


    private void initEdit() {

        // Recovery needs the phone at exactly 11 characters, the code at exactly 6 and the
        // password at 6 or more; registration checks only phone and code. These are length checks
        // only.
        if (mType != 1) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Every change in any watched field re-runs this check, so deleting one code
                    // digit turns the button off again.
                    if (et_phone.getText().toString().length() == 11 && et_code.getText().toString().length() == 6 && et_pwd.getText().toString().length() >= 6) {
                        tv_submit.setBackgroundResource(R.drawable.bg_register_y);
                        isOk = true;
                    } else {
                        tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        isOk = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
            et_phone.addTextChangedListener(textWatcher);
            et_code.addTextChangedListener(textWatcher);
            et_pwd.addTextChangedListener(textWatcher);
        } else {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    if (et_phone.getText().toString().length() == 11 && et_code.getText().toString().length() == 6) {
                        tv_submit.setBackgroundResource(R.drawable.bg_register_y);
                        isOk = true;
                    } else {
                        tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        isOk = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
            et_phone.addTextChangedListener(textWatcher);
            et_code.addTextChangedListener(textWatcher);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // The eye's selected state means the password is shown as plain text.
        if (v == img_eye) {
            if (img_eye.isSelected()) {
                img_eye.setSelected(false);
                img_eye.setImageResource(R.mipmap.ic_eye_b);
                // Combining the text class with the password variation masks the characters again.
                this.et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                this.et_pwd.setSelection(this.et_pwd.getText().toString().length());
            } else {
                img_eye.setSelected(true);
                img_eye.setImageResource(R.mipmap.ic_eye_k);
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (144) shows the
                // password in plain text; the cursor is then moved back to the end because
                // changing input type resets it.
                this.et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.et_pwd.setSelection(this.et_pwd.getText().toString().length());
            }
        } else if (v == tv_submit) {
            // Submits nothing until the watchers report that every required field has the right
            // length.
            if (!isOk) return;
            hideKeyBoard();
            if (mType == 2) {
                findPwd();
            } else {
                register();
            }

        } else if (v == tv_code) {
            // An empty or invalid number puts an error on the phone field and stops before any
            // request is sent.
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                //没有输入手机号，获取焦点
                et_phone.setError(WordUtil.getString(R.string.login_input_phone));
                et_phone.requestFocus();
                return;
            }
            if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
                //输入的手机号不正确，获取焦点
                et_phone.setError(WordUtil.getString(R.string.login_phone_error));
                et_phone.requestFocus();
                return;
            }
            et_code.requestFocus();
            // Allows a new code only once 60,000 ms have passed since the last successful send;
            // for example, a tap 45 s after it only shows the wait toast.
            if (System.currentTimeMillis() - mGetVerifyCodeTime > 60 * 1000) {
                // mType is sent as the code type, so 1 is sent for registration and 2 for
                // recovery.
                getCode(phone, mType);
            } else {
                ToastUtil.show("短时间内不可重复发送，请稍后再试");
            }
        } else if (v == imgv_scan) {
            // The scanner opens only after storage and camera permissions are granted, and its
            // result comes back in onActivityResult.
            mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new Runnable() {
                @Override
                public void run() {
                    CaptureActivity2.forward2((Activity) mContext, null);

                }
            });

        }
    }


    /**
     * 获取验证码
     */
    private void getCode(String phone, int type) {
        if (mCodeCallback == null) {
            mCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // The timestamp is recorded only on success, so a failed request does not
                        // start the wait or the countdown.
                        mGetVerifyCodeTime = System.currentTimeMillis();
                        startTime();//开始倒计时
                        ToastUtil.show("验证码已发送");
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        MainHttpUtil.getCode(phone, type, mCodeCallback);
    }

    TimerTask mTimerTask;

    private void startTime() {
        // A countdown that is still running is left alone, so a second successful send does not
        // start a second timer.
        if (mTimerTask != null && !mTimerTask.ifDone()) {//有计时器并且计时器在运行
            return;
        }
        if (System.currentTimeMillis() - mGetVerifyCodeTime < 60 * 1000) {
            mTimerTask = TimerTask.create().setOnTime(new TimerTask.OnTimeListener() {//创建计时器
                @Override
                public void onTime(Object tag) {
                    long millis = System.currentTimeMillis();
                    // Once 60 s have passed, the timer stops itself and the original label
                    // returns.
                    if ((millis - mGetVerifyCodeTime) >= 60 * 1000) {
                        mTimerTask.stop();//停止计时器
                        tv_code.setText("获取验证码");
                    } else {
                        // Remaining seconds are 60 minus whole elapsed seconds, using integer
                        // division; for example, 12,500 ms elapsed gives 12, so the label shows
                        // 48.
                        tv_code.setText("重新获取" + String.valueOf((60L - ((millis - mGetVerifyCodeTime) / 1000))));
                    }
                }
            });
            mTimerTask.start(100, -1);//开启计时器
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks no longer write to this screen's views after it is
        // destroyed.
        if (mTimerTask != null) {
            mTimerTask.stop();
        }
        super.onDestroy();
    }

    private void findPwd() {
        if (mFindCallback == null) {
            mFindCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // The server message is shown in every case, and the screen closes only on
                    // code 0.
                    ToastUtil.show(msg);
                    if (code == 0) {
                        finish();
                    }
                }
            };
        }

        // Sends phone, new password and code, in that order, each trimmed.
        MainHttpUtil.getFindPwd(et_phone.getText().toString().trim(),
                et_pwd.getText().toString().trim(),
                et_code.getText().toString().trim(),
                mFindCallback);

    }

    private void register() {
        String phone = et_phone.getText().toString().trim();
        String recommendCode = et_recommend.getText().toString().trim();
        // The loading dialog stays up until a failure, an error or the base-info callback.
        progressDialog.showLoadDialog("请稍后...", false);
        if (mRegisterCallback == null) {
            mRegisterCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Success needs code 0 and a non-empty info array; info[0] is parsed as JSON
                    // holding id, token, user_login and votes.
                    if (code == 0 && info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        String uid = obj.getString("id");
                        String token = obj.getString("token");
                        CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
                        SpUtil.getInstance().setStringValue("login_user", obj.getString("user_login"));
                        SpUtil.getInstance().setStringValue("votes", obj.getString("votes"));
                        // The push alias reads the uid back from CommonAppConfig, which
                        // setLoginInfo has just filled.
                        ImPushUtil.getInstance().setAlias(CommonAppConfig.getInstance().getUid());
                        MobclickAgent.onProfileSignIn(mLoginType, uid);
                        EventBus.getDefault().post(new LoginSuccessEvent(uid));
                        // The screen does not close here; getBaseUserInfo dismisses the dialog and
                        // finishes after the profile request returns.
                        getBaseUserInfo();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onError() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };
        }
        MainHttpUtil.getRegister(phone, et_code.getText().toString().trim(), recommendCode, mRegisterCallback);
    }

    private void getBaseUserInfo() {
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                // The dialog is dismissed and the screen closed without checking the returned
                // bean.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EventBus.getDefault().post(new RegisterSuccessEvent());
                finish();
            }
        });
    }

    /**
     * 接收扫码结果，填入邀请码
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data counts; cancelled or other requests are ignored.
        if (requestCode == CaptureActivity2.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            final String result = data.getStringExtra("codedContent");
            if (result.contains("tuijiancode=")) {
                int index = result.indexOf("tuijiancode=");
                // The offset 12 is the length of "tuijiancode=", so everything after the marker is
                // taken; for example, "x?tuijiancode=AB12" gives "AB12", including any text that
                // follows it.
                String recommendCode = result.substring(index + 12, result.length());
                et_recommend.setText(recommendCode);
            } else {
                // When the scanned text has no marker, the field is left unchanged and a toast
                // asks for the invitation code.
                ToastUtil.show("请扫描星河优选邀请码");
            }
        }
    }
}

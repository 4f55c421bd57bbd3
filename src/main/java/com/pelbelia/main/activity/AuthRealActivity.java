/*
 * Collects and submits the user's real-name verification: name, ID card number and Alipay account.
 * On start it shows a non-cancelable loading dialog and asks the server for the current status,
 * then locks or fills the fields and sets the button from that status. A shared text watcher
 * allows submission only while the inputs pass length checks. Submitting asks for confirmation,
 * then sends the trimmed values with the haveAliPay flag taken from the launching intent.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class AuthRealActivity extends AbsActivity {

    private ProgressDiglogUtils progressDialog;
    private EditText et_name;
    private EditText et_idCard;
    private EditText et_alipay;
    private TextView tv_submit;
    private TextView tv_reason;

    private HttpCallback getCallBack;
    private HttpCallback submitCallBack;
    /**
     * Set only by the text watcher. The submit click does nothing while it is false, even when the
     * button is clickable.
     */
    private boolean isOk = false;
    /**
     * Taken from the HaveAliPay extra and 0 when absent. A value of 1 reopens the Alipay field on
     * an approved record and makes a successful submit close the screen.
     */
    private int haveAliPay = 0;

    private LinearLayout ll_root;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_real;
    }

    @Override
    protected void main() {
        progressDialog = new ProgressDiglogUtils(this);

        if (getIntent().hasExtra("HaveAliPay")) {
            haveAliPay = getIntent().getIntExtra("HaveAliPay", 0);
        }
        ll_root = findViewById(R.id.ll_root);
        tv_submit = findViewById(R.id.tv_submit);
        tv_reason = findViewById(R.id.tv_reason);
        et_name = findViewById(R.id.et_name);
        et_idCard = findViewById(R.id.et_idCard);
        et_alipay = findViewById(R.id.et_alipay);
        initEdit();

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is the only path to submit(), and it is reached only
                // after the watcher has set isOk.
                if (!isOk) {
                    return;
                }
                // Lists the three trimmed values on separate lines so the user can check them
                // before confirming.
                String msg = "真实姓名：".concat(et_name.getText().toString().trim())
                        .concat("\n身份证号：").concat(et_idCard.getText().toString().trim())
                        .concat("\n支付宝号：").concat(et_alipay.getText().toString().trim());

                DialogUitl.showSimpleDialog(mContext, "认证信息", msg, "取消", "提交", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        submit();
                        dialog.dismiss();
                    }
                });
            }
        });

        // The dialog blocks the form until the status request answers. ll_root is made visible
        // only in onSuccess.
        progressDialog.showLoadDialog("请稍后...", false);
        getCallBack = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ll_root.setVisibility(View.VISIBLE);
                if (code == 0) {
                    // The status field drives the form: 0 means under review, 1 means approved and
                    // 2 means rejected, as the texts set below show.
                    JSONObject obj = JSONObject.parseObject(info[0]);
                    int realAuth = obj.getInteger("status");
                    // Each setText fires the text watcher, which clears tv_reason and resets the
                    // button background. That is why the fields are filled before the reason and
                    // background are set here.
                    if (realAuth == 0 || realAuth == 1) {
                        et_alipay.setEnabled(false);
                        et_idCard.setEnabled(false);
                        et_name.setEnabled(false);
                        et_name.setText(obj.getString("real_name"));
                        et_idCard.setText(obj.getString("cer_no"));
                        et_alipay.setText(obj.getString("zfb_mobile"));
                        tv_submit.setClickable(false);
                        if (realAuth == 0) {
                            tv_submit.setText("审核中");
                            tv_reason.setText("认证信息审核中...");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        } else if (realAuth == 1) {
                            tv_submit.setText("审核通过");
                            tv_reason.setText("您的认证信息已通过审核！");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_y);

                            // With haveAliPay 1, only the Alipay field is unlocked and the button
                            // becomes a save button. A click still needs isOk, which the watcher
                            // recomputes from the filled values.
                            if (haveAliPay == 1) {
                                tv_reason.setText("补充完整您的支付宝号，并确保该支付宝账号的认证信息与上传的身份证信息一致，否则无法提现。");
                                tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                                et_alipay.setEnabled(true);
                                tv_submit.setClickable(true);
                                tv_submit.setText("保存");
                            }
                        }
                    } else if (realAuth == 2) {
                        et_name.setText(obj.getString("real_name"));
                        et_idCard.setText(obj.getString("cer_no"));
                        et_alipay.setText(obj.getString("zfb_mobile"));
                        tv_submit.setText("审核失败");
                        tv_reason.setText(obj.getString("reason"));
                        tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        et_name.setEnabled(false);
                    }
                } else if (code == 1002) {
                    // For code 1002 only the notice is shown, and all three fields stay editable.
                    tv_reason.setText("为了保障您的权益，请确保您填写的信息真实无误，认证信息审核通过以后无法修改！");
                }

            }

            @Override
            public void onError() {
                // On error ll_root is not made visible; the user only sees the toast.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show("数据异常！请返回重试或者联系平台");
            }
        };

        MainHttpUtil.getRealAuth(getCallBack);
    }

    private void submit() {
        // Skips showing a second dialog if one is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.showLoadDialog("请稍后...", false);
        }

        // Created once and reused for any later submission.
        if (submitCallBack == null) {
            submitCallBack = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A successful submit locks every field. With haveAliPay 1 it closes the
                    // screen; otherwise it switches to the under-review state.
                    if (code == 0) {
                        et_alipay.setEnabled(false);
                        et_idCard.setEnabled(false);
                        et_name.setEnabled(false);
                        if (haveAliPay == 1) {
                            ToastUtil.show("保存成功！");
                            finish();
                        } else {
                            tv_submit.setClickable(false);
                            tv_submit.setText("审核中");
                            tv_reason.setText("认证信息审核中...");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        }
                    } else {
                        // Any non-zero code shows the server's message and leaves the fields
                        // editable for another try.
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };
        }
        // Arguments go in the order ID card, Alipay, name, then haveAliPay.
        MainHttpUtil.submitRealAuth(et_idCard.getText().toString().trim(), et_alipay.getText().toString().trim(), et_name.getText().toString().trim(), haveAliPay, submitCallBack);
    }


    private void initEdit() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, including programmatic setText, so any reason text is
                // wiped whenever a field changes.
                tv_reason.setText("");
                // The name needs at least 2 characters, the ID exactly 18 and the trimmed Alipay
                // at least 2. For example, a 17-character ID keeps isOk false. Name and ID are not
                // trimmed, so spaces count toward their lengths.
                if (et_name.getText().toString().length() > 1
                        && et_idCard.getText().toString().length() == 18 && et_alipay.getText().toString().trim().length() > 1) {
                    tv_submit.setBackgroundResource(R.drawable.bg_register_y);
                    isOk = true;
                } else {
                    tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                    isOk = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // One watcher serves all three fields, so an edit in any one of them re-checks all three.
        et_name.addTextChangedListener(mTextWatcher);
        et_idCard.addTextChangedListener(mTextWatcher);
        et_alipay.addTextChangedListener(mTextWatcher);
    }

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AuthRealActivity.class));
    }

}

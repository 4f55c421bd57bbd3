/*
 * Runs a withdrawal screen. On start, on restart and after a bank card is added, it fetches
 * withdrawal info for the current payout type and the "mode" extra. It then fills the account,
 * balance and hint views, or sends the user to a dialog, web page or other screen based on the
 * result code. Each edit of the amount re-runs a check that sets the shared canCash flag and the
 * button background. Tapping the button opens a password dialog, and its completion listener sends
 * amount, password, mType and mode to the server. mType is shared state: the two payout toggles
 * and the no-card dialog change it and then reload.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.utils.ProgressDiglogUtils;

/**
 * 描述: 提现界面
 */

public class CashWithdrawalActivity extends AbsActivity implements View.OnClickListener {
    private TextView tv_account;  //账户
    private TextView tv_haveMoney;   //可提现金额
    private TextView tv_serviceCharge;  //手续费
    private TextView tv_withdrawal;  //提现
    private EditText et_input;  //输入框
    private TextView tv_forget;  //忘记密码
    private InputPwdDialogView.Builder builder;
    private InputPwdDialogView inputPwdDialogView;
    /**
     * Prefix of the balance text; textColor uses its length as the start of the colored span.
     */
    private String strName = "可提现金额：";  //起始字符串
    /**
     * Written only by the input checks and the text watcher; onClick reads it to decide between
     * the password dialog and a refusal toast.
     */
    private boolean canCash = false;
    /**
     * Built once in initView and passed to every password dialog built in showDialog, so initView
     * must run before the first withdrawal tap.
     */
    private PayPwdEditText.OnTextFull mTextFull;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private ImageView img_1;
    private ImageView img_2;
    private TextView tv_1;
    private TextView tv_2;
    /**
     * 0 selects the Alipay payout and 2 the bank card payout; sent with both the info request and
     * the withdrawal request.
     */
    private int mType = 0;
    private String alipayAccount;  //支付宝
    /**
     * First four characters, "****", then the last three.
     */
    private String maskedAlipayAccount;
    private String bankNumber; //银行卡号
    /**
     * Same masking as the Alipay form, e.g. "6222021234567890" becomes "6222****890"; numbers of
     * seven characters or fewer get a fixed "no card" text instead.
     */
    private String maskedBankNumber;
    /**
     * Request code for AddBankActivity, matched in onActivityResult.
     */
    private static int RequestCode = 54321;
    private TextView tv_type;
    private ImageView img_icon;
    private LinearLayout ll_type;
    private TextView tv_list;
    /**
     * Stays null until the first successful info response; checkCashInput treats null as over the
     * limit.
     */
    private Double haveMoney;
    private ProgressDiglogUtils progressDiglogUtils;
    private FrameLayout fl_top;
    /**
     * Both this and userName come from the info response and are forwarded to AddBankActivity.
     */
    private String bankJson;
    private String userName;
    private TextView tv_hint;
    /**
     * Read from the "mode" extra, default 0; picks the input check and hint, and is sent with both
     * requests.
     */
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    protected void main() {
        setWindowStatusBarColor(CashWithdrawalActivity.this, R.color.color_d1);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // showDialog replaces this with a builder-made dialog; mTextFull dismisses whichever
        // instance the field holds at that moment.
        inputPwdDialogView = new InputPwdDialogView(CashWithdrawalActivity.this);
        // Read before initView and initData, because both choose behavior from it.
        mode = getIntent().getIntExtra("mode", 0);
        initView();
        initData(mType);
    }

    private void initView() {
        fl_top = findViewById(R.id.fl_top);
        // Pushes the top bar down by the status bar height; the cast requires fl_top's parent to
        // be a RelativeLayout.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_top.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        fl_top.setLayoutParams(layoutParams);
        tv_account = findViewById(R.id.tv_account);
        tv_haveMoney = findViewById(R.id.tv_haveMoney);
        tv_serviceCharge = findViewById(R.id.tv_serviceCharge);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        et_input = findViewById(R.id.et_input);
        tv_forget = findViewById(R.id.tv_forget);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_type = findViewById(R.id.tv_type);
        img_icon = findViewById(R.id.img_icon);
        ll_type = findViewById(R.id.ll_type);
        tv_list = findViewById(R.id.tv_list);
        tv_hint = findViewById(R.id.tv_hint);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        tv_list.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

        et_input.addTextChangedListener(new TextWatcher() {  //监听EditText
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset on every edit so a valid earlier amount cannot leave the button usable
                // after the text changes.
                canCash = false;
                // matches needs the whole text to match, so only a lone "0" is cleared, not "05".
                // The setText fires this watcher again with empty text.
                if (et_input.getText().toString().matches("^0")) {
                    et_input.setText("");
                }
                if (mode == 0) {
                    checkCashInput();
                } else {
                    checkWalletInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Fires when the password field is full. It closes the dialog, hides the keyboard and
        // submits the amount as it reads at that moment.
        mTextFull = new PayPwdEditText.OnTextFull() {  //密码输入完成后的监听
            @Override
            public void onTextFull(String pwd) {
                inputPwdDialogView.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                cashWithdrawal(et_input.getText().toString(), pwd);
            }
        };
        if (mode == 0) {
            tv_hint.setText(R.string.cash_withdraawal_hint1);
        } else {
            tv_hint.setText(R.string.cash_withdraawal_hint2);
        }
    }

    private void checkCashInput() {
        // With one digit nothing is updated beyond the reset in the watcher. Two digits give a
        // grey button and a "0元" fee. Only three or more digits can pass.
        if (et_input.getText().toString().length() >= 2) {  //先控制两位
            tv_serviceCharge.setText("0元");
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
            if (et_input.getText().toString().length() >= 3) {  //第二个判断，控制三位，只能是100或是100的倍数
                // E.g. "300" with haveMoney 500.0: 300 ≤ 500 and 300 % 100 == 0, so it passes.
                // "250" fails the multiple-of-100 rule, and "600" fails the balance rule; both get
                // the error text.
                if (haveMoney != null && Double.valueOf(et_input.getText().toString()) <= haveMoney
                        && Integer.valueOf(et_input.getText().toString()) % 100 == 0) {
                    tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_d1);
                    // The fee shown is 10% of the amount through Double.toString, so "300" shows
                    // "30.0元".
                    Double d = Double.valueOf(et_input.getText().toString()) * 0.1;
                    tv_serviceCharge.setText(d.toString() + "元");
                    canCash = true;
                } else {
                    tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    tv_serviceCharge.setText("");
                    et_input.setError("不能超过可提现金额且为100的整数倍");
                }
            }
        }
    }

    //mode不为0时的输入校验，不收手续费
    private void checkWalletInput() {
        // Any non-empty amount passes, with no balance or multiple rule.
        if (et_input.getText().toString().length() < 1) {
            canCash = false;
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
        } else {
            canCash = true;
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_d1);
            tv_serviceCharge.setText("免手续费");
        }
    }

    /**
     * type is sent with the request, but the callback reads the field mType to pick the view.
     */
    private void initData(int type) {  //获取提现属性信息
        MainHttpUtil.getWithdrawalInfo(type, mode, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    alipayAccount = obj.getString("alipay_account");
                    bankNumber = obj.getString("number");
                    // An is_on_line of "0" hides the payout type row, so the user cannot switch
                    // between the two types.
                    if (obj.getString("is_on_line").equals("0")) {  //is_on_line为0时隐藏提现方式选择
                        ll_type.setVisibility(View.GONE);

                    } else {
                        ll_type.setVisibility(View.VISIBLE);
                    }
                    String moneySameDay = obj.getString("money_same_day");
                    // money_same_day is both the limit used by checkCashInput and the figure shown
                    // in the balance text.
                    haveMoney = Double.valueOf(moneySameDay);
                    // A literal "null" string is treated like a missing account, so the mask stays
                    // unset.
                    if (!TextUtils.isEmpty(alipayAccount) && !alipayAccount.equals("null")) {
                        maskedAlipayAccount = alipayAccount.substring(0, 4) + "****" + alipayAccount.substring(alipayAccount.length() - 3);
                    }
                    if (bankNumber != null && bankNumber.length() > 7) {
                        maskedBankNumber = bankNumber.substring(0, 4) + "****" + bankNumber.substring(bankNumber.length() - 3);
                    } else {
                        maskedBankNumber = "暂无银行卡号";
                    }

                    // selectType also sets tv_account, and for type 2 with no card it opens the
                    // add-card dialog.
                    if (mType == 0) {
                        tv_account.setText(maskedAlipayAccount);
                        selectType(0);
                    } else if (mType == 2) {
                        tv_account.setText(maskedBankNumber);
                        selectType(2);
                    }
                    String str = strName + moneySameDay + "元";
                    tv_haveMoney.setText(textColor(str));
                    userName = obj.getString("real_name");
                    bankJson = obj.getString("bank");

                    // Re-runs the check so an amount typed before the response is measured against
                    // the new balance.
                    if (mode == 0) {
                        checkCashInput();
                    } else {
                        checkWalletInput();
                    }
                    // Shown whenever the Alipay account is empty, whatever mType is. Both buttons
                    // close this screen, and confirm first opens AuthRealActivity with HaveAliPay
                    // = 1.
                    if (TextUtils.isEmpty(alipayAccount)) {
                        DialogUitl.showSimpleDialog(mContext, "您还没有绑定支付宝账号，请先绑定支付宝账号！",
                                "取消", "绑定", false, true, new DialogUitl.SimpleCallback2() {
                                    @Override
                                    public void onCancelClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirmClick(Dialog dialog, String content) {
                                        Intent intent = new Intent(mContext, AuthRealActivity.class);
                                        intent.putExtra("HaveAliPay", 1);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }

                    // A value of 1 means the daily withdrawal count is used up. Both buttons close
                    // the screen, and confirm first opens the withdrawal list.
                    if (obj.getInteger("is_drawing") == 1) {
                        DialogUitl.showSimpleDialog(mContext, "提现次数限制，您今天已经达到最大提现次数",
                                "知道了", "提现记录", false, true, new DialogUitl.SimpleCallback2() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog, String content) {
                                        CashListActivity.forward(mContext);
                                        finish();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        finish();
                                    }
                                });
                    }
                } else if (code == 1001) { //未实名
                    DialogUitl.showSimpleDialog(mContext, "您还没有进行实名认证，认证通过后才能提现！",
                            "知道了", "去认证", false, true, new DialogUitl.SimpleCallback2() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    AuthRealActivity.forward(mContext);
                                }
                            });
                } else if (code == 1002) {   //审核中
                    DialogUitl.showSimpleDialog(mContext, "实名认证审核中，审核通过后才能提现！",
                            null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    finish();
                                }
                            });
                } else if (code == 1011) {
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    String h5_url = jsonObject.getString("url");
                    String drawing_url = CommonAppConfig.SHOP_HOST + h5_url + "&islogin=1&uid=" + SpUtil.getInstance().getStringValue("uid")
                            + "&sign=" + getSign();
                    WebViewActivity.forward2(mContext, drawing_url);
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Colors from the end of strName to the end, e.g. "可提现金额：250.5元" colors "250.5元".
     */
    private CharSequence textColor(String str) {  //设置可提现金额文本的显示颜色
        SpannableStringBuilder textColorStr = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#FA6A3F"));
        textColorStr.setSpan(colorSpan1, strName.length(), str.length(),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textColorStr;
    }


    @Override
    public void onClick(View v) {
        // The base class gate decides whether the click is handled at all.
        if (!canClick()) {
            return;
        }
        if (v == tv_withdrawal) {
            if (canCash) {
                showDialog(et_input.getText().toString());
            } else {
                ToastUtil.show("不满足提现条件或规则");
            }
        } else if (v == tv_forget) {
            // Opens the password change page in a web view, with the same uid and sign as the
            // other web links.
            String payPassUrl = CommonAppConfig.SHOP_HOST + "/index.php?g=Appapi&m=PreferredShop&a=changePassword&uid="
                    + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, payPassUrl);
        } else if (v == ll_1) {  //切换支付宝
            // Tapping the type that is already selected does not refetch.
            if (mType == 0) return;
            mType = 0;
            initData(mType);
        } else if (v == ll_2) {  //切换银行卡
            if (mType == 2) return;
            mType = 2;
            initData(mType);
        } else if (v == tv_list) {
            CashListActivity.forward(mContext);
        }
    }

    /**
     * The loading dialog cannot be cancelled, so both onSuccess and onError dismiss it.
     */
    private void cashWithdrawal(String withdrawMoney, String payPwd) {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.cashWithdrawal(withdrawMoney, payPwd, mType, mode, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // 0 returns RESULT_OK and closes. 1020 shows the message and closes. Other codes
                // show the message and keep the screen open for another try.
                if (code == 0) {
                    ToastUtil.show("提现成功！");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (code == 1020) {
                    ToastUtil.show(msg);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }


    @Override
    protected void onRestart() {
        // Reloads on return from any screen started here, such as verification or the web pages.
        super.onRestart();
        initData(mType);
    }

    private void showDialog(String withdrawMoney) {  //提现输入密码的dialog
        // A new builder and dialog for each tap; the field is replaced so mTextFull dismisses this
        // instance.
        builder = new InputPwdDialogView.Builder(this, mTextFull, withdrawMoney, 2);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        // Focuses the password field right after show.
        builder.editText.requestFocus();
    }

    private String getSign() {
        // Sign sent with the web links: Encript.md5 of the stored uid joined to a fixed suffix.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "SIGN_SALT_PLACEHOLDER");
    }

    //设置选中状态
    private void selectType(int type) {
        // Type 0 highlights the first option and shows the masked Alipay account; type 2 does the
        // same for the bank card. Other values change nothing.
        if (type == 0) {
            img_1.setSelected(true);
            img_2.setSelected(false);
            tv_1.setTextColor(getResources().getColor(R.color.color_d1));
            tv_2.setTextColor(getResources().getColor(R.color.gray3));
            img_icon.setImageResource(R.mipmap.icon_pay_ali);
            tv_type.setText("支付宝");
            if (maskedAlipayAccount != null) {
                tv_account.setText(maskedAlipayAccount);
            } else {
                tv_account.setText("");
            }
        } else if (type == 2) {
            img_1.setSelected(false);
            img_2.setSelected(true);
            tv_1.setTextColor(getResources().getColor(R.color.gray3));
            tv_2.setTextColor(getResources().getColor(R.color.color_d1));
            img_icon.setImageResource(R.mipmap.icon_pay_bank);
            tv_type.setText("银行卡");
            if (maskedBankNumber != null) {
                tv_account.setText(maskedBankNumber);
            } else {
                tv_account.setText("");
            }

            // With no card, confirm opens AddBankActivity for a result with the name and bank
            // JSON. Cancel switches back to type 0 and reloads. While mType stays 2, each reload
            // opens this dialog again.
            if (bankNumber == null || bankNumber.length() < 1) {
                DialogUitl.showSimpleDialog(mContext, "您还没有添加银行卡，请先添加银行卡！",
                        "取消", "添加", false, true, new DialogUitl.SimpleCallback2() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, AddBankActivity.class);
                                intent.putExtra("Name", userName);
                                intent.putExtra("BankJson", bankJson);
                                startActivityForResult(intent, RequestCode);
                            }

                            @Override
                            public void onCancelClick() {
                                mType = 0;
                                initData(mType);
                            }
                        });
            }
        }
    }

    // 设置状态栏颜色
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // setStatusBarColor exists from API 21, so older devices keep their default color. Any
            // exception is only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after AddBankActivity returns with RESULT_OK, so a new card shows up
        // masked.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            initData(mType);
        }
    }
}

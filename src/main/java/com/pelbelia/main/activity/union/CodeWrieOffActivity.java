/*
 * Lets a shop check and consume a 16-character consumption code. When the field reaches 16
 * characters, the order for that code and the ShopId extra is fetched and shown, and canUse
 * records whether the lookup succeeded. Pressing submit consumes the code when canUse is set;
 * otherwise it repeats the last failure message. After a successful consume the field is locked
 * and the button becomes 返回, which closes the screen.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.view.DividerView;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class CodeWrieOffActivity extends AbsActivity {

    private EditText et_input;
    private RelativeLayout rl_order;
    private TextView tv_submit, tv_name, tv_order_number, tv_phone, tv_pay_time, tv_count, tv_price, tv_pay_money;
    private RoundedImageView img;
    private DividerView v_line;
    private String mConsumptionCode;
    private ProgressDiglogUtils progressDiglogUtils;
    private String mShopId;
    /**
     * Server message from the last failed lookup, shown when submit is pressed on an unusable
     * code.
     */
    private String strContent;
    /**
     * True only after the last lookup returned code 0; failed or errored lookups clear it.
     */
    private boolean canUse = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_code_wrie_off;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mShopId = getIntent().getStringExtra("ShopId");
        initView();
        if (getIntent().hasExtra("ConsumptionCode")) {
            mConsumptionCode = getIntent().getStringExtra("ConsumptionCode");
            // setText fires the text watcher, so a 16-character code from the intent is looked up
            // straight away; setSelection puts the cursor at the end.
            et_input.setText(mConsumptionCode);
            et_input.setSelection(mConsumptionCode.length());
        }
    }

    private void initView() {
        et_input = findViewById(R.id.et_input);
        rl_order = findViewById(R.id.rl_order);
        img = findViewById(R.id.img);
        tv_name = findViewById(R.id.tv_name);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_phone = findViewById(R.id.tv_phone);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_count = findViewById(R.id.tv_count);
        tv_price = findViewById(R.id.tv_price);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        v_line = findViewById(R.id.v_line);
        tv_submit = findViewById(R.id.tv_submit);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup runs each time the text becomes exactly 16 characters, and the button
                // is highlighted; any other length greys it. canUse is not reset here, so it keeps
                // the last lookup's result.
                if (et_input.getText().toString().length() == 16) {
                    getData();
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.black));
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_d1);
                } else {
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_hint);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_submit.setOnClickListener((v) -> {
            // The button reads 返回 only after setConsumeCode succeeds; then a click just closes the
            // screen.
            if (tv_submit.getText().equals("返回")) {
                finish();
            } else {
                if (et_input.getText().toString().length() == 16) {
                    if (canUse) {
                        setConsumeCode();
                    } else {
                        if (!TextUtils.isEmpty(strContent)){
                            ToastUtil.show(strContent);
                        }
                    }
                } else if (et_input.getText().toString().length() < 16) {
                    ToastUtil.show("请输入16位消费码");
                }
            }
        });
    }

    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.codeGetOrderInfo(et_input.getText().toString(), mShopId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    canUse = true;
                    rl_order.setVisibility(View.VISIBLE);
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                    ImgLoader.display(mContext, object.getString("pic_url"), img);
                    tv_name.setText(object.getString("product_name"));
                    tv_order_number.setText(object.getString("order_sn"));
                    String phone = object.getString("mobile");
                    // Numbers shorter than 11 characters are shown as they are; longer ones keep
                    // the first 3 and last 4 characters, e.g. 12345678901 becomes 123****8901.
                    if (phone.length() < 11) {
                        tv_phone.setText(phone);
                    } else {
                        String phoneText = phone.substring(0, 3).concat("****").concat(phone.substring(phone.length() - 4));
                        tv_phone.setText(phoneText);
                    }
                    tv_pay_time.setText(object.getString("create_time"));
                    tv_count.setText(object.getString("product_cnt"));
                    tv_price.setText(object.getString("order_money"));
                    tv_pay_money.setText(object.getString("payment_money"));
                } else {
                    // The failure message is kept for submit. Clearing the field re-runs the
                    // watcher with length 0, which greys the button.
                    strContent = msg;
                    canUse = false;
                    progressDiglogUtils.dismiss();
                    et_input.setText("");
                    DialogUitl.showSimpleDialog(mContext, msg, null, "确定", true, true,
                            (dialog, data1) -> dialog.dismiss());
                }

            }

            @Override
            public void onError() {
                super.onError();
                // A network error leaves the typed code in place but marks it unusable.
                canUse = false;
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    private void setConsumeCode() {
        MainHttpUtil.setConsumeCode(et_input.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Locks the field so the consumed code can't be edited.
                    et_input.setFocusable(false);
                    et_input.setEnabled(false);
                    tv_submit.setText("返回");
                    DialogUitl.showSimpleDialog(mContext, "消费码使用成功！", null, "知道了",
                            false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

/*
 * Takes the order number from the "orderId" extra and, on submit, sends it with the trimmed
 * carrier and tracking number to MainHttpUtil.goodsSend. Both fields must be non-empty before any
 * request goes out. A 0 result closes the screen; any other code shows the server's message.
 */
package com.pelbelia.main.live.goods;

import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The seller ships the order ("orderId", the order number): carrier and tracking number.
 */
public class GoodsSendActivity extends AbsActivity {

    private EditText et_company, et_number;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_send;
    }

    @Override
    protected void main() {
        // Read once and captured by the click listener, so every submit sends the same order
        // number.
        String orderSn = getIntent().getStringExtra("orderId");
        et_company = findViewById(R.id.et_company);
        et_number = findViewById(R.id.et_number);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Taps that canClick() refuses are dropped before the fields are checked.
            if (!canClick()) {
                return;
            }
            String company = et_company.getText().toString().trim();
            String number = et_number.getText().toString().trim();
            if (TextUtils.isEmpty(company) || TextUtils.isEmpty(number)) {
                ToastUtil.show("请填写快递公司和快递单号");
                return;
            }
            MainHttpUtil.goodsSend(orderSn, company, number, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Only code 0 closes the screen, so the user can correct the fields and submit
                    // again after an error.
                    if (code == 0) {
                        ToastUtil.show("发货成功");
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        });
    }
}

/*
 * Books a merchant visit: main reads the merchant id and wires the submit button, and submit
 * checks the required fields before sending them with the optional note through
 * MainHttpUtil.setMerchantAppointment.
 */
package com.pelbelia.main.activity.union;

import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Books a visit to a merchant (extra merchantId): time, people, phone and a note.
 */
public class AppointmentMerchantActivity extends AbsActivity {

    private String mShopId;
    private EditText et_time;
    private EditText et_num;
    private EditText et_mobile;
    private EditText et_remark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_merchant;
    }

    @Override
    protected void main() {
        mShopId = getIntent().getStringExtra("merchantId");
        et_time = findViewById(R.id.et_time);
        et_num = findViewById(R.id.et_num);
        et_mobile = findViewById(R.id.et_mobile);
        et_remark = findViewById(R.id.et_remark);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // canClick from AbsActivity decides whether this tap may go on to submit.
            if (canClick()) {
                submit();
            }
        });
    }

    /**
     * Fields are checked in screen order and the first empty one is reported; input is only
     * trimmed, not checked for format, so any non-empty time, count or phone goes through.
     */
    private void submit() {
        String time = et_time.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            ToastUtil.show("请输入预约时间");
            return;
        }
        if (TextUtils.isEmpty(num)) {
            ToastUtil.show("请输入预约人数");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入联系电话");
            return;
        }
        MainHttpUtil.setMerchantAppointment(mShopId, time, num, mobile, et_remark.getText().toString().trim(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 means booked and closes the screen; otherwise the server's message is
                // shown and the form is kept for another try.
                if (code == 0) {
                    ToastUtil.show("预约成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

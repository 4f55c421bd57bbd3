/*
 * Sends one report per tap on submit. The reason is the label of the checked radio button and the
 * note is the trimmed text field. The room comes from the launching intent. A result code of 0
 * shows a toast and closes the screen; any other code shows the server's message and leaves the
 * form open.
 */
package com.pelbelia.main.live;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Report a live room (extra roomId): a reason and an optional note.
 */
public class LiveReportActivity extends AbsActivity implements View.OnClickListener {

    private String roomId;
    private RadioGroup rg_reason;
    private EditText et_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_report;
    }

    @Override
    protected void main() {
        // Read once when the screen opens and sent as is; it is null when the caller gave no
        // "roomId" extra.
        roomId = getIntent().getStringExtra("roomId");
        rg_reason = findViewById(R.id.rg_reason);
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that canClick() refuses are dropped, so no request goes out for them.
        if (!canClick()) {
            return;
        }
        // The reason sent is the text shown on the checked button, not its id.
        RadioButton reason = findViewById(rg_reason.getCheckedRadioButtonId());
        MainHttpUtil.liveReport(roomId, reason.getText().toString(), et_content.getText().toString().trim(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("举报成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

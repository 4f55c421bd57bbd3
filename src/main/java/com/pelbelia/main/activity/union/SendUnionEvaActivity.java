/*
 * Sends a review of a deal order: submit reads the star rating and text, checks both, and posts
 * them with the order id through MainHttpUtil.sendUnionEva.
 */
package com.pelbelia.main.activity.union;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Reviews a used deal order (extra OrderID): stars and words.
 */
public class SendUnionEvaActivity extends AbsActivity {

    private String mOrderId;
    private RatingBar ratingBar;
    private EditText et_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_union_eva;
    }

    @Override
    protected void main() {
        mOrderId = getIntent().getStringExtra("OrderID");
        ratingBar = findViewById(R.id.ratingBar);
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (canClick()) {
                submit();
            }
        });
    }

    private void submit() {
        // The cast drops any half star, e.g. 3.5 becomes 3 and 0.5 becomes 0, which the next check
        // rejects.
        int grade = (int) ratingBar.getRating();
        String content = et_content.getText().toString().trim();
        if (grade < 1) {
            ToastUtil.show("请选择评分");
            return;
        }
        // Stars are checked before text, so with both missing only the rating hint shows.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评价内容");
            return;
        }
        MainHttpUtil.sendUnionEva(mOrderId, grade, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 closes the screen; otherwise the server's message is shown and the input
                // kept.
                if (code == 0) {
                    ToastUtil.show("评价成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

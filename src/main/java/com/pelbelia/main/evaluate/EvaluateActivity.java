/*
 * Lets the user grade an order from one to five stars and write a review, sent with the "order_id"
 * from the intent. Submitting requires non-blank text and closes the screen only on code 0;
 * otherwise it shows the server's message.
 */
package com.pelbelia.main.evaluate;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Reviews an order ("order_id"): a grade of 1 to 5 stars and a text.
 */
public class EvaluateActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void main() {
        String orderId = getIntent().getStringExtra("order_id");
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        EditText et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            String content = et_content.getText().toString().trim();
            // Text is trimmed first, so input made only of spaces counts as empty and the request
            // is not sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入评价内容");
                return;
            }
            // The cast drops any fraction of the rating, so 3.5 stars are sent as 3.
            MainHttpUtil.setEvaluate(orderId, (int) ratingBar.getRating(), content, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        ToastUtil.show("评价成功");
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        });
    }
}

package com.pelbelia.main.activity.union;

import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * A payment to a merchant went through (extras ImgUrl, ShopName, Money, Time); done answers
 * RESULT_OK so that the pay screen closes too.
 */
public class UnionPayResultActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_result;
    }

    @Override
    protected void main() {
        ImgLoader.display(mContext, getIntent().getStringExtra("ImgUrl"), findViewById(R.id.img));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("ShopName"));
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + getIntent().getStringExtra("Money"));
        ((TextView) findViewById(R.id.tv_time)).setText("支付时间：" + getIntent().getStringExtra("Time"));
        // Only this button answers RESULT_OK. Leaving by back keeps the default RESULT_CANCELED.
        findViewById(R.id.tv_finish).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}

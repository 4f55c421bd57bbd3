/*
 * Collects a product's name, price, stock and description from a form and submits them with
 * MainHttpUtil.upGoods when submit is tapped. Name, price and stock must be non-blank after
 * trimming, while the description may be empty. A response code of 0 returns RESULT_OK to the
 * caller and closes the screen. Any other code shows the server's message and keeps the form
 * filled in.
 */
package com.pelbelia.main.shop;

import android.text.TextUtils;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Uploads goods to my shop: name, price, stock and a description; they go under review.
 */
public class GoodsUploadActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_upload;
    }

    @Override
    protected void main() {
        EditText et_name = findViewById(R.id.et_name);
        EditText et_price = findViewById(R.id.et_price);
        EditText et_stock = findViewById(R.id.et_stock);
        EditText et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            String name = et_name.getText().toString().trim();
            String price = et_price.getText().toString().trim();
            String stock = et_stock.getText().toString().trim();
            // Only emptiness is checked; a price or stock that is not a number is sent as typed.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price) || TextUtils.isEmpty(stock)) {
                ToastUtil.show("请填写商品名称、价格和库存");
                return;
            }
            // The description is trimmed like the other fields and sent even when empty.
            MainHttpUtil.upGoods(name, price, stock, et_content.getText().toString().trim(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        ToastUtil.show("上传成功，等待审核");
                        // RESULT_OK tells the screen that opened this one that the upload went
                        // through.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        });
    }
}

/*
 * Shows the shop of the user passed in the toUid extra. main finds the four views and sends one
 * getShopDetail request. The first element of the response is a JSON object whose thumb,
 * shop_name, des and goods_num fields fill those views. onDestroy cancels the request by its tag
 * if it is still pending.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * A user's shop: its picture, name, description and how many goods it sells.
 */
public class ShopDetailActivity extends AbsActivity {

    private ImageView img_thumb;
    private TextView tv_name;
    private TextView tv_des;
    private TextView tv_goods_num;

    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void main() {
        img_thumb = findViewById(R.id.img_thumb);
        tv_name = findViewById(R.id.tv_name);
        tv_des = findViewById(R.id.tv_des);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        MainHttpUtil.getShopDetail(getIntent().getStringExtra("toUid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A zero code with no elements is treated like an error and shows msg. The views
                // then keep what the layout gives them.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // ic_default is passed as the image for a thumb that fails to load.
                    ImgLoader.displayWithError(mContext, obj.getString("thumb"), img_thumb, R.mipmap.ic_default);
                    tv_name.setText(obj.getString("shop_name"));
                    tv_des.setText(obj.getString("des"));
                    // Wraps the count in fixed text: goods_num "12" gives 在售12件商品.
                    tv_goods_num.setText("在售".concat(obj.getString("goods_num")).concat("件商品"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        MainHttpUtil.cancel("getShopDetail");
        super.onDestroy();
    }
}

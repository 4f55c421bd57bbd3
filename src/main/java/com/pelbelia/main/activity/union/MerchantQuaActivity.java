/*
 * Shows a store's qualification images: the list is fetched through MainHttpUtil.getMerchantQua
 * and each image is added to a vertical container, with the empty label visible only when none
 * came back.
 */
package com.pelbelia.main.activity.union;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * A store's qualifications (extra ShopId): its licence images.
 */
public class MerchantQuaActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_qua;
    }

    @Override
    protected void main() {
        LinearLayout ll_img = findViewById(R.id.ll_img);
        View tv_empty = findViewById(R.id.tv_empty);
        // The ShopId extra is passed straight to the request.
        MainHttpUtil.getMerchantQua(getIntent().getStringExtra("ShopId"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Each image spans the width, takes the height of its aspect ratio through
                // adjustViewBounds with wrap_content, and has a 10dp bottom gap.
                for (String s : info) {
                    ImageView img = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, DpUtil.dp2px(10));
                    img.setLayoutParams(params);
                    img.setAdjustViewBounds(true);
                    ImgLoader.display(mContext, JSON.parseObject(s).getString("pic_url"), img);
                    ll_img.addView(img);
                }
                // Set only after a successful response; on an error code the label keeps its
                // layout state.
                tv_empty.setVisibility(info.length == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}

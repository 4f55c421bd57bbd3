/*
 * Reads refund_id, Mobile and type from the launching intent, wires the call button, then fetches
 * the request with MainHttpUtil.getRefundInfo. On success, show fills the screen from the first
 * info element. The dial number is stored before the request is sent, so the call button works
 * while the details are still loading. A failed lookup leaves the layout's default texts in place
 * and shows the server message in a toast.
 */
package com.pelbelia.main.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * One after-sale request's details (refund_id), with its status, goods, reason, amount, note and
 * photos; the other side can be called on Mobile. type "0" is the buyer's view, "1" the merchant's.
 */
public class Details_Barter_Activity extends AbsActivity {

    /**
     * Indexed by is_examine from 0 to 6, so is_examine 2 shows STATUS[2].
     */
    private static final String[] STATUS = {"申请中", "售后已完成", "拒绝售后", "售后关闭", "同意售后", "已经发货", "处理中"};

    private String mMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_barter;
    }

    @Override
    protected void main() {
        String refundId = getIntent().getStringExtra("refund_id");
        // Kept in a field because the dial click handler reads it later.
        mMobile = getIntent().getStringExtra("Mobile");
        String type = getIntent().getStringExtra("type");
        // Only the merchant's view relabels the button; the buyer's view keeps the layout's text.
        if ("1".equals(type)) {
            ((TextView) findViewById(R.id.tv_call)).setText("联系买家");
        }
        findViewById(R.id.tv_call).setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mMobile));
            startActivity(intent);
        });
        MainHttpUtil.getRefundInfo(refundId, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The details are shown only for code 0 with at least one info element; any other
                // reply just shows msg.
                if (code == 0 && info.length > 0) {
                    show(JSON.parseObject(info[0]));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void show(JSONObject obj) {
        // getIntValue gives 0 for a missing key, so a missing is_examine shows STATUS[0].
        int examine = obj.getIntValue("is_examine");
        // The bounds check makes codes outside the array, such as 7 or -1, show an empty status
        // instead of throwing.
        text(R.id.tv_after_status, examine >= 0 && examine < STATUS.length ? STATUS[examine] : "");
        // Compared as a string: "0" shows the refund label, and any other value or a missing state
        // shows return and refund.
        text(R.id.tv_order_status, "0".equals(obj.getString("state")) ? "退款" : "退货退款");
        text(R.id.tv_shop_name, obj.getString("room_autograph"));
        // nonNull keeps a missing key from showing as the text "null" after the label, which plain
        // string concatenation would produce.
        text(R.id.tv_reason, "退款原因：" + nonNull(obj.getString("refund_reason")));
        text(R.id.tv_price, "退款金额：" + nonNull(obj.getString("refund_money")));
        text(R.id.tv_explain, "退款说明：" + nonNull(obj.getString("refund_explain")));
        text(R.id.tv_time, "申请时间：" + nonNull(obj.getString("addtime")));
        JSONArray products = obj.getJSONArray("product_info");
        // Only the first product is shown. When the array is missing or empty, the goods views
        // keep their layout defaults.
        if (products != null && !products.isEmpty()) {
            JSONObject product = products.getJSONObject(0);
            text(R.id.tv_goods_name, product.getString("product_name"));
            ImgLoader.display(mContext, product.getString("pic_url"), findViewById(R.id.img_goods));
        }
        LinearLayout ll_imgs = findViewById(R.id.ll_imgs);
        // Cleared first, so calling show again does not stack a second set of photos.
        ll_imgs.removeAllViews();
        String imgs = obj.getString("img");
        if (!TextUtils.isEmpty(imgs)) {
            // img holds comma-separated URLs. Each one becomes an 80dp square, center-cropped
            // image with an 8dp right gap, so "a,b" adds two views.
            for (String url : imgs.split(",")) {
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(80), DpUtil.dp2px(80));
                params.rightMargin = DpUtil.dp2px(8);
                ll_imgs.addView(img, params);
                ImgLoader.display(mContext, url, img);
            }
        }
    }

    /**
     * Returns "" for null and the string itself otherwise.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}

/*
 * Shows a merchant's position and hands it to a map app: coordinates come from the extras and are
 * shown at once, while name and address are fetched through MainHttpUtil.getShopDetails when a
 * merchantId is given.
 */
package com.pelbelia.main.activity.union;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.MapUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Navigation to a merchant (extras lat, lng, merchantId; also started by the action
 * com.sjzc.century.activity.mapNavi): shows where it is and hands the destination to the
 * phone's map app.
 */
public class MapNaviActivity extends AbsActivity {

    /**
     * Kept as the strings received and passed unchanged to MapUtil.initMap.
     */
    private String mLat;
    private String mLng;
    private String mAddress;
    private TextView tv_name;
    private TextView tv_address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_navi;
    }

    @Override
    protected void main() {
        mLat = getIntent().getStringExtra("lat");
        mLng = getIntent().getStringExtra("lng");
        String merchantId = getIntent().getStringExtra("merchantId");
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        ((TextView) findViewById(R.id.tv_location)).setText("位置：" + mLat + "，" + mLng);
        // mAddress is read at tap time, so it is still null if the tap comes before the details
        // arrive or no merchantId was given.
        findViewById(R.id.tv_navi).setOnClickListener(v -> MapUtil.initMap(mContext, mLat, mLng, mAddress));
        if (!TextUtils.isEmpty(merchantId)) {
            MainHttpUtil.getShopDetails(merchantId, new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    // On a non-zero code the name and address views keep their layout defaults.
                    if (code == 0) {
                        JSONObject shop = JSON.parseObject(info);
                        tv_name.setText(shop.getString("shop_name"));
                        mAddress = shop.getString("shop_address");
                        tv_address.setText(mAddress);
                    }
                }
            });
        }
    }
}

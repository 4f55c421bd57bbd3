/*
 * Lists the goods the user has exchanged on the shared record screen, all fetched in one request.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The goods I have exchanged.
 */
public class GoodsRecordActivity extends RecordListActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, GoodsRecordActivity.class));
    }

    @Override
    protected String title() {
        return "商品兑换记录";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getGoodsRecord(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // Each record shows its product_name as the title and its addtime as the text line.
        return new String[]{obj.getString("product_name"), obj.getString("addtime")};
    }
}

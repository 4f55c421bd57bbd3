/*
 * Lists the after-sale requests made to this merchant through CommonRefreshView. The DataHelper
 * supplies the adapter, loads each page with merchantRefundList, and parses the raw info strings
 * into Merchant_Bean objects. Tapping a request opens Details_Barter_Activity in the merchant's
 * view, type "1". The list reloads on every onResume, so coming back from the details shows
 * current states.
 */
package com.pelbelia.main.aftersale.merchant;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.Details_Barter_Activity;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The after-sale requests that buyers made to my shop; a request opens its details.
 */
public class After_sale_merchantActivity extends AbsActivity {

    private CommonRefreshView mRefreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void main() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        Merchant_Adapter adapter = new Merchant_Adapter(mContext, 0);
        // The callback ignores buttonType and type, so every button on a row opens the same
        // details screen.
        adapter.setOnLiveOrderItemButtonOnClick((buttonType, type, bean) -> {
            Intent intent = new Intent(mContext, Details_Barter_Activity.class);
            intent.putExtra("refund_id", bean.getRefund_id());
            intent.putExtra("Mobile", bean.getMobile());
            // Type "1" makes the details screen relabel its call button and fetch the merchant's
            // view of the request.
            intent.putExtra("type", "1");
            startActivity(intent);
        });
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<Merchant_Bean>() {
            @Override
            public RefreshAdapter<Merchant_Bean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.merchantRefundList(p, callback);
            }

            @Override
            public List<Merchant_Bean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets joined by ", ", which forms a
                // JSON array when each element is an object's JSON text. For example,
                // {"refund_id":"5"} becomes [{"refund_id":"5"}].
                return JSON.parseArray(Arrays.toString(info), Merchant_Bean.class);
            }

            // These four callbacks are left empty; nothing extra happens after a refresh or a page
            // load.
            @Override
            public void onRefreshSuccess(List<Merchant_Bean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<Merchant_Bean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, including
        // after the details screen closes.
        mRefreshView.initData();
    }
}

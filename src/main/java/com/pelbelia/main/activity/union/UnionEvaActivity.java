/*
 * Lists the signed-in user's deal orders and routes taps: a row opens the order detail, the first
 * row button opens the deal, and the second opens the review form when the order is not yet
 * reviewed. main() first sends a signed-out user to login and finishes. Otherwise it gives a
 * CommonRefreshView a DataHelper that fetches and parses pages for a MerchantOrderListAdapter in
 * user mode 2. Loading is started from onResume rather than main, so the list is fetched again
 * each time the screen comes back, for example on return from the review form.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.adapter.MerchantOrderListAdapter;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Reviews to write: my used deal orders; one not yet reviewed opens the review form.
 */
public class UnionEvaActivity extends AbsActivity implements OnItemClickListener<MerchantOrderListBean>,
        MerchantOrderListAdapter.OnMerchantOrderBtnClick {

    /**
     * Null until main() passes the login check; onResume relies on that to skip loading after the
     * login redirect.
     */
    private CommonRefreshView mRefreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_eva;
    }

    @Override
    protected void main() {
        // A signed-out user gets the login screen and this activity finishes, so nothing is built
        // and mRefreshView stays null.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            finish();
            return;
        }
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        // Mode 2 makes the adapter show both row buttons and report their clicks to
        // onMerchantOrderBtnClick.
        MerchantOrderListAdapter adapter = new MerchantOrderListAdapter(mContext, 2);
        adapter.setOnItemClickListener(this);
        adapter.setOnMerchantOrderBtnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantOrderListBean>() {
            @Override
            public RefreshAdapter<MerchantOrderListBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMerchantOrderList(1, p, 2, callback);
            }

            @Override
            public List<MerchantOrderListBean> processData(String[] info) {
                // Arrays.toString joins the entries as "[a, b]", so when each entry is a JSON
                // object string the result parses as a JSON array; two object strings give a
                // two-element list.
                return JSON.parseArray(Arrays.toString(info), MerchantOrderListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MerchantOrderListBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<MerchantOrderListBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(MerchantOrderListBean bean, int position) {
        Intent intent = new Intent(mContext, UnionOrderInfoActivity.class);
        // The detail screen gets user type 2 as an int extra and the order id under "OrderId".
        intent.putExtra("UserType", 2);
        intent.putExtra("OrderId", bean.order_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(MerchantOrderListBean bean, int position) {
    }

    @Override
    public void onMerchantOrderBtnClick(int type, MerchantOrderListBean bean) {
        // Type 1 is the first button and opens the deal by product id; any other type opens the
        // review form only when is_discuss is 0, and otherwise does nothing.
        if (type == 1) {
            Intent intent = new Intent(mContext, ActInfoActivity.class);
            intent.putExtra("productId", bean.product_id);
            startActivity(intent);
        } else if (bean.is_discuss == 0) {
            Intent intent = new Intent(mContext, SendUnionEvaActivity.class);
            intent.putExtra("OrderID", bean.order_id);
            startActivity(intent);
        }
    }
}

/*
 * Lists orders in a refreshable list filtered by one of four tabs, with an indicator bar slid
 * under the chosen tab. The current filter lives in mOrderType and the viewer mode in isUser; main
 * reads both from the intent, and every list request made through the DataHelper in initRv passes
 * them on, so a tab change only needs mOrderType updated before initData. The bar is placed from
 * the selected tab's on-screen location, which is why its first placement waits for window focus.
 * Item and button taps branch on isUser and the order's status to open detail, product, evaluation
 * or code screens.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.MerchantOrderListAdapter;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MerchantOrderListActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<MerchantOrderListBean>,
        MerchantOrderListAdapter.OnMerchantOrderBtnClick {

    /**
     * Tab filter sent with each request: -1 for tv_all, 0 for tv_no_use, 1 for tv_use and 3 for
     * tv_complete; any other value highlights no tab.
     */
    private int mOrderType = -1;
    private MerchantOrderListAdapter mAdapter;
    private CommonRefreshView mRefreshView;
    private TextView tv_all;
    private TextView tv_no_use;
    private TextView tv_use;
    private RelativeLayout rl_tab_position;
    private TextView tv_complete;
    /**
     * 1 by default and 2 whenever the launching intent carries an "IsUser" extra; the order
     * buttons only act in mode 2.
     */
    private int isUser = 1;
    private ConsumerCouponsDialog consumerCouponsDialog;
    private ConsumerCouponsDialog.Builder builder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_order_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mOrderType = getIntent().getIntExtra("OrderType", -1);
        // Only the presence of the extra is tested, never its value.
        if (getIntent().hasExtra("IsUser")) {
            isUser = 2;
        }
        initView();
        initRv();
    }

    private void initView() {
        tv_all = findViewById(R.id.tv_all);
        tv_no_use = findViewById(R.id.tv_no_use);
        tv_use = findViewById(R.id.tv_use);
        tv_complete = findViewById(R.id.tv_complete);

        rl_tab_position = findViewById(R.id.rl_tab_position);
        // The bar is 3dp tall and a quarter of the screen wide so it spans one of the four tabs,
        // e.g. 270px on a 1080px-wide screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        layoutParams.height = DpUtil.dp2px(3);
        layoutParams.width = SystemUtils.getScreenWidth(mContext) / 4;
        rl_tab_position.setLayoutParams(layoutParams);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tab positions are only known once the layout has been measured; the first focus while
        // the bar is still hidden places it, and later focus changes skip this because initTab
        // leaves the bar visible.
        if (hasFocus) {
            if (rl_tab_position.getVisibility() == View.GONE) {
                initTab();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume, including each return from a screen opened from this
        // list, so it relies on initRv having already assigned mRefreshView.
        mRefreshView.initData();
    }

    private void initTab() {
        int color_txt_normal = mContext.getResources().getColor(R.color.color_99);
        int color_txt_select = mContext.getResources().getColor(R.color.black);
        tv_all.setTextColor(color_txt_normal);
        tv_no_use.setTextColor(color_txt_normal);
        tv_use.setTextColor(color_txt_normal);
        tv_complete.setTextColor(color_txt_normal);

        // Stays {0, 0} for an unmatched mOrderType, which puts the bar at the left edge.
        int[] location = new int[2];

        switch (mOrderType) {
            case -1:
                tv_all.setTextColor(color_txt_select);
                // The tab's left edge in window coordinates is used directly as the bar's
                // translationX.
                tv_all.getLocationInWindow(location);
                break;
            case 0:
                tv_no_use.setTextColor(color_txt_select);
                tv_no_use.getLocationInWindow(location);
                break;
            case 1:
                tv_use.setTextColor(color_txt_select);
                tv_use.getLocationInWindow(location);
                break;
            case 3:
                tv_complete.setTextColor(color_txt_select);
                tv_complete.getLocationInWindow(location);
                break;
            default:
                break;
        }

        // Once shown, later tab changes slide the bar over 250ms with deceleration; the first
        // placement jumps straight there instead of animating in from 0.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position
                    .animate()
                    .translationX(location[0])
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
    }

    private void initRv() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);

        mAdapter = new MerchantOrderListAdapter(mContext, isUser);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnMerchantOrderBtnClick(this);

        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantOrderListBean>() {
            @Override
            public RefreshAdapter<MerchantOrderListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // mOrderType is read at call time, so after onClick changes it the next initData
                // fetches the new filter; p is passed through as CommonRefreshView supplies it.
                MainHttpUtil.getMerchantOrderList(mOrderType, p, isUser, callback);
            }

            @Override
            public List<MerchantOrderListBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b, ...]", which is a JSON array when
                // each element is a JSON object string, e.g. {"{..}", "{..}"} becomes "[{..},
                // {..}]" for fastjson to parse into beans.
                return JSON.parseArray(Arrays.toString(info), MerchantOrderListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MerchantOrderListBean> list, int listCount) {

            }

            @Override
            public void onLoadMoreSuccess(List<MerchantOrderListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab sets its filter, recolours the tabs and moves the bar, then reloads the list
        // with that filter.
        int id = view.getId();
        if (id == R.id.tv_all) {
            mOrderType = -1;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_no_use) {
            mOrderType = 0;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_use) {
            mOrderType = 1;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_complete) {
            mOrderType = 3;
            initTab();
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(MerchantOrderListBean item, int position) {
        // Returns without opening anything when canClick() reports false.
        if (!canClick()) {
            return;
        }

        Intent intent = new Intent(mContext, UnionOrderInfoActivity.class);
        // Passes the viewer mode and order id on to the detail screen under the keys "UserType"
        // and "OrderId".
        intent.putExtra("UserType", isUser);
        intent.putExtra("OrderId", item.order_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(MerchantOrderListBean bean, int position) {

    }

    @Override
    public void onMerchantOrderBtnClick(int clickType, MerchantOrderListBean bean) {

        // In mode 1 the buttons do nothing here.
        if (isUser == 2) {
            // Type 1 opens the product page; every other type acts on the order status.
            if (clickType == 1) {
                Intent intent = new Intent(mContext, ActInfoActivity.class);
                intent.putExtra("productId", bean.product_id);
                startActivity(intent);
            } else {
                switch (bean.order_status){
                    // Status 0 shows the consume code, status 1 opens evaluation only while
                    // is_discuss is 0, and other statuses are ignored.
                    case 0:
                        showDialog(bean.product_name,bean.consume_code);
                        break;
                    case 1:
                        if (bean.is_discuss==0){
                            Intent intent = new Intent(mContext, SendUnionEvaActivity.class);
                            // This screen gets the id under "OrderID", which differs in case from
                            // the detail screen's "OrderId".
                            intent.putExtra("OrderID",bean.order_id);
                            startActivity(intent);
                        }
                        break;
                }
            }
        }
    }

    private void showDialog(String name, String code) {
        // A status-0 order without consume_code gets no response to the tap.
        if (code == null) {
            return;
        }
        builder = new ConsumerCouponsDialog.Builder(mContext, name, code);
        consumerCouponsDialog = builder.create();
        // Not cancelable, so back or an outside tap does not close it; builder and dialog fields
        // are replaced on each call.
        consumerCouponsDialog.setCancelable(false);
        consumerCouponsDialog.show();
    }
}

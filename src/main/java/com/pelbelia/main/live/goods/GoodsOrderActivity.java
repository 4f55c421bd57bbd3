/*
 * Shows the user's live-shop orders in a paged list filtered by a status tab, and runs the actions
 * offered on each order row. main reads the user type, starting tab and optional room id from the
 * Intent. It then wires LiveOrderAdapter to a CommonRefreshView whose DataHelper loads each page
 * with the current mUserType and mOrderType. A tab tap changes mOrderType, moves the red indicator
 * and reloads. Row buttons lead to cancel, pay, confirm receipt, logistics, evaluation, address
 * change or extended receipt, and onResume reloads the list whenever the screen returns to the
 * front.
 */
package com.pelbelia.main.live.goods;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.evaluate.EvaluateActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveOrderAdapter;
import com.pelbelia.main.live.bean.LiveOrderBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Live-我的订单
 */
public class GoodsOrderActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<LiveOrderBean>, LiveOrderAdapter.OnLiveOrderItemButtonOnClick {

    private TextView tv_all;
    private TextView tv_pay;
    private TextView tv_send;
    private TextView tv_receiving;
    private TextView tv_complete;
    private RelativeLayout rl_tab_position;
    private ImageView imgv_tab;
    private CommonRefreshView refreshView;

    private LiveOrderAdapter mAdapter;
    private int mOrderType = -1;//-1:全部 0：待付款 1：已发货2：待收货 3：已完成
    private int mUserType = 1; //0：主播 1：观众

    /**
     * Created in main and used only by confirmReceipt to show a loading dialog during the request.
     */
    private ProgressDiglogUtils progressDiglogUtils;
    private String mRoomId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        setWindowStatusBar(this, R.color.color_d1);
        // Falls back to audience (1) and all orders (-1) when the extras are absent. roomId stays
        // null unless passed, and is only forwarded to the order details screen.
        mUserType = getIntent().getIntExtra("userType", 1);
        mOrderType = getIntent().getIntExtra("orderType", -1);
        if (getIntent().hasExtra("roomId")) {

            mRoomId = getIntent().getStringExtra("roomId");
        }

        initView();
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new LiveOrderAdapter(mContext);
        mAdapter.setmUserType(mUserType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLiveOrderItemButtonOnClick(this);

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveOrderBean>() {
            @Override
            public RefreshAdapter<LiveOrderBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback httpCallback) {
                // p is the page number chosen by CommonRefreshView. mOrderType is read at call
                // time, so after a tab change, initData fetches the newly selected status.
                MainHttpUtil.myLiveOrder(mUserType, p, mOrderType, httpCallback);
            }

            @Override
            public List<LiveOrderBean> processData(String[] info) {
                // Each info entry is one order's JSON text. Arrays.toString joins them into array
                // syntax, so {"a":1} and {"a":2} become [{"a":1}, {"a":2}], which fastjson parses
                // into the list.
                return JSON.parseArray(Arrays.toString(info), LiveOrderBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveOrderBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<LiveOrderBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }


    private void initView() {
        tv_all = findViewById(R.id.tv_all);
        tv_pay = findViewById(R.id.tv_pay);
        tv_send = findViewById(R.id.tv_send);
        tv_receiving = findViewById(R.id.tv_receiving);
        tv_complete = findViewById(R.id.tv_complete);
        rl_tab_position = findViewById(R.id.rl_tab_position);
        imgv_tab = findViewById(R.id.imgv_tab);
        refreshView = findViewById(R.id.refreshView);

        // Makes the tab indicator 3dp tall and one fifth of the screen wide, one slot per tab; a
        // 1080 px wide screen gives 216 px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        lp.height = DpUtil.dp2px(3);
        lp.width = SystemUtils.getScreenWidth(mContext) / 5;

        rl_tab_position.setLayoutParams(lp);
    }

    /**
     * Colors the selected tab red and the others black, then moves the indicator to the selected
     * tab's x position in the window.
     */
    private void initTab() {
        int black = mContext.getResources().getColor(R.color.black);
        int red = mContext.getResources().getColor(R.color.color_d1);
        tv_all.setTextColor(black);
        tv_send.setTextColor(black);
        tv_pay.setTextColor(black);
        tv_receiving.setTextColor(black);
        tv_complete.setTextColor(black);

        // Stays at 0,0 if mOrderType matches no case, which puts the indicator at the left edge.
        int[] location = new int[2];
        switch (mOrderType) {
            case -1:
                tv_all.setTextColor(red);
                tv_all.getLocationInWindow(location);
                break;
            case 0:
                tv_pay.setTextColor(red);
                tv_pay.getLocationInWindow(location);
                break;
            case 1:
                tv_send.setTextColor(red);
                tv_send.getLocationInWindow(location);
                break;
            case 2:
                tv_receiving.setTextColor(red);
                tv_receiving.getLocationInWindow(location);
                break;
            case 3:
                tv_complete.setTextColor(red);
                tv_complete.getLocationInWindow(location);
                break;
        }

        // Once visible, the indicator slides over 250 ms; the first placement jumps straight to
        // the position.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate()
                    .translationX(location[0])
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
    }

    /**
     * Runs initTab the first time the window gains focus while the indicator is still GONE, once
     * the tabs have been laid out and getLocationInWindow gives real coordinates. After initTab
     * makes the indicator visible, this check no longer fires.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && rl_tab_position.getVisibility() == View.GONE) {
            initTab();
        }
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        // Each tab sets the filter value, moves the indicator and restarts loading, which calls
        // loadData again with the new mOrderType.
        int i = v.getId();
        if (i == R.id.tv_all) {
            mOrderType = -1;
            initTab();
            refreshView.initData();
        } else if (i == R.id.tv_pay) {
            mOrderType = 0;
            initTab();
            refreshView.initData();
        } else if (i == R.id.tv_send) {
            mOrderType = 1;
            initTab();
            refreshView.initData();
        } else if (i == R.id.tv_receiving) {
            mOrderType = 2;
            initTab();
            refreshView.initData();
        } else if (i == R.id.tv_complete) {
            mOrderType = 3;
            initTab();
            refreshView.initData();
        }

    }

    @Override
    public void onItemClick(LiveOrderBean liveOrderBean, int position) {
        if (!canClick()) {
            return;
        }
        // Opens the details screen with the order id, the order's type as orderStatus, the user
        // type and is_hair; roomId is null when none was passed in.
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("orderId", liveOrderBean.order_id);
        intent.putExtra("orderStatus", liveOrderBean.type);
        intent.putExtra("userType", mUserType);
        intent.putExtra("is_hair", liveOrderBean.is_hair);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(LiveOrderBean liveOrderBean, int position) {

    }

    @Override
    public void onLiveOrderItemButtonOnClick(int button, int action, LiveOrderBean order) {
        if (!canClick()) {
            return;
        }
        // button names the tapped row button and action its operation. Button 1 cancels (2) or
        // opens logistics (4). Button 2 pays (1), confirms receipt (3) or evaluates (5). Button 3
        // changes the address (5) or extends receipt (6). Other pairs do nothing.
        if (button == 1) {
            switch (action) {
                case 2:
                    cancelOrder(order);
                    break;
                case 4:
                    // Logistics open as a web page on the app host, keyed by order_sn rather than
                    // order_id.
                    String urlLogistics = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=logistics&order_sn=" + order.order_sn;
                    WebViewActivity.forward(mContext, urlLogistics);
                    break;
            }
        } else if (button == 2) {
            switch (action) {
                case 1:
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    // Payment is keyed by order_sn under the extra name order, while the other
                    // actions pass order_id.
                    intent.putExtra("order", order.order_sn);
                    startActivity(intent);
                    break;
                case 3:
                    confirmReceipt(order);
                    break;
                case 5:
                    Intent evaluate = new Intent(mContext, EvaluateActivity.class);
                    evaluate.putExtra("order_id", order.order_id);
                    startActivity(evaluate);
                    break;
            }
        } else if (button == 3) {
            if (action == 5) {
                Intent intent = new Intent(mContext, AddressListActivity.class);
                intent.putExtra("updateAddressId", order.order_id);
                startActivity(intent);
            } else if (action == 6) {
                // Asks before extending receipt by seven days, and sends the request only on
                // confirm.
                DialogUitl.showSimpleDialog(mContext, "收货时间延长7天，是否确定延长？", "取消", "确定", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        extendReceipt(order.order_id);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void cancelOrder(LiveOrderBean order) {
        // The dismiss button reads 放弃 (give up) and the confirm button 取消 (cancel), so confirming
        // cancels the order. Code 0 shows a toast and reloads the list, and any other code shows
        // the server's message.
        DialogUitl.showSimpleDialog(mContext, "是否确定取消该订单？", "放弃", "取消", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
                MainHttpUtil.userCancelOrder(order.order_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ToastUtil.show("订单已取消");
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });

    }

    private void confirmReceipt(LiveOrderBean order) {
        DialogUitl.showSimpleDialog(mContext, "请确认已经收到货！", "取消", "确认", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
                // The loading dialog is closed on both the success and error paths.
                progressDiglogUtils.showLoadDialog("收货中...", true);
                MainHttpUtil.userConfirmReceipt(order.order_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            // Success reloads the list without a toast.
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        ToastUtil.show("网络链接失败，请稍后再试！");
                    }
                });
            }
        });
    }

    /**
     * Reloads each time the screen returns to the front, so changes made in the pay, evaluate,
     * address or details screens opened from here show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshView.initData();

    }

    /**
     * Unlike cancel and confirm receipt, success here only shows a toast and does not reload the
     * list.
     */
    private void extendReceipt(String order_id) {
        MainHttpUtil.delayedReceipt(order_id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("延长收货时间成功");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

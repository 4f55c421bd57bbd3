/*
 * Shows a streamer's seller dashboard built from an AnchorBean passed in the launching intent's
 * "info" extra, and routes taps to live, order, income, shop and after-sale screens. main() wires
 * the views, then initData() fills them from that bean. anchorBean is the shared state: initData()
 * reads it and the click handlers read its room number and type. Each time the activity is
 * restarted the dashboard is fetched again from the server, and the new bean replaces the old one
 * only when the response passes a type check. The activity also registers itself with PayUtil so
 * that a successful payment marks the deposit as paid.
 */
package com.pelbelia.main.live;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;
import com.pelbelia.main.evaluate.MerchantEvaluateListActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.relationship.MyIncomeActivity;
import com.pelbelia.main.shop.MyShopActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.utils.PayUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

/**
 * Works as its own click listener and as the payment callback for PayUtil.
 */
public class AnchorCenterActivity extends AbsActivity implements View.OnClickListener,PayUtil.PayCallBack {

    private RoundedImageView img_head;
    private TextView tv_name, tv_account, tv_id, tv_wait_money, tv_order_num, tv_today, tv_count, tv_depositmoney, tv_anchor_num;
    private RelativeLayout rl_all_order;
    private LinearLayout ll_live_show, ll_shop;
    /**
     * Dashboard data. It comes from the intent at start and is replaced by getLiveCenter(). It
     * must be set before initData() or any click handler reads it.
     */
    private AnchorBean anchorBean;
    /**
     * Order tab handed to GoodsOrderActivity: -1 for all orders, or 0, 1 and 2 for the three
     * shortcut rows. onClick sets it just before it calls startOrder().
     */
    private int orderType = -1;
    private RelativeLayout rl_all_income;
    private LinearLayout ll_wallet;
    private LinearLayout ll_my_anchor, ll_button;
    private TextView tv_goods_num;
    private LinearLayout ll_my_notice;
    private ProgressDiglogUtils progressDiglogUtils;
    private PayUtil payUtil;
    private LinearLayout ll_1, ll_2, ll_3, ll_4,ll_5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_center;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.background_main);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        payUtil = new PayUtil(this);
        // Registers this activity in PayUtil's static callback list, so paySucceed and the other
        // payment methods are called on it.
        PayUtil.addCallBack(this);
        if (getIntent().hasExtra("info")) {
            anchorBean = getIntent().getParcelableExtra("info");
        }

        // initView() ends by calling initData(), so anchorBean has to be set by this point.
        initView();
    }

    /**
     * Builds a request signature as the MD5 of the stored uid followed by a fixed suffix.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    @Override
    public void paySucceed(int payType) {
        // Marks the deposit as paid in local state only. The screen is not redrawn here, so the
        // text views keep their values until the next initData().
        anchorBean.setIsdeposit(2);
        ToastUtil.show("支付成功");
    }

    @Override
    public void payFailture(String msg) {

    }

    @Override
    public void payWaiting() {

    }

    private void initView() {
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_account = findViewById(R.id.tv_account);
        tv_id = findViewById(R.id.tv_id);
        tv_wait_money = findViewById(R.id.tv_wait_money);
        tv_order_num = findViewById(R.id.tv_order_num);
        rl_all_order = findViewById(R.id.rl_all_order);
        ll_live_show = findViewById(R.id.ll_live_show);
        ll_shop = findViewById(R.id.ll_shop);
        rl_all_income = findViewById(R.id.rl_all_income);
        ll_wallet = findViewById(R.id.ll_wallet);
        ll_my_anchor = findViewById(R.id.ll_my_anchor);
        tv_depositmoney = findViewById(R.id.tv_depositmoney);
        ll_button = findViewById(R.id.ll_button);
        tv_anchor_num = findViewById(R.id.tv_anchor_num);
        tv_today = findViewById(R.id.tv_today);
        tv_count = findViewById(R.id.tv_count);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_3 = findViewById(R.id.ll_3);
        ll_4 = findViewById(R.id.ll_4);
        ll_5 = findViewById(R.id.ll_5);
        ll_my_notice = findViewById(R.id.ll_my_notice);

        initData();
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any navigation happens.
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        // Every action needs a logged-in user, so a logged-out tap opens login instead of the
        // target screen.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        if (id == R.id.ll_live_show) {
            startLive();
        } else if (id == R.id.rl_all_order || id == R.id.ll_order) {
            orderType = -1;
            startOrder();
        } else if (id == R.id.ll_1) {
            orderType = 0;
            startOrder();
        } else if (id == R.id.ll_2) {
            orderType = 1;
            startOrder();
        } else if (id == R.id.ll_3) {
            orderType = 2;
            startOrder();
        } else if (id == R.id.ll_4) {
            startActivity(new Intent(mContext, MerchantEvaluateListActivity.class));
        } else if (id == R.id.ll_shop) {
            startActivity(new Intent(mContext, MyShopActivity.class));
        } else if (id == R.id.ll_my_notice) {
            // Asks the server for the user's existing live notice. Code 0 opens it by scene id
            // with source 1. Code 1001 means no notice exists, so the user is offered the
            // live-start screen to create one. Any other code shows the server message.
            MainHttpUtil.getMyLiveNotice(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // Only the first element of info is parsed, and its "scene_id" field is
                        // used.
                        JSONObject obj = JSON.parseObject(info[0]);
                        Intent intent = new Intent(mContext, LiveNoticeActivity.class);
                        intent.putExtra("sceneId", obj.getString("scene_id"));
                        intent.putExtra("source", 1);
                        mContext.startActivity(intent);
                    } else if (code == 1001) {
                        DialogUitl.showSimpleDialog(mContext, "您还没有创建直播预告，是否创建？", "取消", "创建", true, true, new DialogUitl.SimpleCallback() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                dialog.dismiss();
                                startLive();
                            }
                        });
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        } else if (id == R.id.ll_button) {
            Intent intent = new Intent(mContext, LiveUserCenterActivity.class);
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        } else if (id == R.id.rl_all_income || id == R.id.ll_wait) {
            Intent intent = new Intent(mContext, MyIncomeActivity.class);
            // Passes the bean's is_type so the income screen knows which user type it is showing.
            intent.putExtra("userType", anchorBean.getIs_type());
            startActivity(intent);
        } else if (id == R.id.ll_wallet) {
            startActivity(new Intent(mContext, WalletDetailsActivity.class));
        } else if (id == R.id.ll_my_anchor) {
            // The row is only clickable in practice when initData() made it visible, which happens
            // only for is_type 1.
            if (ll_my_anchor.getVisibility() != View.VISIBLE) {
                return;
            }
            startActivity(new Intent(mContext, MyAnchorActivity.class));
        } else if (id == R.id.ll_my_live) {
            Intent intent = new Intent(this, MyLiveActivity.class);//播放
            // Opens the user's own live room by its room number, with the current uid as the
            // anchor.
            intent.putExtra("roomId",anchorBean.getRoom_number_id());
            intent.putExtra("anchorId", CommonAppConfig.getInstance().getUid());
            startActivity(intent);
        } else if (id == R.id.ll_5) {
            startActivity(new Intent(mContext, After_sale_merchantActivity.class));
        }
    }

    private void startLive() {
        Intent intent = new Intent(mContext, LiveShowStartActivity.class);
        // Note the key "RoomId" here, while the other screens receive "roomId".
        intent.putExtra("RoomId", anchorBean.getRoom_number_id());
        startActivity(intent);
    }

    private void startOrder() {
        Intent intent = new Intent(mContext, GoodsOrderActivity.class);
        // userType 1 opens the order list from the seller side. orderType carries the tab chosen
        // in onClick.
        intent.putExtra("userType", 1);
        intent.putExtra("orderType", orderType);
        intent.putExtra("roomId", anchorBean.getRoom_number_id());
        startActivity(intent);
    }

    private void initData() {
        // The avatar comes from the logged-in user's profile rather than from anchorBean.
        ImgLoader.display(mContext, CommonAppConfig.getInstance().getUserBean().getAvatar(), img_head);
        tv_name.setText(anchorBean.getRoom_autograph());
        tv_account.setText(anchorBean.getAccount_balance());
        tv_wait_money.setText(anchorBean.getSettlement());
        tv_order_num.setText(String.valueOf(anchorBean.getOrder_today()));
        tv_id.setText("直播间ID：".concat(anchorBean.getRoom_number_id()));
        tv_today.setText(anchorBean.getReduce_balance());
        tv_count.setText(anchorBean.getVideomoney());

        tv_depositmoney.setText("保证金：".concat(anchorBean.getDepositmoney()));
        tv_goods_num.setText(anchorBean.getCount());

        // Only is_type 1 shows the "my anchors" row. For example, with is_type 1 and givevideouser
        // 3, the row is visible and the label reads the prefix followed by 3. With givevideouser 0
        // the label is hidden. Any other is_type makes the row INVISIBLE, which keeps its layout
        // space, and hides the label with GONE.
        if (anchorBean.getIs_type() == 1) {
            ll_my_anchor.setVisibility(View.VISIBLE);
            if (anchorBean.getGivevideouser() > 0) {
                tv_anchor_num.setVisibility(View.VISIBLE);
                tv_anchor_num.setText("当前账号剩余免费开通主播名额："+anchorBean.getGivevideouser());
            } else {
                tv_anchor_num.setVisibility(View.GONE);
            }
        } else {
            ll_my_anchor.setVisibility(View.INVISIBLE);
            tv_anchor_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the dashboard each time the user comes back from another screen, so balances
        // and counts reflect actions taken there.
        getLiveCenter();
    }

    private void getLiveCenter() {
        // Shows a loading dialog. Both the success path and the error path close it, but only if
        // it is still showing.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.liveCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    AnchorBean tempData = new Gson().fromJson(info, AnchorBean.class);
                    // The user's auth type is saved from every successful response, even when the
                    // bean itself is then thrown away.
                    AppTypeConfig.writeUserAuth(tempData.getIs_type());
                    // Only a response with type 1 replaces anchorBean and redraws the views.
                    // Otherwise the earlier data stays on screen.
                    if (tempData.getType() == 1) {
                        anchorBean = tempData;
                        initData();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                // A network failure leaves the current data in place and shows a
                // connection-failure toast.
                ToastUtil.show("网络链接失败！");
            }
        });
    }
}

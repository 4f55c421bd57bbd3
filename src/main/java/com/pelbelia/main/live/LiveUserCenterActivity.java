/*
 * Shows the live-shopping user center. The header comes from the locally cached user bean, and
 * each resume sends a liveUserCenter request that fills the balance, income, wallet, address count
 * and a member-level badge. Order tiles open GoodsOrderActivity with an orderType code, and the
 * other rows open the address, evaluation, after-sale, fans, income and wallet screens. The bottom
 * button either fetches anchor-center data and opens AnchorCenterActivity, or runs getData, which
 * steps the user through paying for a live room, agreeing to the agreement overlay and real-name
 * authentication. Payment results arrive over EventBus as OtherPayEvent, so main registers and
 * onDestroy unregisters.
 */
package com.pelbelia.main.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.OtherPayEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.AuthActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.evaluate.My_EvaluateActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.relationship.MyIncomeActivity;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveUserCenterActivity extends AbsActivity implements View.OnClickListener{
    private RoundedImageView img_head;
    private TextView tv_name;
    private RelativeLayout rl_all_order;
    private ProgressDiglogUtils progressDiglogUtils;
    private TextView tv_address_num;
    private LinearLayout  ll_address;
    private ImageView img_button;
    private TextView tv_button;
    private RelativeLayout rl_xieyi;
    private TextView tv_xieyi;
    private TextView tv_cancel;
    private TextView tv_agree;
    private RelativeLayout rl_all_fans;
    private TextView tv_today;
    private TextView tv_count;
    private RelativeLayout rl_all_income;
    private TextView tv_memberType;
    private TextView tv_wallet;
    private LinearLayout ll_wallet;
    private LinearLayout ll_button;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;

    /**
     * Order filter handed to GoodsOrderActivity: -1 all, 0 awaiting shipment, 1 awaiting receipt,
     * 2 refunds. onClick sets it immediately before calling startOrder, which reads it.
     */
    private int orderType=-1;
    /**
     * Copied from is_live_money in getData, where 0 means the live-room fee is unpaid. A
     * successful payment event sets it to 1.
     */
    private int isPay=0;
    /**
     * Copied from is_real_name in getData. A value of 0 makes getData show the agreement overlay
     * instead of checking the review state.
     */
    private int isUpdate=0;
    /**
     * Decides what ll_button does. When it is 1 the button fetches anchor-center data; when it is
     * 0 the button runs the live-room opening flow in getData. The initial value is always
     * overwritten in main.
     */
    private int activityType=1;//type=1  查看个人中心   type=0  查看主播中心
    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_user_center;
    }

    @Override
    protected void main() {
        setWindowStatusBar(LiveUserCenterActivity.this,R.color.background_main);
        // This registration is paired with unregister in onDestroy, which stops pay events from
        // being delivered to a finished activity.
        EventBus.getDefault().register(LiveUserCenterActivity.this);
        progressDiglogUtils=new ProgressDiglogUtils(mContext);
        // initView must run before the branches below, because they write to tv_button, img_button
        // and ll_button.
        initView();
        // Only the presence of the "type" extra matters, not its value. With it the button reads
        // "switch to anchor" with the switch icon; without it the button reads "upgrade to anchor"
        // with the apply icon.
        if (getIntent().hasExtra("type")){
            activityType=1;
            tv_button.setText("切换为主播");
            img_button.setImageResource(R.mipmap.ic_live_switch_user);
        }else {
            activityType=0;
            tv_button.setText("升级为主播");
            img_button.setImageResource(R.mipmap.ic_live_apply_anchor);
        }
        // Any "isMall" extra hides the switch/upgrade button, whatever its value.
        if (getIntent().hasExtra("isMall")){
            ll_button.setVisibility(View.GONE);
        }
        // A "GoAuth" extra starts the live-room status check right away instead of waiting for a
        // button tap.
        if (getIntent().hasExtra("GoAuth")){
            getData();
        }
    }

    /**
     * Binds every view and routes the clickable rows to onClick. It also fills the avatar and
     * nickname from CommonAppConfig's cached user bean, without a network call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        img_head=findViewById(R.id.img_head);
        tv_name=findViewById(R.id.tv_name);
        rl_all_order=findViewById(R.id.rl_all_order);
        ll_address=findViewById(R.id.ll_address);
        tv_button=findViewById(R.id.tv_button);
        img_button=findViewById(R.id.img_button);
        rl_xieyi=findViewById(R.id.rl_xieyi);
        tv_xieyi=findViewById(R.id.tv_xieyi);
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_agree=findViewById(R.id.tv_agree);
        rl_all_fans=findViewById(R.id.rl_all_fans);
        tv_today=findViewById(R.id.tv_today);
        tv_count=findViewById(R.id.tv_count);
        rl_all_income=findViewById(R.id.rl_all_income);
        tv_memberType=findViewById(R.id.tv_memberType);
        tv_wallet=findViewById(R.id.tv_wallet);
        ll_wallet=findViewById(R.id.ll_wallet);
        ll_button=findViewById(R.id.ll_button);
        tv_address_num=findViewById(R.id.tv_address_num);
        ll_1=findViewById(R.id.ll_1);
        ll_2=findViewById(R.id.ll_2);
        ll_3=findViewById(R.id.ll_3);
        ll_4=findViewById(R.id.ll_4);
        ll_5=findViewById(R.id.ll_5);

        rl_all_order.setOnClickListener(LiveUserCenterActivity.this);
        ll_1.setOnClickListener(LiveUserCenterActivity.this);
        ll_2.setOnClickListener(LiveUserCenterActivity.this);
        ll_3.setOnClickListener(LiveUserCenterActivity.this);
        ll_4.setOnClickListener(LiveUserCenterActivity.this);
        ll_5.setOnClickListener(LiveUserCenterActivity.this);
        ll_address.setOnClickListener(LiveUserCenterActivity.this);
        tv_xieyi.setOnClickListener(LiveUserCenterActivity.this);
        tv_cancel.setOnClickListener(LiveUserCenterActivity.this);
        tv_agree.setOnClickListener(LiveUserCenterActivity.this);
        rl_all_fans.setOnClickListener(LiveUserCenterActivity.this);
        rl_all_income.setOnClickListener(LiveUserCenterActivity.this);
        ll_wallet.setOnClickListener(LiveUserCenterActivity.this);
        ll_button.setOnClickListener(LiveUserCenterActivity.this);

        //加载头像信息
        ImgLoader.display(mContext, CommonAppConfig.getInstance().getUserBean().getAvatar(),img_head);
        tv_name.setText(CommonAppConfig.getInstance().getUserBean().getUserNiceName());
        // Consumes touches that reach the agreement overlay itself, so taps on its background
        // don't fall through to the rows beneath while it is visible.
        rl_xieyi.setOnTouchListener((view, event) -> 	{
            return true;
        });
    }

    /**
     * Called from onResume, so the figures reload every time the screen returns to the foreground,
     * for example after the order or payment screens. Code 0 fills the stats, 1001 sends the user
     * to login and closes, and any other code or a network error shows a toast and closes.
     */
    private void initData() {
        MainHttpUtil.liveUserCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code==0){
                    JSONObject jsonObject= JSON.parseObject(info);

                    tv_today.setText(jsonObject.getString("reduce_balance"));
                    tv_count.setText(jsonObject.getString("videomoney"));
                    tv_wallet.setText(jsonObject.getString("account_money"));
                    tv_address_num.setText(jsonObject.getString("address_sum"));
                    // Codes 1, 2 and 3 each get their own label and background. Any other value,
                    // including 0, takes the default "普通" badge. Example: userclass 2 shows "帮主"
                    // on bg_radius_3_ffa.
                    int userclass = jsonObject.getInteger("userclass");
                    switch (userclass){
                        default://普通会员
                            tv_memberType.setText("普通");
                            tv_memberType.setBackgroundResource(R.drawable.bg_radius_3_96);
                            break;
                        case 1://群主
                            tv_memberType.setText("群主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_radius_3_ce);
                            break;
                        case 2://帮主
                            tv_memberType.setText("帮主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_radius_3_ffa);
                            break;
                        case 3://盟主
                            tv_memberType.setText("盟主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_radius_3_d1);
                            break;
                    }
                }else if (code==1001){
                    ToastUtil.show(msg);
                    LoginActivity.forward(mContext);
                    finish();
                }else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败！");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when canClick() returns false.
        if (!canClick()){
            return;
        }
        // Matches the clicked view by reference against the fields bound in initView.
        if (v==rl_all_order){
            //去查看全部订单
            orderType=-1;
            startOrder();
        }else if (v==ll_1){
            //去查看待发货订单
            orderType=0;
            startOrder();
        }else if (v==ll_2){
            //去查看待收货订单
            orderType=1;
            startOrder();
        }else if (v==ll_3){
            //去查看退款订单
            orderType=2;
            startOrder();
        }else if (v==ll_4){
            //去查看待评价订单
            startActivity(new Intent(mContext, My_EvaluateActivity.class));
        }else if (v==ll_address){
            //收货地址
            Intent intent=new Intent(mContext, AddressListActivity.class);
            intent.putExtra("IsLook",1);
            startActivity(intent);
        }else if (v==ll_button){
            //切换用户
            if (activityType==1){
                //主播中心
                MainHttpUtil.liveCenter(new HttpCallback2() {
                    @Override
                    public void onSuccess(int code, String msg, String info) {
                        // Only code 0 opens the anchor center. Gson parses the info into an
                        // AnchorBean, which is passed as the "info" extra, so AnchorBean has to be
                        // Serializable or Parcelable for putExtra to accept it. No onError
                        // override is given here, so network failures fall back to HttpCallback2's
                        // default handling.
                        if (code == 0) {
                            Intent intent = new Intent(mContext, AnchorCenterActivity.class);
                            intent.putExtra("info", new Gson().fromJson(info, AnchorBean.class));
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }else {
                //个人中心
                getData();
            }
        }else if (v==tv_agree){
            //同意协议
            startActivity(new Intent(mContext, AuthActivity.class));
            // The overlay is hidden while AuthActivity starts, so returning from authentication
            // lands on the plain center view.
            rl_xieyi.setVisibility(View.GONE);
        }else if (v==tv_cancel){
            //不同意协议
            rl_xieyi.setVisibility(View.GONE);
        }else if (v==tv_xieyi){
            // The service agreement is served from CommonAppConfig.HOST and opened in the in-app
            // web view.
            String url=CommonAppConfig.HOST+"/index.php?g=Appapi&m=Shoppings&a=serviceAgreement";
            WebViewActivity.forward2(mContext,url);
        }else if (v==rl_all_fans){
            startActivity(new Intent(mContext, MyRecommendActivity.class));
        }else if (v==rl_all_income){
            //总收益 查看明细
            Intent intent1=new Intent(mContext, MyIncomeActivity.class);
            intent1.putExtra("userType",0);
            startActivity(intent1);
        }else if (v==ll_5){
            //售后订单列表
            startActivity(new Intent(mContext, After_sale_Activity.class));
        }else if (v==ll_wallet){
            //查看钱包详情
            startActivity(new Intent(mContext, WalletDetailsActivity.class));
        }
    }
    /**
     * Queries the live-room status and moves the user to the next step. If the fee is unpaid it
     * shows a pay dialog; if paid with no real-name submission it shows the agreement overlay;
     * otherwise it reacts to the review state. On code 1001 it opens login but, unlike initData,
     * leaves this screen open. Other codes are not checked before the info is parsed.
     */
    private void getData() {
        MainHttpUtil.getLiveMoeny(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code==1001){
                    ToastUtil.show("登录已过期");
                    LoginActivity.forward(mContext);
                    return;
                }
                JSONObject jsonObject= JSON.parseObject(info);
                // Payment is checked before authentication, so an unpaid user never reaches the
                // agreement or review steps.
                isPay=jsonObject.getInteger("is_live_money");
                isUpdate=jsonObject.getInteger("is_real_name");
                if (isPay==0){
                    //未付款
                    String money=jsonObject.getString("money");
                    // Example: a money value of "99" builds a prompt saying 99 yuan must be paid
                    // to open the live room.
                    String string="开通直播间需要支付"+ money+"元，支付成功后即可立即开启直播。";
                    DialogUitl.showSimpleDialog(mContext, string, "取消", "开通", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            // OrderPayActivity receives the fee and the account balance, both
                            // taken from this same response.
                            Intent intent=new Intent(mContext, OrderPayActivity.class);
                            intent.putExtra("PayName",1);  //1  直播间
                            intent.putExtra("PayMoney",money);
                            intent.putExtra("AccountMoney",jsonObject.getString("account_money"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }else {
                    //未提交认证
                    if (isUpdate==0){
                        // Shows the agreement overlay; its agree button continues to AuthActivity.
                        rl_xieyi.setVisibility(View.VISIBLE);
                    }else {
                        // Review state: 0 shows a pending notice, 2 offers to resubmit, and any
                        // other value is treated as approved.
                        int type=jsonObject.getInteger("type");
                        switch (type){
                            case 0://审核中
                                DialogUitl.showSimpleDialog(mContext, "您的实名认证信息已提交，审核中！", null, "我知道了", true, true, new DialogUitl.SimpleCallback() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog, String content) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            case 2:
                                DialogUitl.showSimpleDialog(mContext, "您的实名认证信息审核失败请重新提交认证！", null, "重新认证", true, true, new DialogUitl.SimpleCallback() {
                                    @Override
                                    public void onConfirmClick(Dialog dialog, String content) {
                                        startActivity(new Intent(mContext, AuthActivity.class));
                                    }
                                });
                                break;
                            default:
                                // An approved user is told to enter through the personal center,
                                // and this screen closes.
                                ToastUtil.show("认证通过，请点击个人中心进入！");
                                finish();
                                break;
                        }

                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                // Unlike initData, a network error here only shows a toast and keeps the screen
                // open.
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    private void startOrder() {
        // Always passes userType 2 together with the orderType that onClick set just before.
        Intent intent2=new Intent(mContext, GoodsOrderActivity.class);
        intent2.putExtra("userType",2);
        intent2.putExtra("orderType",orderType);
        startActivity(intent2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after main as well as on every later return, so initData is not
        // called from main.
        initData();
    }

    //监听返回按钮点击
    @Override
    public void onBackPressed() {
        // Back first closes the agreement overlay if it is visible; only a later press leaves the
        // screen.
        if (rl_xieyi.getVisibility()==View.VISIBLE){
            rl_xieyi.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**支付结果 **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveOpenEvent(OtherPayEvent event){
        // Only events with mType 1 are handled; all other types are ignored.
        if (event.getmType()==1){
            switch (event.getResultType()){
                case 1://支付成功
                    // On success the agreement overlay is shown directly without a new getData
                    // request, so the next step is authentication. Result types other than 1 to 3
                    // do nothing.
                    isPay=1;
                    ToastUtil.show("支付成功");
                    rl_xieyi.setVisibility(View.VISIBLE);
                    break;
                case 2://支付中
                    ToastUtil.show("支付结果待确认");
                    break;
                case 3://支付失败
                    ToastUtil.show(event.getMsg());
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no pay event reaches the activity while it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

/*
 * Loads one merchant's profile with MainHttpUtil.getUnionMerchantInfo and fills the header,
 * settings rows and booking switch from the returned JSON object. Rows either open other screens
 * (wallet, orders, reviews, photos, collect money, scanner, logo editor) or show input dialogs
 * whose text is saved through updateInfo or setOpenTime, which change the displayed value only
 * when the server returns code 0. The initializing flag keeps the switch listener from sending an
 * edit while getData sets its first state. getData runs on start and again after a payment event
 * on the EventBus or a RESULT_OK from the logo screen, and a scan result is forwarded to the code
 * write-off screen.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.event.O2OPaySuccessEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.UserBackgroundImgActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.utils.PayUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantInfoActivity extends AbsActivity implements View.OnClickListener, PayUtil.PayCallBack {
    private RoundedImageView img_logo;
    private TextView tv_name;
    private TextView tv_memberType;
    private SwitchButton switchButton;
    private TextView tv_money;
    private TextView tv_desc;
    private TextView tv_time;
    private RelativeLayout rl_wallet;
    private RelativeLayout rl_money;
    private RelativeLayout rl_desc;
    private RelativeLayout rl_time;
    private LinearLayout ll_center;
    private LinearLayout ll_all;
    private LinearLayout ll_no_use;
    private LinearLayout ll_use;
    private LinearLayout ll_eva;
    private RelativeLayout rl_list;
    private TextView tv_all_order;
    private String merchantId;
    /**
     * Stays true until the first full parse in getData finishes; while true, switch changes are
     * not sent to the server.
     */
    private boolean initializing = true;
    private LinearLayout ll_scan;
    private ProcessResultUtil mProcessResultUtil;
    private ProgressDiglogUtils progressDiglogUtils;
    private RelativeLayout rl_open_time;
    private TextView tv_open_time;
    /**
     * URL of the shop picture from the last load, passed on to the collect-money and logo screens.
     */
    private String imgLogo;
    private RelativeLayout rl_photo;
    private RelativeLayout rl_collect_money;
    /**
     * Mirrors is_subscribe from the last load; true for any value other than 0.
     */
    private boolean isOpen;
    /**
     * Request code for the logo screen, matched in onActivityResult to reload the profile.
     */
    private static int RequestCode = 54321;
    private TextView tv_apply;
    private PayUtil payUtil;
    private RelativeLayout rl_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_merchant_info;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil(this);
        // Registered here and unregistered in onDestroy, so onO2OPaySuccessEvent can reload data
        // while the screen exists.
        EventBus.getDefault().register(this);
        payUtil = new PayUtil(this);
        payUtil.addCallBack(this);
        merchantId = getIntent().getStringExtra("merchantId");
        initView();
        // initView must run first so the callbacks in getData find every view assigned.
        getData();
    }

    private void initView() {
        rl_wallet = findViewById(R.id.rl_wallet);
        rl_time = findViewById(R.id.rl_time);
        rl_list = findViewById(R.id.rl_list);
        img_logo = findViewById(R.id.img_logo);
        tv_name = findViewById(R.id.tv_name);
        switchButton = findViewById(R.id.switchButton);
        tv_money = findViewById(R.id.tv_money);
        tv_desc = findViewById(R.id.tv_desc);
        tv_time = findViewById(R.id.tv_time);
        rl_money = findViewById(R.id.rl_money);
        rl_desc = findViewById(R.id.rl_desc);
        ll_center = findViewById(R.id.ll_center);
        tv_all_order = findViewById(R.id.tv_all_order);
        ll_all = findViewById(R.id.ll_all);
        ll_no_use = findViewById(R.id.ll_no_use);
        ll_use = findViewById(R.id.ll_use);
        ll_eva = findViewById(R.id.ll_eva);
        ll_scan = findViewById(R.id.ll_scan);
        rl_collect_money = findViewById(R.id.rl_collect_money);
        rl_open_time = findViewById(R.id.rl_open_time);
        tv_open_time = findViewById(R.id.tv_open_time);
        rl_photo = findViewById(R.id.rl_photo);
        tv_memberType = findViewById(R.id.tv_memberType);
        tv_apply = findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        rl_open_time.setOnClickListener(this);
        rl_collect_money.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_no_use.setOnClickListener(this);
        ll_use.setOnClickListener(this);
        ll_eva.setOnClickListener(this);
        ll_center.setOnClickListener(this);
        rl_wallet.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_desc.setOnClickListener(this);
        rl_list.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        // Type 1 sends "1" when checked and "0" when unchecked, the same encoding the server uses
        // for is_subscribe.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (initializing) return;
            updateInfo(1, isChecked ? "1" : "0");
        });
    }
    //get Data
    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        // A non-zero code or a network error shows a toast and closes the screen, since there is
        // no profile to show.
        MainHttpUtil.getUnionMerchantInfo(merchantId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(info[0]);
                        tv_name.setText(jsonObject.getString("shop_name"));
                        imgLogo = jsonObject.getString("shop_picture");
                        ImgLoader.displayAvatar(mContext, imgLogo, img_logo);
                        // The apply button is shown only when both values are below 2; e.g.
                        // isshopcheck 1 with agentclass 3 hides it.
                        if ((jsonObject.getInt("isshopcheck") < 2 && jsonObject.getInt("agentclass") < 2)) {
                            tv_apply.setVisibility(View.VISIBLE);
                        } else {
                            tv_apply.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(jsonObject.getString("nickname"))) {//会员等级
                            tv_memberType.setVisibility(View.GONE);
                        } else {
                            tv_memberType.setVisibility(View.VISIBLE);
                            tv_memberType.setText(jsonObject.getString("nickname"));
                        }
                        // getString throws JSONException when a key is absent, which skips every
                        // later field and leaves initializing true, so switch taps then send
                        // nothing.
                        String open = jsonObject.getString("business_time");
                        if (TextUtils.isEmpty(open)) {
                            tv_open_time.setText("未填写");
                        } else {
                            tv_open_time.setText(open);//营业时间
                        }
                        // Any value above 0 is shown with a currency prefix, e.g. 25.5 becomes "¥
                        // 25.5"; 0 or less shows the unset text.
                        if (jsonObject.getDouble("avg_cost") > 0) {
                            tv_money.setText("¥ " + jsonObject.getString("avg_cost"));//人均消费，若为0，则是未设置
                        } else {
                            tv_money.setText("未设置");
                        }
                        // The same business_time feeds two views with different tests:
                        // tv_open_time only checks for empty, while tv_time needs more than one
                        // character, so "9" appears in tv_open_time but shows as unset here.
                        if (jsonObject.getString("business_time").length() > 1) {
                            tv_time.setText(jsonObject.getString("business_time"));//营业时间，若字符串长度不大于1，则为未设置
                        } else {
                            tv_time.setText("未设置");
                        }
                        if (jsonObject.getInt("is_subscribe") == 0) {//是否开启预约功能 1:开启  0：关闭
                            isOpen = false;
                            switchButton.setChecked(isOpen);
                        } else {
                            isOpen = true;
                            switchButton.setChecked(isOpen);
                        }
                        if (TextUtils.isEmpty(jsonObject.getString("remark"))) {//店铺备注信息，若为空，则未填写
                            tv_desc.setText("未填写");
                        } else {
                            tv_desc.setText(jsonObject.getString("remark"));
                        }
                        // Cleared only after every field above is filled, so toggles made by the
                        // user from now on are sent.
                        initializing = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();
            }
        });
    }
    //设置状态栏颜色
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // On API 21 and later it lets the window draw the system bar background and applies the
        // color resource; older versions change nothing, and any exception is printed rather than
        // thrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields assigned in initView; a view with no
        // matching branch does nothing.
        if (view == rl_wallet) {//钱包
            Intent intent = new Intent();
            intent.putExtra("merchantId", merchantId);
            intent.setAction("com.sjzc.century.activity.merchantFinance");
            startActivity(intent);
        } else if (view == rl_money) {//设置人均消费
            DialogUitl.showSimpleInputDialog(mContext, "设置人均消费", 1, (dialog, content) -> {
                dialog.dismiss();
                // An empty entry closes the dialog without sending anything, leaving the old value
                // on screen.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                updateInfo(2, content);
            });
        } else if (view == rl_desc) {//设置店铺签名
            DialogUitl.showSimpleInputDialog(mContext, "设置店铺签名", 0, (dialog, content) -> {
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                updateInfo(3, content);
            });
        } else if (view == rl_list) {//预约
            // Opening the booking list requires a logged-in user; otherwise the login screen opens
            // instead.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent = new Intent(mContext, MerchantAppointmentListActivity.class);
            // "1" keeps the list's default title and asks the server for this merchant's bookings.
            intent.putExtra("isMerchant", "1");
            startActivity(intent);
        } else if (view == ll_center) {//联盟中心
            startActivity(new Intent(mContext, ActCenterActivity.class));
        } else if (view == tv_all_order || view == ll_all) {//全部订单
            Intent intent = new Intent(mContext, MerchantOrderListActivity.class);
            // OrderType selects the tab: -1 for all orders, 0 for unused, 1 for used.
            intent.putExtra("OrderType", -1);
            startActivity(intent);
        } else if (view == ll_no_use) {//未使用
            Intent intent = new Intent(mContext, MerchantOrderListActivity.class);
            intent.putExtra("OrderType", 0);
            startActivity(intent);
        } else if (view == ll_use) {//已使用
            Intent intent = new Intent(mContext, MerchantOrderListActivity.class);
            intent.putExtra("OrderType", 1);
            startActivity(intent);
        } else if (view == ll_eva) {//评论
            Intent intent = new Intent(mContext, UnionEvaListActivity.class);
            intent.putExtra("UserType", "1");
            startActivity(intent);
        } else if (view == ll_scan) {//扫一扫
            // A false canClick drops the tap.
            if (!canClick())
                return;
            // The scanner opens only through the callback passed with the storage and camera
            // permissions; its result arrives in onActivityResult under
            // CaptureActivity2.REQUEST_CODE_SCAN.
            mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new Runnable() {
                @Override
                public void run() {
                    CaptureActivity2.forward2((Activity) mContext, merchantId);
                }
            });
        } else if (view == rl_collect_money) {//向用户收款
            Intent intent = new Intent(mContext, CollectMoneyActivity.class);
            intent.putExtra("ShopId", merchantId);
            intent.putExtra("ShopImg", imgLogo);
            startActivity(intent);
        } else if (view == rl_open_time) {//营业时间
            // setOpenTime is called before the dialog closes, and tv_open_time changes only when
            // the server accepts the text.
            DialogUitl.showSimpleInputDialog(mContext, "设置营业时间", "请输入您的营业时间", 0, 30, (dialog, s) -> {
                setOpenTime(s);
                dialog.dismiss();
            });
        } else if (view == tv_apply) {//商户入驻
            // The page URL carries the uid from CommonAppConfig and the signature from getSign as
            // query parameters.
            String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=equity&isApp=1&uid=" + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, url);
        } else if (view == rl_photo) {
            Intent intent = new Intent(mContext, MerchantPhotoActivity.class);
            intent.putExtra("ShopId", merchantId);
            startActivity(intent);
        } else if (view == img_logo) {
            Intent intent = new Intent(mContext, UserBackgroundImgActivity.class);
            intent.putExtra("BgImg", imgLogo);
            intent.putExtra("IsShop", 1);
            // Opened for a result so a RESULT_OK under RequestCode reloads the profile with the
            // new picture.
            startActivityForResult(intent, RequestCode);
        }
    }

    /**
     * 修改信息
     *
     * @param type     1 开启预约
     *                 2 设置人均消费
     *                 3 设置店铺签名
     */
    private void updateInfo(int type, String content) {
        // type and content are sent unchanged; on code 0, type 2 shows the amount with a "¥ "
        // prefix, type 3 shows the text, and type 1 changes no text because the switch already
        // shows the new state. Any other code only shows the server message.
        MainHttpUtil.setUnionMerchantEdit(type, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (type == 2) {//人均消费
                        tv_money.setText("¥ " + content);
                    } else if (type == 3) {//店铺签名
                        tv_desc.setText(content);
                    }

                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /*设置营业时间*/
    private void setOpenTime(final String s) {
        MainHttpUtil.setOpenTime(s, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    tv_open_time.setText(s);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    // 支付成功
    @Override
    public void paySucceed(int orderId) {
        // Hides the apply button at once, without waiting for a reload.
        tv_apply.setVisibility(View.GONE);
    }

    @Override
    public void payFailture(String msg) {

    }

    @Override
    public void payWaiting() {

    }

    public String getSign() {
        // MD5 of the uid stored in SpUtil followed by a fixed suffix; the result is the sign
        // parameter in the apply URL.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any later payment event from reaching this
        // instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so getData can touch the views directly; the reload refreshes
     * fields such as the apply button after a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onO2OPaySuccessEvent(O2OPaySuccessEvent e) {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            getData();
        } else if (requestCode == CaptureActivity2.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {//扫到的消费码去核销
            Intent intent = new Intent(mContext, CodeWrieOffActivity.class);
            intent.putExtra("ShopId", merchantId);
            intent.putExtra("ConsumptionCode", data.getStringExtra("codedContent"));
            startActivity(intent);
        }
    }
}

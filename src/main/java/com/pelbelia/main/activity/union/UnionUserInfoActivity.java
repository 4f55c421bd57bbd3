/*
 * Shows the signed-in user's union profile page and routes taps to order, appointment, evaluation,
 * collection, wallet, customer-service, merchant and scan screens. main() builds the progress
 * dialog, permission helper and the reusable popup before any tap is handled, and onClick reads
 * them later. Tapping the apply image asks the server about the user's merchant status and picks a
 * screen from the result code. The more button opens a popup menu and runs the brightness
 * animation, which runs again when the popup closes, so the bright flag flips once on open and
 * once on close.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class UnionUserInfoActivity extends AbsActivity implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private boolean bright = false;
    private AnimUtil animUtil;
    /**
     * Passed to AnimUtil as the duration of each brightness animation; the alpha runs from
     * START_ALPHA to END_ALPHA.
     */
    private static final long DURATION = 500;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private ImageView btn_more;
    private TextView tv_name;
    private RoundedImageView img_head;
    protected ProcessResultUtil mProcessResultUtil;
    private ProgressDiglogUtils progressDiglogUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_user;
    }

    /**
     * The helpers must be created before initView and initPop, because onClick and getMerchantAuth
     * use progressDiglogUtils and mProcessResultUtil.
     */
    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil(this);
        initView();
        initPop();
    }

    /**
     * Avatar and nickname come from the cached user bean once, when the screen is built, and are
     * not refreshed later.
     */
    private void initView() {
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        btn_more = findViewById(R.id.btn_more);
        ImgLoader.display(mContext, CommonAppConfig.getInstance().getUserBean().getAvatar(), img_head);
        tv_name.setText(CommonAppConfig.getInstance().getUserBean().getUserNiceName());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Appointments need a signed-in user; otherwise the login screen opens instead. Note that
        // isMerchant is passed as the string "0", so the receiver must read it as a string.
        if (id == R.id.ll_appointment) {
                if(CommonAppConfig.getInstance().isLogin() == false){
                    LoginActivity.forward(mContext);
                }else {
                    Intent intent2 = new Intent(mContext, MerchantAppointmentListActivity.class);
                    intent2.putExtra("isMerchant", "0");
                    startActivity(intent2);
                }
        } else if (id == R.id.tv_all_order) {
                Intent intent2 = new Intent(mContext, MerchantOrderListActivity.class);
                intent2.putExtra("OrderType", -1);
                intent2.putExtra("IsUser", 2);
                startActivity(intent2);
        } else if (id == R.id.ll_no_use) {
                Intent intent1 = new Intent(mContext, MerchantOrderListActivity.class);
                intent1.putExtra("OrderType", 0);
                intent1.putExtra("IsUser", 2);
                startActivity(intent1);
        } else if (id == R.id.ll_ok) {
                Intent intent3 = new Intent(mContext, MerchantOrderListActivity.class);
                intent3.putExtra("OrderType", 1);
                intent3.putExtra("IsUser", 2);
                startActivity(intent3);
        } else if (id == R.id.ll_refund) {
                Intent intent4 = new Intent(mContext, MerchantOrderListActivity.class);
                intent4.putExtra("OrderType", 3);
                intent4.putExtra("IsUser",2);
                startActivity(intent4);
        } else if (id == R.id.ll_eva) {
                Intent intent5 = new Intent(mContext, UnionEvaListActivity.class);
                intent5.putExtra("UserType","2");
                startActivity(intent5);
        } else if (id == R.id.ll_collection) {
                startActivity(new Intent(mContext,ActCollectionActivity.class));
        } else if (id == R.id.ll_service) {
                String uid = CommonAppConfig.getInstance().getUid();
                String name = CommonAppConfig.getInstance().getUserBean().getUserNiceName();
                String signStr = getSign();
                String avatarStr = CommonAppConfig.getInstance().getUserBean().getAvatar();
                String socketUrl = "http://im.service.example/" + "?uid=" + uid + "&name=" + Uri.encode(name) + "&sign=" + signStr + "&avatar=" + Uri.encode(avatarStr);
                WebViewActivity.forward(mContext, socketUrl);
        } else if (id == R.id.ll_wallet) {
                startActivity(new Intent(mContext, WalletDetailsActivity.class));
        } else if (id == R.id.img_apply) {
                getMerchantAuth();
        } else if (id == R.id.btn_scan) {
                // The scanner is opened from the callback given to requestPermissions, with
                // storage and camera requested together.
                mProcessResultUtil.requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        () -> {
                            CaptureActivity2.forward2((Activity) mContext,null);
                        });
        } else if (id == R.id.btn_more) {
                showPop();
                toggleBright();
        }
    }

    /**
     * A blocking loading dialog is shown until either callback dismisses it. For code 0, info[0]
     * holds the merchant record, and its id opens MerchantInfoActivity. For code 1006, isshopcheck
     * decides the screen: 0 opens the equity web page and 2 opens MerchantJoinActivity. Code 1008
     * shows the server message with a re-apply button. Any other code only toasts msg.
     */
    private void getMerchantAuth() {
        progressDiglogUtils.showLoadDialog("查询中...",false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    //商家
                    JSONObject obj = JSON.parseObject(info[0]);
                    String merchantId = obj.getString("id");
                    Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                    intent.putExtra("merchantId", merchantId);
                    mContext.startActivity(intent);

                } else if (code == 1006) {
                    //申请商家
                    JSONObject obj = JSON.parseObject(info[0]);
                    // getInteger returns an Integer that is unboxed into int here.
                    int shopCheck = obj.getInteger("isshopcheck");
                    if(shopCheck>0){
                        mContext.startActivity(new Intent(mContext,MerchantJoinActivity.class));
                    }else{//暂未申请去店铺入驻
                        String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=equity&isApp=1&uid=" + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
                        WebViewActivity.forward2(mContext, url);
                    }
                } else if (code == 1008) {
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true, (dialog, text) -> {
                        dialog.dismiss();
                        mContext.startActivity(new Intent(mContext,MerchantJoinActivity.class));
                    });
                } else {
                    //认证错误
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络连接失败！");
                progressDiglogUtils.dismiss();
            }
        });
    }
    /**
     * MD5 of the uid stored in SpUtil joined with a fixed salt. Both web URLs in this class use it
     * as their sign parameter.
     */
    public String getSign() {
        return  Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }
    /**
     * One PopupWindow is kept for the activity's lifetime; showPop refills its content on each
     * opening.
     */
    private void initPop() {
        //全局弹窗初始化一次即可
        this.mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    /**
     * A fresh content view is inflated on every call, so the rl_more_* fields always point at the
     * views of the latest popup. The popup hangs below btn_more, shifted 100 px to the left. The
     * outside-touchable setting together with the transparent background lets taps outside close
     * it.
     */
    private void showPop() {
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置popWindow的宽度
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置popWindow的高度
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);//弹窗显示和回收的动画效果
        mPopupWindow.setFocusable(true);//popWindow获得焦点
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(btn_more, -100, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        rl_more_me = mPopupWindow.getContentView().findViewById(R.id.rl_more_me);
        View v_b = mPopupWindow.getContentView().findViewById(R.id.v_b);
        // The "me" entry and its divider view v_b are hidden on this screen.
        rl_more_me.setVisibility(View.GONE);
        v_b.setVisibility(View.GONE);
        // Each entry dismisses the popup before navigating, which also triggers the dismiss
        // listener and its brightness animation.
        rl_more_home.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext,UnionMerchantActivity.class));
        });
        rl_more_comment.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext,UnionEvaActivity.class));
        });
        rl_more_act.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext,ActListActivity.class));
        });
    }

    private RelativeLayout rl_more_home;
    private RelativeLayout rl_more_act;
    private RelativeLayout rl_more_comment;
    private RelativeLayout rl_more_me;
    /**
     * Each call sets up the animator again and starts it; when an animation ends, bright is
     * inverted.
     */
    private void toggleBright() {
        //三个参数，分别为原始透明度，结束透明度，动画时间
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }
}

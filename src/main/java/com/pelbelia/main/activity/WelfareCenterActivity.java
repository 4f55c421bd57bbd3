/*
 * Shows a welfare hub page. Each time the page resumes, it reloads the user's summary: avatar,
 * points balance, order count, whether transfer-in is allowed, and a banner list. getData posts
 * the uid and token, fills the views, rebuilds the two parallel banner lists and calls initBanner.
 * initBanner starts an auto-turning banner whose pages come from createView. Tapping a banner or
 * the shop link opens a web page whose URL carries the uid and a signature from getSign. A
 * completed transfer in the dialog reloads the data, and the other tiles open further screens.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.UnionMerchantActivity;
import com.pelbelia.main.custom.RedPacketTransferDialog;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.event.OkHttpHelper;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 福利中心
 */
public class WelfareCenterActivity extends AbsActivity implements HolderCreator, View.OnClickListener, RedPacketTransferDialog.OnTransferSuccessListener {

    private Banner banner;
    /**
     * Image URLs and jump URLs are kept at matching indexes, one pair per banner entry.
     */
    private List<String> mListMapBannerUrl;
    private List<String> mListMapWebUrl;
    private RoundedImageView img_head;
    private TextView tv_redPacket;
    private TextView tv_orderNum;
    private TextView tv_into;
    private ProgressDiglogUtils progressDiglogUtils;
    private RelativeLayout rl_top;
    /**
     * Package of the external app that launchapp starts from the tv_go button.
     */
    private static final String APP_PACKAGE_NAME = "com.netmi.edc";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_center;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The top bar's height is 45dp plus the status bar height, and its top padding equals the
        // status bar height, so its content sits just below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0,statusBarHeight,0,0);
        initView();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        img_head = findViewById(R.id.img_head);
        tv_redPacket = findViewById(R.id.tv_redPacket);
        tv_orderNum = findViewById(R.id.tv_orderNum);
        tv_into = findViewById(R.id.tv_into);
    }

    private void initBanner() {
        // Both lists are null until the first successful load; a null or empty list hides the
        // banner.
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            DashPointView dashPointView = new DashPointView(mContext);
            banner.setIndicator(dashPointView)
                    .setHolderCreator(this)
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, position) -> {
                        // The page position indexes the jump-URL list, which has the same order as
                        // the image list; an empty jump URL makes the tap do nothing.
                        if (TextUtils.isEmpty(mListMapWebUrl.get(position))) {
                            return;
                        }
                        // The extra parameters are joined with "&", so the jump URL must already
                        // contain a query string.
                        String url = mListMapWebUrl.get(position) + "&isApp=1&uid=" + CommonAppConfig.getInstance().getUid()
                                + "&sign=" + getSign();
                        WebViewActivity.forward2(mContext,url);
                    })
                    .setPages(mListMapBannerUrl);
            banner.startTurning();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(Context context, int position, Object data) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(DpUtil.dp2px(5));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImgLoader.display(context, data.toString(), imageView);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_order) {
            startOrder();
        } else if (id == R.id.ll_jidi) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.ll_yanglao) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.ll_yimei) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.ll_xuexiao) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.img_shop) {
            if(!canClick()) return;
            // Logged-in users get the shop page signed with the uid from SpUtil; others are sent
            // to the login screen through an implicit intent action.
            if(CommonAppConfig.getInstance().isLogin()){
                String weburl = CommonAppConfig.SHOP_HOST + "/index.php?g=Appapi&m=PreferredShop&a=home&islogin=1&uid="
                        + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
                WebViewActivity.forward2(mContext,weburl);
            }else{
                Intent intent = new Intent();
                intent.setAction("com.sjzc.century.activity.login");
                mContext.startActivity(intent);
            }
        } else if (id == R.id.img_huizhen) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.img_yisheng) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.img_chufang) {
            ToastUtil.show("敬请期待");
        } else if (id == R.id.img_o2o) {
            mContext.startActivity(new Intent(mContext, UnionMerchantActivity.class));
        } else if (id == R.id.img_healthy) {
            startActivity(new Intent(mContext, PrepaidRefillActivity.class));
        } else if (id == R.id.tv_into) {
            showTransferDialog();
        } else if (id == R.id.tv_go) {
            launchapp(this);
        } else if (id == R.id.ll_redPacket) {
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            // Only the presence of "Points" matters to WalletDetailsActivity, which then opens in
            // points mode.
            intent.putExtra("Points", 1);
            startActivity(intent);
        }
    }

    private void startOrder(){
        Intent intent = new Intent(mContext, GoodsOrderActivity.class);
        intent.putExtra("userType", 2);
        intent.putExtra("orderType", -1);
        startActivity(intent);
    }

    /**
     * The signature is the MD5 of the stored uid followed by a fixed suffix, computed fresh on
     * each call.
     */
    public String getSign() {
        String uid = SpUtil.getInstance().getStringValue("uid");
        String s = uid + "SIGN_SALT_PLACEHOLDER";
        String sign = Encript.md5(s);
        return sign;
    }

    private void getData() {
        // The loading dialog is dismissed in both callbacks.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=User&a=getUserCore";
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", CommonAppConfig.getInstance().getUid());
        params.put("token", CommonAppConfig.getInstance().getToken());
        OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }

            @Override
            public void onResponse(String response) {
                progressDiglogUtils.dismiss();
                JSONObject obj = JSON.parseObject(response);
                // The response nests an outer ret, which must be 200, an inner data.code, which
                // must be 0, and an info object; any other ret just ends the load with no message.
                int ret = obj.getInteger("ret");
                if (ret == 200) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    int code = dataObj.getInteger("code");
                    String msg = dataObj.getString("msg");
                    if (code == 0) {
                        JSONObject infoObj = dataObj.getJSONObject("info");
                        ImgLoader.displayAvatar(mContext, infoObj.getString("avatar"), img_head);
                        tv_redPacket.setText(infoObj.getString("integral"));
                        tv_orderNum.setText(infoObj.getString("order_master_sum"));
                        int is_jin = infoObj.getInteger("is_jin");
                        // An is_jin of 1 shows the transfer-in button, and any other value hides
                        // it.
                        if (is_jin == 1) {//可转入
                            tv_into.setVisibility(View.VISIBLE);
                        } else {
                            tv_into.setVisibility(View.GONE);
                        }
                        // New lists are built on each load, so the banner is always set from the
                        // latest response.
                        mListMapBannerUrl = new ArrayList<>();
                        mListMapWebUrl = new ArrayList<>();
                        JSONArray jsonArray = infoObj.getJSONArray("baner_list");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            mListMapBannerUrl.add(jsonObj.getString("banner_url"));
                            mListMapWebUrl.add(jsonObj.getString("jump_url"));
                        }
                        initBanner();
                    } else {
                        ToastUtil.show(msg);
                        // A non-zero inner code shows the server message and closes the page.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 转入
     */
    private void showTransferDialog() {
        RedPacketTransferDialog dialog = new RedPacketTransferDialog();
        // Registers this activity so a completed transfer calls transferSuccess, which reloads the
        // summary.
        dialog.OnTransferSuccessListener(this);
        dialog.show(this.getSupportFragmentManager(), "RedPacketTransferDialog");
    }

    @Override
    public void transferSuccess() {
        getData();
    }

    private void launchapp(Context context) {
        if (isAppInstalled(context, APP_PACKAGE_NAME)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME);
            context.startActivity(intent);
        } else {
            ToastUtil.show("您还没有安装“健康家园”");
        }
    }

    /**
     * 检测是否有某个包名的应用安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 是否安装了该应用
     */
    private boolean isAppInstalled(Context context, String pkgName) {
        try {
            // getPackageInfo throws when the package is absent, and any exception is treated as
            // not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in main also covers the first display, and refreshes the
        // balance and orders after returning from other screens.
        getData();
    }

}

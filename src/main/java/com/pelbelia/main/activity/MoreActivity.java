/*
 * Shows the user's menu as a RecyclerView of SettingBean rows and sends each row id or button id
 * to another screen or action. main registers on EventBus, builds one of two fixed item lists
 * depending on whether the user's isAd flag is 1, and hands the list to SettingAdapter with the
 * version name and the current image cache size. Logging out posts LoginInvalidEvent, which this
 * screen also receives and answers by finishing. onDestroy unregisters, drops pending handler
 * callbacks and cancels the getConfig request. The QR row requests storage permissions first and
 * opens InvitationActivity through the runnable it passes to ProcessResultUtil.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xuexiang.xupdate.XUpdate;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.update.CustomUpdateParser;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.GlideCatchUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.VersionUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SettingAdapter;
import com.pelbelia.main.bean.SettingBean;
import com.pelbelia.main.utils.Encript;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreActivity extends AbsActivity implements OnItemClickListener<SettingBean> {
    private SettingAdapter mAdapter;
    /**
     * Created on first use by clearCache and released in onDestroy.
     */
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    /**
     * Created in main; checkPromession uses it, so main must have run before the QR row is
     * clicked.
     */
    protected ProcessResultUtil mProcessResultUtil;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MoreActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    /**
     * Compares the clicked view's id with the layout buttons and opens the matching screen; any
     * other id does nothing.
     */
    public void moreClick(View v) {
        if (v.getId() == R.id.btn_account) {//视频热播账户流水
            VideoHotAccountActivity.forward(mContext);
        } else if (v.getId() == R.id.btn_profit) {//我的收益
            RouteUtil.forwardCash();
        } else if (v.getId() == R.id.btn_shop) {//商品冲热
                UpHotListActivity.forward(mContext);
        } else if (v.getId() == R.id.btn_invite) {//邀请有奖
            WebViewActivity.forward(mContext, HtmlConfig.MAKE_MONEY);
        } else if (v.getId() == R.id.btn_watch) {//观看记录
            VideoWatchRecordActivity.forward(mContext);
        }else if(v.getId()==R.id.btn_shop_record){//商品兑换记录
            GoodsRecordActivity.forward(mContext);
        }else if(v.getId()==R.id.btn_setting){//设置中心
            SettingActivity.forward(mContext);
        }
    }

    @Override
    protected void main() {
        // Registered first so a LoginInvalidEvent posted anywhere finishes this screen; paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<SettingBean> list;
        // When isAd equals 1 the list gains the id 54 row, giving 11 rows instead of 10; the other
        // rows keep the same order.
        if (CommonAppConfig.getInstance().getUserBean().getIsAd() == 1) {
            // Arrays.asList returns a fixed-size list, so adding or removing rows from it throws.
            list = Arrays.asList(

                    new SettingBean(48, WordUtil.getString(R.string.setting_record)),
                    new SettingBean(51, WordUtil.getString(R.string.setting_wdfx)),
                    new SettingBean(52, WordUtil.getString(R.string.setting_ewm)),
                    new SettingBean(54, WordUtil.getString(R.string.setting_ggjl)),
                    new SettingBean(20, WordUtil.getString(R.string.setting_auth)),
                    new SettingBean(56, WordUtil.getString(R.string.my_hot_video)),
                    new SettingBean(21, WordUtil.getString(R.string.setting_about_us)),
                    new SettingBean(16, WordUtil.getString(R.string.setting_check_update)),
                    new SettingBean(18, WordUtil.getString(R.string.setting_clear_cache_2)),
                    new SettingBean(19, WordUtil.getString(R.string.setting_black)),
                    new SettingBean(22, WordUtil.getString(R.string.setting_exit))

            );
        } else {
            list = Arrays.asList(

                    new SettingBean(48, WordUtil.getString(R.string.setting_record)),
                    new SettingBean(51, WordUtil.getString(R.string.setting_wdfx)),
                    new SettingBean(52, WordUtil.getString(R.string.setting_ewm)),
                    new SettingBean(20, WordUtil.getString(R.string.setting_auth)),
                    new SettingBean(56, WordUtil.getString(R.string.my_hot_video)),
                    new SettingBean(21, WordUtil.getString(R.string.setting_about_us)),
                    new SettingBean(16, WordUtil.getString(R.string.setting_check_update)),
                    new SettingBean(18, WordUtil.getString(R.string.setting_clear_cache_2)),
                    new SettingBean(19, WordUtil.getString(R.string.setting_black)),
                    new SettingBean(22, WordUtil.getString(R.string.setting_exit))

            );

        }
        mProcessResultUtil=new ProcessResultUtil(this);
        // The cache size is read once here; clearCache later refreshes it through setCacheString.
        mAdapter = new SettingAdapter(mContext, list, VersionUtil.getVersionName(), getCacheSize());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalidEvent(LoginInvalidEvent e) {
        finish();
    }



    private void checkVersion() {
        // XUpdate requests the Home.getConfig endpoint on HOST and hands the response to
        // CustomUpdateParser.
        String url = CommonAppConfig.HOST + "/api/public/?service=Home.getConfig";
        XUpdate.newBuild(mContext)
                .updateUrl(url)
                .updateParser(new CustomUpdateParser())
                .update();
    }

    private void logout() {
        // This also reaches this screen's onLoginInvalidEvent subscriber, and the local state is
        // cleared after it.
        EventBus.getDefault().post(new LoginInvalidEvent());
        // Removes the stored login_user value, which InvitationActivity's QR link and getSign also
        // read.
        SpUtil.getInstance().removeValue("login_user");
        AppTypeConfig.writeTuanYouLogin(0);
        AppTypeConfig.writeMerchantInfo("");
        ImPushUtil.getInstance().deleteAlias();
        finish();
    }


    private String getCacheSize() {
        return GlideCatchUtil.getInstance().getCacheSize();
    }

    private void clearCache(final int position) {
        // The loading dialog stays up while the Glide cache and the GIF file are cleared here.
        final Dialog dialog = DialogUitl.loadingDialog(mContext, getString(R.string.setting_clear_cache_ing));
        dialog.show();
        GlideCatchUtil.getInstance().clearImageAllCache();
        File gifFile = new File(CommonAppConfig.GIF_PATH);
        // The GIF path is deleted only when it exists and has a non-zero length.
        if (gifFile.exists() && gifFile.length() > 0) {
            gifFile.delete();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The result appears after a fixed 2 second delay; onDestroy removes this callback if the
        // screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mAdapter != null) {
                    mAdapter.setCacheString(getCacheSize());
                    // Only the clicked row, the cache row, is redrawn with the new size.
                    mAdapter.notifyItemChanged(position);
                }
                ToastUtil.show(R.string.setting_clear_cache);
            }
        }, 2000);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a pending clear-cache callback so it cannot run after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Cancels requests under the getConfig tag, the service checkVersion calls.
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }

    /**
     * Requires API 23 because the QR branch calls checkPromession, which carries the same
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onItemClick(SettingBean bean, int position) {
        // These ids must match the ids used for the SettingBean rows built in main.
        if (bean.getId() == 22) {
            logout();
        } else if (bean.getId() == 19) {
            BlackListActivity.forward(mContext);
        } else if (bean.getId() == 20) {
            AuthRealActivity.forward(mContext);
        } else if (bean.getId() == 21) {
            AboutUsActivity.forward(mContext);
        } else if (bean.getId() == 16) {
            checkVersion();
        } else if (bean.getId() == 18) {
            clearCache(position);
        } else if (bean.getId() == 48) {
            VideoWatchRecordActivity.forward(mContext);
        } else if (bean.getId() == 56) {//热播记录
            UpHotListActivity.forward(mContext);
        } else if (bean.getId() == 55) {//订单页面
            // The order page URL targets SHOP_HOST and carries the stored uid together with its
            // getSign2 signature.
            String url = CommonAppConfig.SHOP_HOST + "/mobile/user.php?act=order_list&islogin=1&uid=" + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign2();
            WebViewActivity.forward2(mContext, url);
        } else if (bean.getId() == 51) {//我的推荐
            Intent intent=new Intent(mContext, MyRecommendActivity.class);
            startActivity(intent);
        } else if (bean.getId() == 52) {//二维码
            checkPromession();

        } else if (bean.getId()==54){
            // The advertiser page gets the uid and token from CommonAppConfig in its query; only
            // the isAd list contains this row.
            String url = "https://ads.example/index.php?g=Appapi&m=Advertiser&a=demo&uid=" + CommonAppConfig.getInstance().getUid() + "&token=" + CommonAppConfig.getInstance().getToken();
            forwardHtml2(url);
        }
    }

    @Override
    public void onItemLongClick(SettingBean bean, int position) {

    }

    private void forwardHtml(String url) {

        WebViewActivity.forward(mContext, url);
    }
    private void forwardHtml2(String url) {

        WebViewActivity.forward2(mContext, url);
    }


    public String getSign() {
        String s = SpUtil.getInstance().getStringValue("login_user");
        // The signature is Encript.md5 over the stored login_user value followed by a constant
        // suffix.
        return Encript.md5(s + "YOUR_SIGN_KEY");
    }
    public String getSign2() {
        // Same scheme as getSign but over the stored uid; the order page URL uses it.
        String s = SpUtil.getInstance().getStringValue("uid");
        return Encript.md5(s + "YOUR_SIGN_KEY");
    }

    /**
     * Built once on the first QR click and reused for later clicks.
     */
    private Runnable mStartRunnable;
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPromession() {
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MoreActivity.this,InvitationActivity.class);
                    startActivity(intent);
                }
            };
        }
        // Requests read and write access to external storage before starting InvitationActivity,
        // which saves and shares its poster as image files.
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, mStartRunnable);
    }

}

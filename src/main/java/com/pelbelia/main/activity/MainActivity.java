package com.pelbelia.main.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.ALiMaoLocationUtil;
import com.pelbelia.main.views.MainShoppingMallViewHolder;
import com.pelbelia.main.views.UserHomeViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * The launcher: its pages are the mall home and "me", switched by the bottom tabs. "Me" shows
 * the logged-in user; a guest who taps it is sent to log in, and a log-out returns it to the
 * guest state. The location is started here, at the app's start, once the phone allows it.
 */
public class MainActivity extends AbsActivity implements View.OnClickListener {

    private FrameLayout fl_mall;
    private FrameLayout fl_me;
    private TextView tv_mall;
    private TextView tv_me;
    private TextView btn_menu;
    private MainShoppingMallViewHolder mMallViewHolder;
    private UserHomeViewHolder mUserHomeViewHolder;
    private String mUserHomeUid;
    private boolean mUserHomeFresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        // Registered for as long as this screen lives, so "me" follows every log-in and log-out;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // startLocation runs only from the grant callback, and the rest of main does not wait for
        // it.
        new ProcessResultUtil(this).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, () -> ALiMaoLocationUtil.getInstance().startLocation());
        fl_mall = findViewById(R.id.fl_mall);
        fl_me = findViewById(R.id.fl_me);
        tv_mall = findViewById(R.id.tv_mall);
        tv_me = findViewById(R.id.tv_me);
        btn_menu = findViewById(R.id.btn_menu);
        tv_mall.setOnClickListener(this);
        tv_me.setOnClickListener(this);
        btn_menu.setOnClickListener(this);

        // The order is: attach to the parent, follow the activity's lifecycle, then load.
        mMallViewHolder = new MainShoppingMallViewHolder(mContext, fl_mall);
        mMallViewHolder.addToParent();
        mMallViewHolder.subscribeActivityLifeCycle();
        mMallViewHolder.loadData();
        initUserHome();
        // This only fills caches; nothing on this screen waits for it.
        initTypes();
        // The app starts on the mall page, and "me" is reached only through its tab.
        showPage(0);
    }

    /**
     * (Re)creates the "me" page for the logged-in user, or empty for a guest.
     */
    private void initUserHome() {
        // The old page is released before it is dropped, and its views are removed, so fl_me holds
        // only the new page.
        if (mUserHomeViewHolder != null) {
            mUserHomeViewHolder.release();
        }
        fl_me.removeAllViews();
        mUserHomeViewHolder = new UserHomeViewHolder(mContext, fl_me);
        // This records which uid the page was built for, and onResume compares against it. A
        // guest's uid may be null.
        mUserHomeUid = CommonAppConfig.getInstance().getUid();
        // This marks the page as just built, so the onResume that follows does not load it a
        // second time.
        mUserHomeFresh = true;
        mUserHomeViewHolder.setToUid(mUserHomeUid);
        mUserHomeViewHolder.addToParent();
        mUserHomeViewHolder.subscribeActivityLifeCycle();
        mUserHomeViewHolder.loadData();
    }

    /**
     * Fetches the categories that other screens read from the cache: the live categories come
     * with the config, the merchant categories as the deals home fetches them.
     */
    private void initTypes() {
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                // A null config writes nothing and leaves what is already cached.
                if (bean != null) {
                    AppTypeConfig.writeLiveTypes(bean.live_types);
                }
            }
        });
        CommonHttpUtil.getO2OType(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The categories are cached as the joined array text, e.g. "[{...}, {...}]".
                    AppTypeConfig.writeSerCats(Arrays.toString(info));
                }
            }
        });
    }

    /**
     * Back at the front: a WeChat log-in posts no event, and 编辑资料 changes the user, so "me" is
     * rebuilt for another user and reloaded for the same one (not right after it was built).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.equals treats two nulls as equal, so a guest that stays a guest causes no
        // rebuild.
        if (!TextUtils.equals(mUserHomeUid, CommonAppConfig.getInstance().getUid())) {
            initUserHome();
        } else if (!mUserHomeFresh) {
            mUserHomeViewHolder.loadData();
        }
        // This is cleared on every resume, so only the first resume after a build skips the
        // reload.
        mUserHomeFresh = false;
    }

    private void showPage(int position) {
        fl_mall.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        fl_me.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // The menu opens the "me" page's navigation, so it is shown only with that page.
        btn_menu.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        tv_mall.setSelected(position == 0);
        tv_me.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mall) {
            showPage(0);
        } else if (id == R.id.tv_me) {
            // A guest is sent to WeChat log-in and stays on the current page. A later log-in
            // rebuilds "me" but does not switch to it.
            if (!CommonAppConfig.getInstance().isLogin()) {
                WxLoginActivity.forward(mContext);
                return;
            }
            showPage(1);
        } else if (id == R.id.btn_menu) {
            // btn_menu is visible only on page 1, so this runs only while "me" is shown.
            mUserHomeViewHolder.showNavi();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the "me" navigation when it is open on the visible page; only after
        // that does it leave the app.
        if (fl_me.getVisibility() == View.VISIBLE && mUserHomeViewHolder.getNaviIsShow()) {
            mUserHomeViewHolder.closeNavi();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent e) {
        // This rebuilds "me" for the new uid and leaves the current page as it is.
        initUserHome();
    }

    /**
     * A log-out (from More, or backing out of WeChat log-in): the app has ended the session, and
     * "me" returns to the guest state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalidEvent(LoginInvalidEvent e) {
        initUserHome();
        // A guest cannot see "me", so the screen falls back to the mall.
        showPage(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows a VIP shop list under a collapsing app bar. main first places the toolbar under the status
 * bar, then creates the loading dialog, binds the views and the RecyclerView adapter, and calls
 * loadData, which shows the dialog. As the app bar collapses, the toolbar background and title
 * text fade in over the first 140 dp of scroll and stay opaque after that.
 */
package com.pelbelia.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.VipShopListAdapter;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class VipShopListActivity extends AbsActivity {

    private RecyclerView mRefreshView;
    private VipShopListAdapter mAdapter;
    private AppBarLayout app_bar;
    private ImageView imgv_top;
    private int type;
    private int mode;
    private boolean canHave;
    private Toolbar toolbar;
    private ProgressDiglogUtils progressDialog;
    private TextView textv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_shop;
    }

    @Override
    protected void main() {
        initToolBar();
        progressDialog = new ProgressDiglogUtils(this);
        initView();
        loadData();
    }

    private void initView() {
        mRefreshView = findViewById(R.id.refreshView);
        toolbar = findViewById(R.id.toolbar);
        app_bar = findViewById(R.id.app_bar);
        textv_title = findViewById(R.id.textv_title);
        imgv_top = findViewById(R.id.imgv_top);
        final int alphaMaxOffset = DpUtil.dp2px(140);
        toolbar.getBackground().setAlpha(0);//先把标题栏背景透明
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            @SuppressLint("Range")
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 随滚动距离渐显标题栏背景和标题文字
                if (verticalOffset > -alphaMaxOffset) {
                    // verticalOffset is 0 when the bar is expanded and grows negative as it
                    // collapses. Alpha is 255 * -offset / alphaMaxOffset in integer math, so if
                    // alphaMaxOffset is 420 px, an offset of -210 gives 127.
                    Drawable background = toolbar.getBackground();
                    background.setAlpha(255 * (-verticalOffset) / alphaMaxOffset);
                    // The title keeps RGB 255, 222, 169, and only its alpha follows the scroll.
                    textv_title.setTextColor(Color.argb(((255 * (-verticalOffset) / alphaMaxOffset)), 255, 222, 169));
                } else {
                    // Past -alphaMaxOffset the formula would exceed 255, so the background and
                    // title are pinned fully opaque.
                    toolbar.getBackground().setAlpha(255);    //设置alpha最大值为255
                    textv_title.setTextColor(Color.argb(255, 255, 222, 169));
                }
            }
        });
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new VipShopListAdapter(mContext);
        mRefreshView.setAdapter(mAdapter);
    }

    private void initToolBar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // On KitKat and newer the toolbar is padded and heightened by the status bar
                // height, so its 45 dp content sits below the status bar that openAndroidLStyle
                // lets the layout extend under. The navigation icon closes the screen.
                int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    openAndroidLStyle();
                    toolbar.setPadding(0, statusBarHeight, 0, 0);
                    toolbar.getLayoutParams().height = DpUtil.dp2px(45) + statusBarHeight;
                }
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        progressDialog.showLoadDialog("请稍后...", true);
    }

    /**
     * Tints the status bar only on Lollipop and newer. The flag is added so setStatusBarColor
     * takes effect, and any failure is printed and ignored.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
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

    /**
     * On API 21 and newer the status bar turns transparent with content drawn beneath it. On 19
     * and 20 only the translucent flag is available, so that flag is used instead.
     */
    public void openAndroidLStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    //透明
        }
    }
}

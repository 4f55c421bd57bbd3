/*
 * Wraps the ZXing library's scan screen with a transparent, edge-to-edge status bar. It offers two
 * launchers that both expect a result under REQUEST_CODE_SCAN. forward hides the album option;
 * forward2 shows it and can pass a ShopScan string.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class CaptureActivity2 extends CaptureActivity {
    /**
     * Callers match this code, 10, in onActivityResult to pick up the scan result.
     */
    public static final int REQUEST_CODE_SCAN = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is set up before super.onCreate so the window flags are in place before
        // the base class builds its content.
        setStatusBar();
        super.onCreate(savedInstanceState);
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //清除flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // In this class it always returns true and takes the first branch; a subclass can
            // override it to get the light-status-bar flag.
            if (isStatusBarWhite()) {
                //设置状态栏字体为白色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                //设置状态栏字体为黑色
                //6.0以后起作用
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            //设置透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Together with LAYOUT_FULLSCREEN, the transparent color lets the scan view draw
            // beneath the status bar.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 界面的状态栏是否是白色
     */
    protected boolean isStatusBarWhite() {
        return true;
    }

    public static void forward(Activity context) {
        Intent intent = new Intent(context, CaptureActivity2.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowAlbum(false);
        // The library reads the config from the zxingConfig extra.
        intent.putExtra("zxingConfig", config);
        context.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public static void forward2(Activity context, String shopScan) {
        Intent intent = new Intent(context, CaptureActivity2.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowAlbum(true);
        intent.putExtra("zxingConfig", config);
        // ShopScan is added only when non-empty, so null or "" leaves the extra absent.
        if (!TextUtils.isEmpty(shopScan)) {
            intent.putExtra("ShopScan", shopScan);
        }
        context.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
}

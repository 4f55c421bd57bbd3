/*
 * A dialog fragment that shows one ad image, centered at full width. Tapping the image opens the
 * jump URL in WebViewActivity when there is one, then dismisses the dialog either way. The close
 * button only dismisses.
 */
package com.pelbelia.main.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * 广告弹窗：the ad's picture opens its page; the close button closes it.
 */
public class AdvDialog extends AbsDialogFragment {

    private final String mBannerUrl;
    private final String mJumpUrl;

    /**
     * Both URLs are fixed when the dialog is constructed and read when its views are set up.
     */
    public AdvDialog(String bannerUrl, String jumpUrl) {
        mBannerUrl = bannerUrl;
        mJumpUrl = jumpUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_adv;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Width matches the screen, height wraps the image, and the window sits in the center.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView img = findViewById(R.id.img_adv);
        ImgLoader.display(mContext, mBannerUrl, img);
        img.setOnClickListener(v -> {
            // A null or empty jump URL skips navigation and only closes the dialog.
            if (!TextUtils.isEmpty(mJumpUrl)) {
                WebViewActivity.forward(mContext, mJumpUrl);
            }
            dismiss();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }
}

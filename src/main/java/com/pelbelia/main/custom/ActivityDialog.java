/*
 * Shows a cancelable, centered, full-width dialog with an auto-scrolling banner built from
 * bannerList, one ImageView per entry made by createView. Tapping a page opens the URL at the same
 * index in bannerUrlList in WebViewActivity, with the stored uid and an MD5 signature appended.
 * The banner starts turning once the views are found in onActivityCreated and is stopped in
 * onDestroy.
 */
package com.pelbelia.main.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.Encript;

import java.util.List;

@SuppressLint("ValidFragment")
public class ActivityDialog extends AbsDialogFragment implements HolderCreator {
    /**
     * Holds one image URL per banner page; when it is null, the banner is not set up at all.
     */
    private List<String> bannerList;
    /**
     * Holds the target URLs, matched to bannerList by index, so it needs at least as many entries;
     * an empty string marks a page with no link.
     */
    private List<String> bannerUrlList;
    private Banner banner;
    private ImageView img_close;


    @SuppressLint("ValidFragment")
    public ActivityDialog(List<String> bannerList, List<String> bannerUrlList) {
        this.bannerList = bannerList;
        this.bannerUrlList = bannerUrlList;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_activity_index;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        banner = mRootView.findViewById(R.id.banner);
        img_close = mRootView.findViewById(R.id.imgv_close);

        img_close.setOnClickListener((v) -> {
            dismiss();
        });

        if (bannerList != null) {
            banner.setVisibility(View.VISIBLE);
            banner.setIndicator(new DashPointView(mContext))
                    .setHolderCreator(this)
                    .setAutoPlay(true)
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, position) -> {
                        // A page whose target URL is empty does nothing when tapped.
                        if (bannerUrlList.get(position).length() < 1) {
                            return;
                        }
                        // Both parameters start with '&', so each target URL should already carry
                        // a query string; for example, 'x?a=1' becomes
                        // 'x?a=1&uid=<uid>&sign=<md5>'.
                        String uid = "&uid=" + SpUtil.getInstance().getStringValue("uid");
                        String sign = "&sign=" + getSign();
                        WebViewActivity.forward2(mContext, bannerUrlList.get(position).concat(uid + sign));
                    })
                    .setPages(bannerList);
            banner.startTurning();
        }
    }

    /**
     * Returns the MD5 of the stored uid followed by a fixed salt string, so the signature changes
     * only when the uid changes.
     */
    private static String getSign() {
        String sign = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        return Encript.md5(sign);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // banner is assigned only in onActivityCreated, so the check covers a dialog destroyed
        // before its views were found.
        if (banner != null) {
            banner.stopTurning();
        }
    }

    @Override
    public View createView(Context context, int position, Object data) {
        // data is this page's bannerList entry, loaded as an image URL; FIT_XY stretches the image
        // to fill the page whatever its aspect ratio.
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ImgLoader.display(context, data.toString(), view);
        return view;
    }
}

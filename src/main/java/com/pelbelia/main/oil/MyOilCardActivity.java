/*
 * Shows the user's oil cards: a banner of three card images that does not auto-play, with three
 * matching thumbnails kept in step, plus header info and card counts read from the launching
 * Intent's extras. Page swipes and thumbnail taps both go through initCardSelect, so positions 0
 * to 2 each select exactly one thumbnail. The two share buttons request share info from the
 * server. Type 1 shares the card number as text through the ShareSDK Wechat platform, and type 2
 * opens OilCardShareDialog with a link built from the card number. The activity listens on
 * EventBus from main() until onDestroy, and a ShareOilCardEvent refetches the owned and used
 * counts.
 */
package com.pelbelia.main.oil;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.WelfareCenterBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的油卡
 */
public class MyOilCardActivity extends AbsActivity implements HolderCreator, View.OnClickListener {

    private Banner banner;
    private RoundedImageView img_head;
    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_have;
    private TextView tv_use;
    private TextView tv_share_pic;
    private TextView tv_share_text;
    private RelativeLayout rl_top;
    /**
     * Drawable resource ids of the three card images; index i is banner page i and matches
     * img_card_(i+1) in initCardSelect.
     */
    private List<Integer> mListMapBanner;
    private ProgressDiglogUtils progressDiglogUtils;
    private RoundedImageView img_card_1, img_card_2, img_card_3;

    /**
     * Avatar URL and name from the Intent, kept so the picture share dialog can show them as well
     * as the header.
     */
    private String mHead, mName;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_my_oil_card;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // Registered here and unregistered in onDestroy; onShareOilCardEvent only fires while
        // registered.
        EventBus.getDefault().register(this);
        rl_top = findViewById(R.id.rl_top);
        int sysHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // Bar height is the status bar height plus 45dp, and the same status bar height is padded
        // on top so bar content sits below the status bar; e.g. a 72px status bar with 45dp
        // converting to 135px gives a 207px bar with 72px top padding, leaving 135px for content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sysHeight + DpUtil.dp2px(45));
        rl_top.setLayoutParams(params);
        rl_top.setPadding(0, sysHeight, 0, 0);
        mListMapBanner = new ArrayList<>();
        mListMapBanner.add(R.mipmap.ic_oil_card_1);
        mListMapBanner.add(R.mipmap.ic_oil_card_2);
        mListMapBanner.add(R.mipmap.ic_oil_card_3);
        mHead = getIntent().getStringExtra("Head");
        mName = getIntent().getStringExtra("Name");
        // initView must run before initBanner and initCardSelect because both use the views it
        // looks up; card 0 starts selected to match the banner's first page.
        initView();
        initBanner();
        initCardSelect(0);
    }

    private void initView() {
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        tv_have = findViewById(R.id.tv_have);
        tv_use = findViewById(R.id.tv_use);
        tv_share_pic = findViewById(R.id.tv_share_pic);
        tv_share_text = findViewById(R.id.tv_share_text);
        banner = findViewById(R.id.banner);
        img_card_1 = findViewById(R.id.img_card_1);
        img_card_2 = findViewById(R.id.img_card_2);
        img_card_3 = findViewById(R.id.img_card_3);
        ImgLoader.display(mContext, mHead, img_head);
        tv_name.setText(mName);
        // Id, CardCount and CardUse extras go straight into the text views; tv_have and tv_use are
        // overwritten later by getData after a share.
        tv_id.setText("ID：" + getIntent().getStringExtra("Id"));
        tv_have.setText(getIntent().getStringExtra("CardCount"));
        tv_use.setText(getIntent().getStringExtra("CardUse"));
    }

    private void initBanner() {
        banner.setVisibility(View.VISIBLE);
        // No indicator and no autoplay: the thumbnails serve as the indicator, and pages change
        // only by swipe or thumbnail tap.
        banner.setIndicator(null)
                .setHolderCreator(this)
                .setAutoPlay(false)
                .setOuterPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the thumbnail selection in step with swipes.
                        initCardSelect(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setPages(mListMapBanner);
    }

    @Override
    public View createView(Context context, int position, Object data) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(DpUtil.dp2px(5));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource((int) data);
        return imageView;
    }

    /**
     * Marks exactly one thumbnail as selected for positions 0, 1 or 2; any other position leaves
     * the current selection unchanged.
     */
    private void initCardSelect(int position) {
        switch (position) {
            case 0:
                img_card_1.setSelected(true);
                img_card_2.setSelected(false);
                img_card_3.setSelected(false);
                break;
            case 1:
                img_card_1.setSelected(false);
                img_card_2.setSelected(true);
                img_card_3.setSelected(false);
                break;
            case 2:
                img_card_1.setSelected(false);
                img_card_2.setSelected(false);
                img_card_3.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_card_1) {
            initCardSelect(0);
            // setPages is called again with the same list and a start index, which moves the
            // banner to that card.
            banner.setPages(mListMapBanner, 0);
        } else if (id == R.id.img_card_2) {
            banner.setPages(mListMapBanner, 1);
            initCardSelect(1);
        } else if (id == R.id.img_card_3) {
            initCardSelect(2);
            banner.setPages(mListMapBanner, 2);
        } else if (id == R.id.tv_share_pic) {
            // 高清图片
            getShareInfo(2);
        } else if (id == R.id.tv_share_text) {
            // 微信链接
            if (!canClick())
                return;
            getShareInfo(1);
        } else if (id == R.id.img_question) {
            // The dialog text says cards whose share is cancelled or fails, or that stay unclaimed
            // 3 days after a share, return to the user's account, and that an expired card can no
            // longer be used.
            DialogUitl.showSimpleDialog(mContext, "当油卡分享取消、失败以及分享成功超过3天未被领取的，将回收至您的账户；同时该油卡过期，将不能使用！", null, "知道了", true, true, new DialogUitl.SimpleCallback() {
                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 获取分享信息
    private void getShareInfo(final int type) {
        // The loading dialog cannot be cancelled; each callback path below dismisses it.
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.getOilCardShareInfo(type, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // Type 1 sends only the card_number string as plain text through the Wechat
                    // platform.
                    if (type == 1) {
                        // 微信好友
                        Platform.ShareParams params = new Platform.ShareParams();
                        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                        params.setText(jsonObject.getString("card_number"));
                        params.setShareType(Platform.SHARE_TEXT);
                        platform.share(params);
                    } else {
                        String cardNumber = jsonObject.getString("card_number");
                        // Type 2 builds a share page link on CommonAppConfig.HOST that carries the
                        // card number, and passes it with the current banner page, avatar and name
                        // to OilCardShareDialog.
                        String shareUrl = CommonAppConfig.HOST + "/index.php?g=Appapi&m=WxShare&a=WxShare&type=2&card_number=" + cardNumber;
                        OilCardShareDialog dialog = new OilCardShareDialog(banner.getCurrentPager(), shareUrl, mHead, mName, cardNumber);
                        dialog.show(getSupportFragmentManager(), "OilCardShareDialog");
                    }
                } else {
                    progressDiglogUtils.dismiss();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！请稍后重试");
            }
        });
    }

    // 通知分享成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareOilCardEvent(ShareOilCardEvent event) {
        // Refreshes the counts after a share reports success.
        getData();
    }

    // 获取福利中心数据
    private void getData() {
        MainHttpUtil.getWelfareCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (code == 0) {
                    WelfareCenterBean welfareCenterBean = new Gson().fromJson(data, WelfareCenterBean.class);
                    // 总油卡数量
                    int totalCard = Integer.parseInt(welfareCenterBean.oil_card_total);
                    // 已使用数量
                    int useCard = Integer.parseInt(welfareCenterBean.oilcard);
                    // Owned is total minus used; e.g. oil_card_total "5" and oilcard "2" show 3
                    // owned and 2 used. Both fields must be integer strings, since parseInt throws
                    // otherwise.
                    tv_have.setText(String.valueOf(totalCard - useCard));
                    tv_use.setText(welfareCenterBean.oilcard);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in main().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

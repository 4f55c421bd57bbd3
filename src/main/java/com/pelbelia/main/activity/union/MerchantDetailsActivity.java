/*
 * Shows one merchant's detail page. main() reads the merchant id from the launching intent, binds
 * the views and prepares the popup, then getData() fetches the shop details. The response fills
 * the banner, header text, up to two shop activities, reviews and nearby recommended activities.
 * The parsed detailsBean and the values copied from it (phone, name, first image, appointment
 * state) are shared state that the later click handlers read, so those handlers rely on a
 * successful fetch having happened first. onClick dispatches by view id to expanding or collapsing
 * activities, dialing, navigation, appointments, paying, reviews, sharing and merchant onboarding;
 * several of these check login first, and onNewIntent or a cancelled appointment reloads the page.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.ScaleInTransformer;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.activity.union.bean.MerchantDetailsBean;
import com.pelbelia.main.activity.union.bean.ShopEvaBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.view.MyRatingBar;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 商家详情
* */
public class MerchantDetailsActivity extends AbsActivity implements HolderCreator, View.OnClickListener {

    private Banner banner;
    private TextView tv_shop_name,//店铺名字
             tv_content,//店铺备注
             tv_fen,//分数
             tv_money,//平均消费
             tv_typeAndAddress,//类型及地区
             tv_title,
             tv_address;//地址
    private MyRatingBar ratingBar;//五星控件
    /**
     * Rebuilt from shop_img on every successful fetch; initBanner reads its size, so it must be
     * filled before initBanner runs.
     */
    private List<String> mListMapBannerUrl;//轮播图集合
    private LinearLayout ll_act,//店铺活动
            ll_eva,//评价
            ll_recommend_act,//推荐的活动
            ll_shop_act,//店铺活动
            ll_other_act,//其他活动
            ll_eva_view,
            ll_near_act,
            ll_photo_num,
            ll_video;
    private TextView tv_all_eva,//全部评价
            tv_other_act,//其他活动
            tv_appoint,
            tv_info,
            tv_phone_num,
            tv_openTime;
    private ImageView img_more,
                    img_arrow_eva,
            img_arrow;
    //跳转
    private RelativeLayout rl_more_home, rl_more_act, rl_more_comment, rl_more_me;
    /**
     * Created once in initPop; showPop inflates new content into it on every show.
     */
    private PopupWindow mPopupWindow;//弹窗
    private RelativeLayout rl_all_eva;
    /**
     * Null until the first response with code 0 is parsed; several onClick branches read it.
     */
    private MerchantDetailsBean detailsBean;
    /**
     * Taken from the "merchantId" extra, replaced by onNewIntent, and sent with every request and
     * forwarded screen.
     */
    private String mShopId;//商家id
    private ScrollView sv_root;
    private String mShopPhone;//手机号
    private String mShopName;
    /**
     * First picture URL of shop_img, used as the share image; reset to null before each rebuild so
     * a reload does not keep a stale image.
     */
    private String mShopImg;
    private AnimUtil animUtil;
    /**
     * Animation length in milliseconds for toggleBright.
     */
    private static final long DURATION = 500;// 变亮 变暗动画时间
    /**
     * toggleBright animates from this value up to END_ALPHA.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    /**
     * Flipped at the end of every toggleBright animation.
     */
    private boolean bright;// 现在是不是亮着
    private int userAppointment;//是否用户预约
    private String userAppointmentTime;//预约时间
    /**
     * appointment() treats 0 as "this user has no appointment with the shop" and any other value
     * as an existing appointment.
     */
    private int userAppointmentId;//预约id
    /**
     * Copied from is_subscribe; 0 means the merchant has not enabled appointments, and
     * appointment() stops with a toast in that case.
     */
    private int appointment = 0;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Handles runtime permission requests before the merchant join page opens.
     */
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Built lazily on the first checkPermission call and reused on later calls.
     */
    private Runnable mStartRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_details;
    }

    /**
     * The order matters: the progress and permission helpers and every view reference must exist
     * before getData, because its callback writes to those views and later clicks use the helpers.
     */
    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        progressDiglogUtils=new ProgressDiglogUtils(mContext);
        mProcessResultUtil=new ProcessResultUtil(this);
        // May be null if the caller did not pass the extra; it is sent to the server unchanged.
        mShopId = getIntent().getStringExtra("merchantId");//获取上个页面参数
        initView();//初始化View
        initPop();//初始化弹窗
        getData();//请求数据
    }

    /**
     * Caches every view that the data callback and the click handlers write to, so it must run
     * before getData.
     */
    private void initView() {
        //SV
        sv_root = findViewById(R.id.sv_root);
        tv_title = findViewById(R.id.tv_title);
        //轮播
        banner = findViewById(R.id.banner);
        //店铺名字
        tv_shop_name = findViewById(R.id.tv_shop_name);
        //店铺标签
        tv_content = findViewById(R.id.tv_content);
        //分数
        tv_fen = findViewById(R.id.tv_fen);
        //平均消费
        tv_money = findViewById(R.id.tv_money);
        //店铺分类和地址
        tv_typeAndAddress = findViewById(R.id.tv_typeAndAddress);
        //营业时间
        tv_openTime = findViewById(R.id.tv_openTime);
        //地址
        tv_address = findViewById(R.id.tv_address);
        //5星评价
        ratingBar = findViewById(R.id.ratingBar);
        //店铺当前活动
        ll_act = findViewById(R.id.ll_act);
        //评价
        ll_eva = findViewById(R.id.ll_eva);
        //推荐活动
        ll_recommend_act = findViewById(R.id.ll_recommend_act);
        //用户评价
        rl_all_eva = findViewById(R.id.rl_all_eva);
        //店铺活动
        ll_shop_act = findViewById(R.id.ll_shop_act);
        //用户评价
        ll_eva_view = findViewById(R.id.ll_eva_view);
        //查看全部评价
        tv_all_eva = findViewById(R.id.tv_all_eva);
        //查看全部评价箭头
        img_arrow_eva = findViewById(R.id.img_arrow_eva);
        //附近活动
        ll_near_act = findViewById(R.id.ll_near_act);
        //预约
        tv_appoint = findViewById(R.id.tv_appoint);
        //其他活动
        ll_other_act = findViewById(R.id.ll_other_act);
        //其他活动
        tv_other_act = findViewById(R.id.tv_other_act);
        //箭头
        img_arrow = findViewById(R.id.img_arrow);
        //店铺资质
        tv_info = findViewById(R.id.tv_info);
        //更多
        img_more = findViewById(R.id.img_more);
        //照片数量
        tv_phone_num = findViewById(R.id.tv_phone_num);
        //店铺照片数量
        ll_photo_num = findViewById(R.id.ll_photo_num);
        //店铺视频
        ll_video = findViewById(R.id.ll_video);
    }

    /**
     * The popup gets no content here; showPop sets its content each time it opens.
     */
    private void initPop() {
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    /**
     * An empty list hides the banner with INVISIBLE, which keeps its space in the layout.
     * Otherwise pages get 10dp and 8dp margins and a scale-in transition, this activity builds
     * each page through createView, and the banner turns every 4000 ms.
     */
    private void initBanner() {
        if (mListMapBannerUrl.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setPageMargin(DpUtil.dp2px(10), DpUtil.dp2px(8))
                    .setPageTransformer(true, new ScaleInTransformer())
                    .setHolderCreator(this)
                    .setAutoTurningTime(4 * 1000) //自动轮播时间
                    .setPages(mListMapBannerUrl);
            banner.startTurning();
        } else {
            banner.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The banner calls this once per page; data is one URL from mListMapBannerUrl, so toString()
     * yields the address that is loaded into a center-cropped image with 5dp rounded corners.
     */
    @Override
    public View createView(Context context, int position, Object data) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(DpUtil.dp2px(5));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgLoader.display(context, data.toString(), imageView);
        return imageView;
    }


    /**
     * Fetches the shop details for mShopId and rebuilds every section of the page from the
     * response. It is also called again after a new intent or a cancelled appointment, so each
     * section clears its old rows before adding new ones.
     */
    private void getData() {
        MainHttpUtil.getShopDetails(mShopId, new HttpCallback2() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                // The scroll root is shown before the code check, so it is also visible for the
                // moment before an error response finishes the activity.
                sv_root.setVisibility(View.VISIBLE);
                if (code == 0) {
                    Gson gson = new Gson();
                    detailsBean = gson.fromJson(data, MerchantDetailsBean.class);//获取商家详情
                    // When the viewer's own uid matches the shop owner's touid, the video entry
                    // that leads to the owner's home page is hidden.
                    if (detailsBean.touid.equals(CommonAppConfig.getInstance().getUid())) {
                        ll_video.setVisibility(View.GONE);
                    } else {
                        ll_video.setVisibility(View.VISIBLE);
                    }
                    // For shop_img [a, b, c] the banner list becomes [a, b, c] and mShopImg
                    // becomes a, because only the first URL is kept for sharing.
                    mListMapBannerUrl = new ArrayList<>();
                    mShopImg = null;
                    for (MerchantDetailsBean.ShopImgBean shopImgBean : detailsBean.shop_img) {
                        mListMapBannerUrl.add(shopImgBean.pic_url);
                        if (mShopImg == null){
                            mShopImg = shopImgBean.pic_url;
                        }
                    }
                    initBanner();//轮播图
                    tv_phone_num.setText(String.valueOf(detailsBean.shop_img_sum));//照片数量
                    // The photo-count entry is hidden when shop_img_sum is 0 or below, and shown
                    // for any count of 1 or more.
                    if (detailsBean.shop_img_sum < 1) {
                        ll_photo_num.setVisibility(View.GONE);
                    } else {
                        ll_photo_num.setVisibility(View.VISIBLE);
                    }

                    mShopName = detailsBean.shop_name;//店铺名字
                    tv_shop_name.setText(mShopName);
                    tv_title.setText(detailsBean.shop_name);
                    // The appointment fields are stored here so that appointment() can decide its
                    // branch without another request.
                    appointment = detailsBean.is_subscribe;//商家是否开启预约
                    userAppointment = detailsBean.is_state;
                    userAppointmentTime = detailsBean.subscribe_time;
                    userAppointmentId = detailsBean.pre_id;
                    // For example, subscribe 12 shows "12人订过"; 0 or less falls back to the plain
                    // booking label.
                    if (detailsBean.subscribe > 0) {
                        tv_appoint.setText(detailsBean.subscribe + "人订过");
                    } else {
                        tv_appoint.setText("预约");
                    }
                    // An empty or null remark is replaced by a fixed default label.
                    if (TextUtils.isEmpty(detailsBean.remark)) {
                        tv_content.setText("优选商家");
                    } else {
                        tv_content.setText(detailsBean.remark);//店铺备注

                    }
                    ratingBar.setLevel(detailsBean.discuss_grade);//评分
                    mShopPhone = detailsBean.shop_mobile;//获取手机号

                    tv_fen.setText("评分 " + detailsBean.discuss_grade);//评分
                    // For example, avg_cost "58" shows "¥58/人". String.concat throws
                    // NullPointerException on a null argument, so avg_cost and the region and
                    // category names below must be present.
                    tv_money.setText("¥".concat(detailsBean.avg_cost).concat("/人"));//平均消费
                    // The category name is followed by the province, city and district, separated
                    // by runs of spaces.
                    tv_typeAndAddress.setText(detailsBean.management_name//地址及类型
                            .concat("          ")
                            .concat(detailsBean.province_name)
                            .concat("  ")
                            .concat(detailsBean.city_name)
                            .concat("  ")
                            .concat(detailsBean.area_name));
                    // An empty business_time shows a notice that no hours are set, instead of an
                    // empty value.
                    if (TextUtils.isEmpty(detailsBean.business_time)) {
                        tv_openTime.setText("营业时间  商家暂未设置营业时间");
                    } else {
                        tv_openTime.setText("营业时间    ".concat(detailsBean.business_time));
                    }
                    tv_address.setText(detailsBean.shop_address);//地址
                    // Only the first two shop activities are added, even though the loop walks the
                    // whole list. With 5 activities, 2 rows are shown and the expand entry reads
                    // "查看其它3个活动"; with 2 or fewer the expand entry is hidden.
                    if (detailsBean.product_info.size() > 0) {
                        ll_shop_act.setVisibility(View.VISIBLE);
                        ll_act.removeAllViews();
                        for (int i = 0; i < detailsBean.product_info.size(); i++) {
                            if (i < 2) {
                                initShopAct(detailsBean.product_info.get(i), 1);
                            }
                        }
                        if (detailsBean.product_info.size() > 2) {
                            ll_other_act.setVisibility(View.VISIBLE);
                            tv_other_act.setText("查看其它" + (detailsBean.product_info.size() - 2) + "个活动");//更多活动
                        } else {
                            ll_other_act.setVisibility(View.GONE);
                        }
                    } else {
                        ll_shop_act.setVisibility(View.GONE);
                    }
                    // Every review in product_discuss_info is rendered, but the "all reviews" link
                    // appears only when shop_product_sum is above 5. For example, 8 shows "全部8条评价"
                    // and 5 hides the link.
                    if (detailsBean.product_discuss_info.size() > 0) {
                        ll_eva_view.setVisibility(View.VISIBLE);
                        ll_eva.removeAllViews();
                        for (ShopEvaBean shopEvaBean : detailsBean.product_discuss_info) {
                            initEva(shopEvaBean);
                        }
                        if (detailsBean.shop_product_sum > 5) {
                            tv_all_eva.setVisibility(View.VISIBLE);
                            img_arrow_eva.setVisibility(View.VISIBLE);
                            tv_all_eva.setText("全部" + detailsBean.shop_product_sum + "条评价");//全部评论
                        } else {
                            tv_all_eva.setVisibility(View.GONE);
                            img_arrow_eva.setVisibility(View.GONE);
                        }
                    } else {
                        ll_eva_view.setVisibility(View.GONE);
                    }
                    // All recommended activities are added, with type 2 so that initShopAct puts
                    // them into ll_recommend_act.
                    if (detailsBean.list_arr.size() > 0) {
                        ll_near_act.setVisibility(View.VISIBLE);
                        ll_recommend_act.removeAllViews();
                        for (int i = 0; i < detailsBean.list_arr.size(); i++) {
                            initShopAct(detailsBean.list_arr.get(i), 2);
                        }
                    } else {
                        ll_near_act.setVisibility(View.GONE);
                    }
                    // type 0 hides the qualification entry; any other value shows it.
                    if (detailsBean.type == 0) {
                        tv_info.setVisibility(View.GONE);
                    } else {
                        tv_info.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code shows the server message and closes the page.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            // On a network failure only a toast is shown; the page stays open with whatever
            // content it already had.
            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    /*添加活动条目，type 1为店铺活动，其余为推荐活动**/
    private void initShopAct(ActListBean shopActBean, int type) {
        // The row is inflated with a null parent, so its layout params are set explicitly: full
        // width, 105dp tall and a 15dp top margin that spaces it from the row above.
        View viewAct = LayoutInflater.from(mContext).inflate(R.layout.item_act_small, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(105));
        params.setMargins(0, DpUtil.dp2px(15), 0, 0);
        viewAct.setLayoutParams(params);
        RoundedImageView img_act = viewAct.findViewById(R.id.img_act);//活动图
        TextView tv_act_name = viewAct.findViewById(R.id.tv_act_name);//活动名字
        TextView tv_price = viewAct.findViewById(R.id.tv_price);//活动价格
        TextView tv_market_price = viewAct.findViewById(R.id.tv_market_price);//活动市场价
        TextView tv_buy = viewAct.findViewById(R.id.tv_buy);//购买
        ImgLoader.display(mContext, shopActBean.pic_url, img_act);
        tv_act_name.setText(shopActBean.product_name);
        tv_price.setText("¥".concat(shopActBean.price));
        tv_market_price.setText("¥".concat(shopActBean.market_selling));
        // setFlags replaces all paint flags, so anti-aliasing is set again next to the
        // strike-through on the market price.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The buy button opens ActInfoActivity for this product and does nothing when canClick()
        // returns false.
        tv_buy.setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            Intent intent = new Intent(mContext, ActInfoActivity.class);
            intent.putExtra("productId", shopActBean.product_id);
            startActivity(intent);
        });
        // type 1 goes to the shop's own activity list; any other value goes to the recommended
        // list.
        if (type == 1) {
            ll_act.addView(viewAct);//店铺活动
        } else {
            ll_recommend_act.addView(viewAct);//推荐活动
        }
    }

    /**
     * Builds one review row and appends it to ll_eva; the caller must clear ll_eva before a full
     * rebuild.
     */
    private void initEva(ShopEvaBean shopEvaBean) {
        View viewEva = LayoutInflater.from(mContext).inflate(R.layout.item_union_eva, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        viewEva.setLayoutParams(params);
        RelativeLayout rl_act = viewEva.findViewById(R.id.rl_act);//活动view
        TextView tv_per_capita = viewEva.findViewById(R.id.tv_per_capita);//人均消费
        RoundedImageView img_head = viewEva.findViewById(R.id.img_head);//头像
        TextView tv_name = viewEva.findViewById(R.id.tv_name);//用户昵称
        TextView tv_time = viewEva.findViewById(R.id.tv_time);//评论时间
        TextView tv_content = viewEva.findViewById(R.id.tv_content);//评论内容
        MyRatingBar ratingBar = viewEva.findViewById(R.id.ratingBar);//评分
        LinearLayout ll_img = viewEva.findViewById(R.id.ll_img);//评论图片
        // The activity block and the per-capita cost in the shared review layout are hidden on
        // this page.
        rl_act.setVisibility(View.GONE);
        tv_per_capita.setVisibility(View.GONE);
        ImgLoader.display(mContext, shopEvaBean.avatar, img_head);
        tv_name.setText(shopEvaBean.user_nicename);
        ratingBar.setLevel(shopEvaBean.discuss_grade);
        tv_time.setText(shopEvaBean.addtime);
        // A review with empty text hides the content view, so only the rating, name, time and
        // images show.
        if (TextUtils.isEmpty(shopEvaBean.discuss_content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(shopEvaBean.discuss_content);
        }
        // Each thumbnail gets width = (screen width - 50dp) / 3. For example, on a 1080 px screen
        // at density 3, 50dp is 150 px, which gives (1080 - 150) / 3 = 310 px square images.
        if (shopEvaBean.pic_url.size() > 0) {
            ll_img.setVisibility(View.VISIBLE);
            ll_img.removeAllViews();
            int width = (SystemUtils.getScreenWidth(mContext) - DpUtil.dp2px(50)) / 3;
            // These two lists belong to this one review and are filled while the loop runs.
            // Because the click listeners run later, each image click opens the viewer over all of
            // this review's images.
            List<String> mPhotoLlist = new ArrayList<>();
            List<ImageView> mImageViewList = new ArrayList<>();
            for (int i = 0; i < shopEvaBean.pic_url.size(); i++) {
                SquareImageView imageView = new SquareImageView(mContext);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);
                // Every image except the last gets a 10dp right gap, so the row does not end with
                // trailing space.
                if (i < shopEvaBean.pic_url.size() - 1) {
                    params2.setMargins(0, 0, DpUtil.dp2px(10), 0);
                }
                imageView.setLayoutParams(params2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.display(mContext, shopEvaBean.pic_url.get(i).pic_url, imageView);
                ll_img.addView(imageView);
                mPhotoLlist.add(shopEvaBean.pic_url.get(i).pic_url);
                mImageViewList.add(imageView);
                // The loop index is copied into an effectively final local because the lambda
                // cannot capture i.
                int finalI = i;
                imageView.setOnClickListener(v -> {
                    AllUtils.startImagePage((Activity) mContext, mPhotoLlist, mImageViewList, finalI);
                });
            }
        } else {
            ll_img.setVisibility(View.GONE);
        }
        ll_eva.addView(viewEva);
    }

    /**
     * Routes every click registered to this activity by view id, and does nothing when canClick()
     * returns false. Most branches read detailsBean or the values copied from it, so they depend
     * on a fetch having succeeded.
     */
    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        // Expands or collapses the shop activities. With 5 activities and 2 rows shown, the rows
        // for indices 2 to 4 are appended and the label becomes "收起"; on the next click 5 is not
        // below 5, so the list is rebuilt with the first two rows and the count label returns.
        if (id == R.id.ll_other_act) {//其他活动
            int childCount = ll_act.getChildCount();
            if (childCount < detailsBean.product_info.size()) {
                for (int i = childCount; i < detailsBean.product_info.size(); i++) {
                    initShopAct(detailsBean.product_info.get(i), 1);
                }
                tv_other_act.setText("收起");
                img_arrow.setImageResource(R.mipmap.ic_arrow_shang);
            } else {
                ll_act.removeAllViews();
                for (int i = 0; i < detailsBean.product_info.size(); i++) {
                    if (i < 2) {
                        initShopAct(detailsBean.product_info.get(i), 1);
                    }
                }
                img_arrow.setImageResource(R.mipmap.ic_arrow_xia);
                tv_other_act.setText("查看其它" + (detailsBean.product_info.size() - 2) + "个活动");
            }
        } else if (id == R.id.img_call) {//电话
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mShopPhone));
            mContext.startActivity(intent);
        } else if (id == R.id.img_location) {//导航
            Intent intent1 = new Intent(mContext, MapNaviActivity.class);
            intent1.putExtra("lat", detailsBean.latitude);
            intent1.putExtra("lng", detailsBean.longitude);
            intent1.putExtra("merchantId", mShopId);
            mContext.startActivity(intent1);
        } else if (id == R.id.rl_yuYue) {//预约
            appointment();
        } else if (id == R.id.rl_buy) {//买单
            if (CommonAppConfig.getInstance().isLogin()) {
                Intent intent2 = new Intent(mContext, UnionPayActivity.class);
                intent2.putExtra("Type", 1);
                intent2.putExtra("MerchantId", mShopId);
                startActivity(intent2);
            } else {
                LoginActivity.forward(mContext);
            }
        } else if (id == R.id.tv_all_eva) {//查看全部评价
            Intent intent2 = new Intent(mContext, UnionEvaListActivity.class);
            intent2.putExtra("UserType", "3");
            intent2.putExtra("ShopId", mShopId);
            startActivity(intent2);
        } else if (id == R.id.tv_info) {//店铺资质
            Intent intent3 = new Intent(mContext, MerchantQuaActivity.class);
            intent3.putExtra("ShopId", mShopId);
            startActivity(intent3);
        } else if (id == R.id.tv_join) {//开通商家
            if (CommonAppConfig.getInstance().isLogin()) {
                getMerchantAuth();
            } else {
                LoginActivity.forward(mContext);
            }

        //弹窗相关
        } else if (id == R.id.img_more) {
            showPop();
            toggleBright();
        } else if (id == R.id.img_share) {
            String path = "pages/home/home?" + "invitation_code=" + SpUtil.getInstance().getStringValue("login_user");
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setWxUserName("YOUR_MINI_PROGRAM_ID"); //微信小程序原始id
            shareParams.setWxPath(path);
            shareParams.setTitle(mShopName);
            shareParams.setText(mShopName);
            shareParams.setImageUrl(mShopImg);
            shareParams.setUrl("http://app.shop.example");
            shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);//小程序分享
            platform.share(shareParams);
        } else if (id == R.id.ll_photo_num) {//店铺照片
            Intent intent5 = new Intent(mContext, ShopPhotoActivity.class);
            intent5.putExtra("ShopId", mShopId);
            startActivity(intent5);
        } else if (id == R.id.ll_video) {//视频
            RouteUtil.forwardUserHome(detailsBean.touid);
        }
    }

    /**
     * Has three outcomes. If the merchant has not enabled appointments, only a toast is shown. A
     * logged-out user is sent to login. Otherwise a user with no appointment id goes to the
     * booking page, and a user with one sees a dialog showing the booked time.
     */
    private void appointment() {
        if (appointment == 0) {
            ToastUtil.show("商家暂未开启预约");
        } else {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            if (userAppointmentId == 0) {
                Intent intent2 = new Intent(mContext, AppointmentMerchantActivity.class);
                intent2.putExtra("merchantId", mShopId);
                startActivity(intent2);
            } else {
                DialogUitl.showSimpleDialog(this, "已经预约过该商家，预约时间是  " + userAppointmentTime, "取消预约", "查看预约", true, true, new DialogUitl.SimpleCallback2() {
                    @Override
                    public void onCancelClick() {
                        // The cancel button of the dialog cancels the existing appointment on the
                        // server instead of just closing the dialog.
                        cancelAppointment();
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        // Login is checked again before the user's own appointment list opens with
                        // isMerchant "0".
                        if (!CommonAppConfig.getInstance().isLogin()) {
                            LoginActivity.forward(mContext);
                            return;
                        }
                        Intent intent2 = new Intent(mContext, MerchantAppointmentListActivity.class);
                        intent2.putExtra("isMerchant", "0");
                        startActivity(intent2);
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * On success getData runs again, so userAppointmentId and the booking labels are refreshed
     * from the server rather than reset here. Failures only show the server message.
     */
    private void cancelAppointment() {
        MainHttpUtil.cancelMerchantAppointment(mShopId, userAppointmentId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("预约已取消");
                    getData();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * MD5 of the stored uid joined with a fixed suffix; it is sent as the sign parameter of the
     * equity page URL.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");

    }

    /**
     * Asks the server for the user's merchant status and branches on the code. 0 opens the
     * existing merchant's info page. 1006 means the user has not applied yet. 1008 offers to apply
     * again. Any other code shows the message. The loading dialog is dismissed on both success and
     * network error.
     */
    private void getMerchantAuth() {
        progressDiglogUtils.showLoadDialog("查询中...",false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    // On code 0, info[0] is a JSON object whose "id" is the user's merchant id.
                    JSONObject object = JSON.parseObject(info[0]);
                    String id = object.getString("id");
                    Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                    intent.putExtra("merchantId", id);
                    mContext.startActivity(intent);
                } else if (code == 1006) {//未申请
                    JSONObject object = JSON.parseObject(info[0]);
                    // If isshopcheck is above 0, the app asks for permissions and then opens the
                    // join form; otherwise it opens the equity web page signed with getSign().
                    Integer shopCheck = object.getInteger("isshopcheck");
                    if (shopCheck > 0) {
                        checkPermission();
                    } else {
                        String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=equity&isApp=1&uid=" + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
                        WebViewActivity.forward2(mContext,url);
                    }
                } else if (code == 1008) {
                    // The dialog shows only the reapply button, which dismisses the dialog and
                    // then goes through the same permission step as a new application.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true, (dialog, content) -> {
                        dialog.dismiss();
                        checkPermission();
                    });
                } else {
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
     * 开关 屏幕变亮 变暗
     */
    private void toggleBright() {
        // 三个参数，分别为起始值 结束值 时长，那么整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        // The animated values are ignored; only the end callback has an effect.
        animUtil.addUpdateListener(value -> {
        });
        // Because this runs once when the menu opens and once after it is dismissed, bright
        // returns to its earlier value after each full open and close.
        animUtil.addEndListner(animation -> {

            bright = !bright;
        });
        // Each call sets the animator to run from 0.7 to 1.0 over 500 ms before starting it.
        animUtil.startAnimator();
    }

    /**
     * 显示PopupWindow
     */
    private void showPop() {
        // The content is inflated again on every show, so the row lookups and listeners below must
        // be redone each time as well.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        // Focusable and outside-touchable with a transparent background, so a tap outside the
        // popup dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below the more button and shifted 100 px to the left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        // Dismissing the popup starts the second brightness animation.
        mPopupWindow.setOnDismissListener(() -> toggleBright());
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);

        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        rl_more_me = mPopupWindow.getContentView().findViewById(R.id.rl_more_me);
        // Each row dismisses the popup before opening its screen; only the "me" row checks login.
        rl_more_home.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            mContext.startActivity(new Intent(mContext, UnionMerchantActivity.class));

        });
        rl_more_act.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, ActListActivity.class));
        });
        rl_more_comment.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        });
        rl_more_me.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            startActivity(new Intent(mContext, UnionUserInfoActivity.class));
        });
    }

    /**
     * Called when the activity receives a new intent while it is still running. mShopId is read
     * from the new intent directly, since getIntent() keeps returning the old one without
     * setIntent, and the whole page is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mShopId = intent.getStringExtra("merchantId");//获取上个页面参数

        getData();//请求数据
    }

    /**
     * Asks for camera and storage read permissions and hands the permission helper the lazily
     * created runnable that opens the merchant join form.
     */
    @SuppressLint("NewApi")
    private void checkPermission() {
        if (mStartRunnable == null) {
            mStartRunnable = () -> {
                mContext.startActivity(new Intent(mContext, MerchantJoinActivity.class));
            };
        }
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, mStartRunnable);
    }

}

/*
 * Shows one activity product, chosen by the "productId" intent extra. It fetches the product's
 * details over HTTP and fills in the banner, prices, detail images and shop block, and the scroll
 * view stays hidden until that request succeeds. A scroll listener fades in the custom title bar
 * once the banner has scrolled under it, and highlights the tab of the section in view. For
 * limited-time items a Timer ticks once a second into timeHandler, which counts mHour, mMin and
 * mSecond down; the buy click reads the same fields to refuse an ended sale. Clicks lead to
 * dialing, navigation, collection toggling or order creation, and onNewIntent reloads everything
 * for a new product.
 */
package com.pelbelia.main.activity.union;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ScrollView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActInfoBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * //活动
 */
public class ActInfoActivity extends AbsActivity implements View.OnClickListener {

    private Banner banner;
    /**
     * Stays null until the first successful load, which is why onStart and onStop check it before
     * touching the banner's auto-turning.
     */
    private List<String> mListMapBannerUrl;
    private ImageView btn_back;
    private ImageView img_share;
    private RelativeLayout rl_top;
    private LinearLayout ll_details;// 商品详情模块
    private TextView textv_1;
    private TextView textv_2;

    private TextView textv_price;// 价格
    private TextView textv_market_price;// 市场价格
    private TextView textv_product_name;// 名字
    private LinearLayout ll_collection;
    private ImageView img_star;
    private TextView tv_collection;

    private LinearLayout ll_img; // 图文介绍
    private TextView tv_return; // 退款
    private TextView tv_shop_name;//商家名字
    private TextView tv_open_time;//营业时间
    private TextView tv_shop_phone;//商家电话
    private TextView tv_shop_address;//商家地址
    private TextView tv_content;// 简述

    private RelativeLayout rl_limit;// 限时抢购
    private TextView tv_limit_price;
    private TextView tv_limit_price2;

    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_day;
    private LinearLayout ll_time;
    private LinearLayout ll_title; //自定义title布局
    private View v_1;
    private View v_2;
    private View v_line;

    /**
     * Read by onClick to choose between adding and cancelling, and changed only after the server
     * answers those requests with code 0.
     */
    private int isCollection = 0;// 是否收藏 0=没有 1=有
    private TextView tv_buy;
    /**
     * Copied from the loaded bean; with 1, the buy click also checks the countdown fields, so an
     * ended countdown blocks ordering.
     */
    private int isRush = 0;// 是否是限时抢购 1=是 0=不是

    private String mProductId;
    /**
     * Made in main before initData can reach startRun, and cancelled when the countdown ends or
     * the activity is destroyed. onNewIntent replaces it because a cancelled Timer cannot take new
     * tasks.
     */
    private Timer mTimer;
    private long mDay = 0;
    /**
     * Holds all remaining hours with days included, because initTime folds days into it;
     * computeTime only turns it into a day count for display.
     */
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;
    /**
     * Filled from the loaded shop block and used by the dial click; it is null until a load has
     * succeeded.
     */
    private String shopPhone;
    private ProgressDiglogUtils progressDiglogUtils;
    private TextView tv_1;
    private ScrollView sv_root;
    /**
     * Kept as the strings the server sent and passed unchanged as the "lat" and "lng" extras to
     * MapNaviActivity.
     */
    private String shopLat;//商家经纬度
    private String shopLng;
    private String mMerchantId;//商家id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_info;
    }


    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProductId = getIntent().getStringExtra("productId");
        mTimer = new Timer();
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        sv_root = findViewById(R.id.sv_root);
        rl_top = findViewById(R.id.rl_top);
        // mutate() gives this view its own drawable state, so changing the alpha does not also
        // change other views that share the background resource; the bar starts fully transparent
        // over the banner.
        rl_top.getBackground().mutate().setAlpha(0);
        //自定义titile通过透明度切换 同时设置滚动监听 切换对应模块
        ll_title = findViewById(R.id.ll_title);
        ll_details = findViewById(R.id.ll_details);
        btn_back = findViewById(R.id.btn_back);
        img_share = findViewById(R.id.img_share);
        banner = findViewById(R.id.banner);

        v_line = findViewById(R.id.v_line);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        textv_1 = findViewById(R.id.textv_1);
        textv_2 = findViewById(R.id.textv_2);
        textv_price = findViewById(R.id.textv_price);
        textv_market_price = findViewById(R.id.textv_market_price);
        textv_product_name = findViewById(R.id.textv_product_name);
        ll_collection = findViewById(R.id.ll_collection);
        img_star = findViewById(R.id.img_star);
        tv_collection = findViewById(R.id.tv_collection);

        ll_img = findViewById(R.id.ll_img);
        tv_return = findViewById(R.id.tv_return);
        tv_1 = findViewById(R.id.tv_1);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_open_time = findViewById(R.id.tv_open_time);
        tv_shop_phone = findViewById(R.id.tv_shop_phone);
        tv_shop_address = findViewById(R.id.tv_shop_address);
        tv_content = findViewById(R.id.tv_content);

        rl_limit = findViewById(R.id.rl_limit);
        tv_limit_price = findViewById(R.id.tv_limit_price);
        tv_limit_price2 = findViewById(R.id.tv_limit_price2);

        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        tv_day = findViewById(R.id.tv_day);
        ll_time = findViewById(R.id.ll_time);
        tv_buy = findViewById(R.id.tv_buy);

        sv_root.setOnScrollChangeListener((ScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //计算banner高度
            int bannerH = banner.getHeight() - rl_top.getHeight(); //计算banner高度 - 自定义titile的高度 = 临界点高度
            int y = rl_top.getHeight();
            if (scrollY >= bannerH) {
                ll_title.setVisibility(View.VISIBLE); //设置自定义title显示
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.black)); //设置对应按钮的颜色
                img_share.setColorFilter(mContext.getResources().getColor(R.color.black));
                btn_back.setBackgroundResource(R.color.transparent); //设置对应按钮背景
                img_share.setBackgroundResource(R.color.transparent);
                rl_top.getBackground().mutate().setAlpha(255); //设置标题背景
                v_line.setVisibility(View.VISIBLE);
            } else {
                ll_title.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.white));
                img_share.setColorFilter(mContext.getResources().getColor(R.color.white));
                rl_top.getBackground().mutate().setAlpha(0);
                btn_back.setBackgroundResource(R.drawable.bg_radius_90_99_30); //设置对应按钮背景
                img_share.setBackgroundResource(R.drawable.bg_radius_90_99_30);
            }
            //切换对应布局
            int h = scrollY + y;
            if (h < ll_details.getTop()) {
                initTitle(1);
            }
            if (h >= ll_details.getTop()) {
                initTitle(2);
            }
        });
    }

    /**
     * Resets both tabs to black text over a white underline, then colours only the chosen one, so
     * any type other than 1 or 2 leaves neither tab highlighted.
     */
    private void initTitle(int type) {
        int black = mContext.getResources().getColor(R.color.black);
        int white = mContext.getResources().getColor(R.color.white);
        int selected = mContext.getResources().getColor(R.color.color_d1);
        // 先重置两个标签，再高亮选中的一个
        textv_1.setTextColor(black);
        v_1.setBackgroundColor(white);
        textv_2.setTextColor(black);
        v_2.setBackgroundColor(white);
        switch (type) {
            case 1:
                textv_1.setTextColor(selected);
                v_1.setBackgroundColor(selected);
                break;
            case 2:
                textv_2.setTextColor(selected);
                v_2.setBackgroundColor(selected);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-turning runs only with more than one page; onStop uses the same check, so start and
        // stop stay paired.
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.startTurning();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.stopTurning();
        }
    }

    /**
     * Enlarges only the whole-number part to 28dp: "19.90" gets "19" large and ".90" at the view's
     * size, and a string with no dot is enlarged entirely.
     */
    private CharSequence moneyText(String txt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
        if (txt.contains(".")) {
            //2.获取断点 需要改变的字体大小 位置
            int indexOf = txt.indexOf(".");
            //3.调整大小
            ssb.setSpan(new AbsoluteSizeSpan(28, true), 0, indexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new AbsoluteSizeSpan(28, true), 0, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //4.显示
        return ssb;
    }

    /**
     * Leaves index 0, the "¥" the caller prefixes, at normal size and sets the rest to 22dp:
     * "¥9.9" shows "9.9" at 22dp.
     */
    private CharSequence moneyText2(String txt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
        //2.获取断点 需要改变的字体大小 位置
        //3.调整大小
        ssb.setSpan(new AbsoluteSizeSpan(22, true), 1, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 获取活动详情
     */
    private void initData() {
        // Called from main and again from onNewIntent; any non-zero code or network error shows a
        // toast and closes the activity.
        MainHttpUtil.getActInfo(mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ActInfoBean bean = new Gson().fromJson(info, ActInfoBean.class);
                    isRush = bean.is_rush;
                    // Normal items show the plain price rows; rush items hide them and show the
                    // limit block with a struck-through market price instead.
                    if (isRush == 0) {
                        textv_price.setVisibility(View.VISIBLE);
                        textv_market_price.setVisibility(View.VISIBLE);
                        tv_1.setVisibility(View.VISIBLE);
                        rl_limit.setVisibility(View.GONE);
                    } else {
                        textv_price.setVisibility(View.GONE);
                        tv_1.setVisibility(View.GONE);
                        textv_market_price.setVisibility(View.GONE);
                        rl_limit.setVisibility(View.VISIBLE);
                        tv_limit_price.setText(moneyText2("¥" + bean.price));
                        tv_limit_price2.setText("¥" + bean.market_selling);
                        tv_limit_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        // initTime treats rush_time as seconds. When it is zero or less, the
                        // countdown fields stay zero, so the page shows the ended state and the
                        // buy click refuses.
                        if (bean.rush_time > 0) {
                            initTime(bean.rush_time);
                            startRun();
                        } else {
                            ll_time.setVisibility(View.GONE);
                            tv_day.setVisibility(View.VISIBLE);
                            tv_day.setText("已结束");
                            tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                        }
                    }
                    // The list is rebuilt on every load, so a reload through onNewIntent replaces
                    // the old pages.
                    mListMapBannerUrl = new ArrayList<>();
                    for (ActInfoBean.MainImg bean2 : bean.main_diagram) {
                        mListMapBannerUrl.add(bean2.pic_url);
                    }
                    //设置首页轮播图 &商品
                    if (mListMapBannerUrl.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        DashPointView view = new DashPointView(mContext);
                        // Pages turn every 4000 ms, with DashPointView as the indicator.
                        banner.setIndicator(view).setHolderCreator(new ImageHolderCreator()).setAutoPlay(true).setAutoTurningTime(4000).setPages(mListMapBannerUrl);
                        banner.startTurning();
                    } else {
                        banner.setVisibility(View.INVISIBLE);
                    }
                    // The plain price text is set even for rush items, where this view is hidden.
                    textv_price.setText(moneyText(bean.price));
                    // The market price row appears only when the price is above zero. For rush
                    // items the inner check keeps the row hidden, since the limit block already
                    // shows that price.
                    if (bean.market_selling > 0) {
                        if (bean.is_rush==0){
                            textv_market_price.setVisibility(View.VISIBLE);
                        }
                        textv_market_price.setText("市场价 ¥" + bean.market_selling);
                        textv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        textv_market_price.setVisibility(View.GONE);
                    }
                    textv_product_name.setText(bean.product_name);

                    isCollection = bean.is_collection;
                    if (isCollection == 0) {
                        img_star.setImageResource(R.mipmap.xing_no);
                        tv_collection.setText("收藏");
                        tv_collection.setTextColor(getResources().getColor(R.color.color_33));
                    } else {
                        img_star.setImageResource(R.mipmap.xing);
                        tv_collection.setText("已收藏");
                        tv_collection.setTextColor(getResources().getColor(R.color.color_d1));
                    }
                    if (bean.detail_drawing.size() > 0) {
                        // Old images are removed first, so reloading into the same views does not
                        // stack a second set. Each image spans the full width and takes its height
                        // from adjustViewBounds.
                        ll_img.removeAllViews();
                        for (ActInfoBean.DetailsImg bean2 : bean.detail_drawing) {
                            ImageView imageView = new ImageView(ActInfoActivity.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImgLoader.display(mContext, bean2.pic_url, imageView);
                            ll_img.addView(imageView);
                        }
                    }
                    // is_retreat 0 means no refund; any other value shows the refundable label.
                    if (bean.is_retreat == 0) {
                        tv_return.setText("[不支持退款]");
                    } else {
                        tv_return.setText("[随时可退]");
                    }
                    // The phone, coordinates and merchant id are cached in fields for the later
                    // click handlers.
                    shopPhone = bean.shop_check.shop_mobile;
                    tv_shop_name.setText(bean.shop_check.shop_name);
                    String business_time = bean.shop_check.business_time;
                    if (TextUtils.isEmpty(business_time)) {
                        tv_open_time.setText("营业时间：商家暂未设置");
                    } else {
                        tv_open_time.setText("营业时间：" + business_time);
                    }
                    tv_shop_phone.setText("商家电话：" + shopPhone);
                    tv_shop_address.setText(bean.shop_check.shop_address);
                    tv_content.setText(bean.descript);
                    shopLat = bean.shop_check.latitude;
                    shopLng = bean.shop_check.longitude;
                    mMerchantId = bean.shop_id;
                    // The scroll view is made visible only here, after every field has been
                    // filled.
                    sv_root.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试！");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // canClick comes from the base class; when it returns false, the click is dropped
        // entirely.
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.textv_1) { // 点击商品介绍 滑动到商品介绍模块
            sv_root.scrollTo(0, 0);
        } else if (id == R.id.textv_2) {// 点击商品详情 滑动到商品详情模块
            // Scrolls so the details section starts right under the title bar. This is the same
            // point where the scroll listener switches to tab 2, because scrollY plus the bar
            // height then equals the section's top.
            sv_root.scrollTo(0, ll_details.getTop() - rl_top.getHeight());
        } else if (id == R.id.tv_tell) {
            // Dialing, collecting, buying and the user page all require login; without it the
            // login screen opens and nothing else happens.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:" + shopPhone));
                mContext.startActivity(intent);
            }
        } else if (id == R.id.tv_navi) {//开启导航
            Intent intent = new Intent(mContext, MapNaviActivity.class);
            intent.putExtra("lat", shopLat);
            intent.putExtra("lng", shopLng);
            intent.putExtra("merchantId", mMerchantId);
            mContext.startActivity(intent);
        } else if (id == R.id.ll_collection) { //点击收藏
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            } else {
                if (isCollection == 0) {
                    //点击收藏
                    addColl();
                } else {
                    //点击取消收藏
                    cancelColl();
                }
            }
        } else if (id == R.id.ll_home) {
            // Going home opens the merchant list and closes this page.
            mContext.startActivity(new Intent(mContext, UnionMerchantActivity.class));
            finish();
        } else if (id == R.id.tv_buy) { // 点击购买按钮
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            } else {
                // 判断活动是否正常
                if (isRush == 1 && mHour == 0 && mMin == 0 && mSecond == 0) {
                    ToastUtil.show("活动已结束");
                } else {
                    createOrder();
                }
            }
        } else if (id == R.id.ll_my) {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            } else {
                startActivity(new Intent(mContext,UnionUserInfoActivity.class));
            }
        } else if (id == R.id.rl_shop) {
            Intent intent1 = new Intent(mContext, MerchantDetailsActivity.class);
            intent1.putExtra("merchantId", mMerchantId);
            startActivity(intent1);
        }
    }

    /**
     * 添加收藏
     */
    private void addColl() {
        MainHttpUtil.collectionAct(mProductId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    img_star.setImageResource(R.mipmap.xing);
                    tv_collection.setText("已收藏");
                    tv_collection.setTextColor(getResources().getColor(R.color.color_d1));
                    isCollection = 1;
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelColl() {
        MainHttpUtil.collectionActCancel(mProductId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    img_star.setImageResource(R.mipmap.xing_no);
                    tv_collection.setText("收藏");
                    tv_collection.setTextColor(getResources().getColor(R.color.color_33));
                    isCollection = 0;
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Pads to two digits: 7 gives "07", 12 stays "12", and values over 99 are shown in full.
     */
    private String getTv(long time) {
        String timeStr = null;
        if (time >= 10) {
            timeStr = time + "";
        } else {
            timeStr = "0" + time;
        }
        return timeStr;
    }

    /**
     * 用定时器实现秒杀抢购
     */
    private void startRun() {
        // There is nothing to count when initTime left all fields at zero, so no task is
        // scheduled.
        if (mHour == 0 && mMin == 0 && mSecond == 0) {
            return;
        }
        // The TimerTask runs on the Timer's own thread, so it only posts message 1 and leaves all
        // view updates to timeHandler.
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // With zero delay the first tick runs at once, so the shown time starts one second below
        // what initTime set: 3661 seconds appears as 01:01:00.
        mTimer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
    }

    /**
     * 倒计时计算
     */
    private void computeTime() {
        // Borrows down the units: 02:00:00 drops the second to -1, which becomes 59, takes the
        // minute to 59, and leaves the hour at 1, giving 01:59:59. If the hour would drop below
        // zero, all fields are clamped to zero and the ended state is shown.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour = mHour - 1;
                if (mHour < 0) {
                    // 倒计时结束
                    mHour = 0;
                    mMin = 0;
                    mSecond = 0;
                    ll_time.setVisibility(View.GONE);
                    tv_day.setVisibility(View.VISIBLE);
                    tv_day.setText("已结束");
                    tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                }
            }
        }
        // Above 23 hours only the day count is shown, rounded down: mHour 50 shows "2天" and hides
        // the clock row.
        if (mHour > 23) {
            // 超过1天以上，小时显示天数
            tv_day.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            long day = mHour / 24;
            tv_day.setText(String.valueOf(day).concat("天"));
        } else {
            tv_day.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        // Runs once per tick on the thread that built the activity. computeTime updates the fields
        // first, then the three clock views are redrawn from them.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                tv_hour.setText(getTv(mHour));
                tv_minute.setText(getTv(mMin));
                tv_second.setText(getTv(mSecond));
                // When every field reaches zero, the timer is stopped and the ended state is
                // shown. After cancel() this Timer cannot schedule again, so onNewIntent makes a
                // new one before a later startRun.
                if (mSecond == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                    ll_time.setVisibility(View.GONE);
                    tv_day.setVisibility(View.VISIBLE);
                    tv_day.setText("已结束");
                    tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                }
            }
        }
    };


    /**
     * 设置抢购时间
     */
    private void initTime(long time) {
        //一天的时间戳为：86400 一小时的时间戳为 3600 分钟的时间戳为 60
        long day = time / 86400;//天
        long hour = time % 86400 / 3600;//时
        long min = time % 3600 / 60;//分
        long sec = time % 60;//秒
        // The else branches only matter for negative input, since % on a non-negative time never
        // gives a negative part.
        if (day > 0) {
            mDay = day;
        } else {
            mDay = 0;
        }
        if (hour + day * 24 > 0) {
            mHour = hour + day * 24;
        } else {
            mHour = 0;
        }
        if (min > 0) {
            mMin = min;
        } else {
            mMin = 0;
        }
        if (sec > 0) {
            mSecond = sec;
        } else {
            mSecond = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks once the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 生成订单
     */
    private void createOrder() {
        // On code 0, the reply is parsed with fastjson and its "order_sn" is passed to
        // UnionPayActivity with Type 0; other codes only show the message.
        MainHttpUtil.unionCreateOrder(mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    Intent intent1 = new Intent(mContext, UnionPayActivity.class);
                    intent1.putExtra("Type", 0);
                    intent1.putExtra("OrderSN", object.getString("order_sn"));
                    startActivity(intent1);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the product and reloads the page, reusing the same views. The
        // earlier countdown is stopped and a fresh timer is made, since a cancelled Timer cannot
        // schedule again.
        mProductId = intent.getStringExtra("productId");
        mTimer.cancel();
        // Ticks the old timer has already queued are dropped, so they cannot count down the new
        // product's fields.
        timeHandler.removeMessages(1);
        mTimer = new Timer();
        // Zeroing the countdown makes the buy check and startRun see an ended state until the new
        // data sets fresh values, and keeps a non-rush product from inheriting the old ones.
        mHour = mMin = mSecond = 0;
        initData();
    }
}

/*
 * Shows one shop promotion page, chosen by the integer "ActType" extra. Each onResume fetches the
 * promotion and fills the title, banner images, background color and a list of product cards, then
 * starts a countdown to the promotion's start or end. The countdown is kept in mDay, mHour, mMin
 * and mSecond, which initTime sets from a difference in seconds. A Timer posts a message every
 * second to timeHandler on the main thread, which calls computeTime and redraws the digits. When
 * every unit reaches zero, the handler cancels the timer and calls getData again, so the page
 * reloads into its next state (not started, running, ended).
 */
package com.pelbelia.main.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.bean.ShopActData;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 普通活动：普通商品
 * 拼团活动：普通商品
 * 限时折扣：折扣商品
 * 秒杀活动：秒杀商品
 */


public class ShopActActivity extends AbsActivity {

    private ImageView btn_back;
    private GifImageView img_top, img_bottom;
    private LinearLayout ll_root, ll_view;
    /**
     * Read from the intent. 0 selects the seckill card layout (actView), and any other value
     * selects actView2.
     */
    private int actType;
    private RelativeLayout rl_root;
    private TextView tv_title, tv_hour, tv_minute, tv_second, tv_content, tv_1, tv_day;
    /**
     * A new Timer is created on each successful load while the promotion is not over. It is
     * cancelled before each reload and in onDestroy, because a cancelled Timer cannot schedule
     * tasks again.
     */
    private Timer mTimer;
    /**
     * Remaining countdown split into units. After initTime only computeTime changes these fields,
     * called once per tick from timeHandler.
     */
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;
    /**
     * Promotion name from the latest load. Every card's click handler passes it on to the product
     * page.
     */
    private String actName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_act;
    }

    @Override
    protected void main() {
        // Falls back to -1 when the extra is missing; that value is still sent to the server and
        // makes getData use actView2.
        actType = getIntent().getIntExtra("ActType", -1);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than once in main refreshes stock and remaining time when
        // the user comes back from a product page.
        getData();
    }


    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        params.setMargins(DpUtil.dp2px(15), ScreenDimenUtil.getInstance().getStatusBarHeight(), 0, 0);
        btn_back.setLayoutParams(params);
        img_top = findViewById(R.id.img_top);
        img_bottom = findViewById(R.id.img_bottom);
        ll_root = findViewById(R.id.ll_root);
        rl_root = findViewById(R.id.rl_root);
        tv_title = findViewById(R.id.tv_title);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        ll_view = findViewById(R.id.ll_view);
        tv_content = findViewById(R.id.tv_content);
        tv_1 = findViewById(R.id.tv_1);
        tv_day = findViewById(R.id.tv_day);
    }

    private void getData() {
        MainHttpUtil.getShopActInfo(actType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    // Stops the previous timer so a reload, whether from onResume or from the
                    // countdown ending, never leaves two timers ticking on the same fields.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    ShopActData shopActData = new Gson().fromJson(info, ShopActData.class);
                    actName = shopActData.type_name;
                    tv_title.setText(actName);
                    //结束
                    if (shopActData.current_time >= shopActData.end_time) {
                        tv_content.setText("已结束");
                    } else if (shopActData.current_time < shopActData.end_time && shopActData.current_time >= shopActData.start_time) {
                        //开始-结束
                        mTimer = new Timer();
                        // The +1 covers the immediate first tick: with a start delay of 0,
                        // computeTime subtracts a second at once. For example, 90 seconds left
                        // gives initTime(91), which is 00:01:31, and the first tick shows
                        // 00:01:30.
                        initTime(shopActData.end_time - shopActData.current_time + 1);
                        startRun();
                        tv_content.setText("距结束");
                    } else {
                        //开始前
                        mTimer = new Timer();
                        tv_content.setText("未开始");
                        // Before the start the page counts down to start_time. When that reaches
                        // zero, the reload enters the running branch and counts down to end_time.
                        initTime(shopActData.start_time - shopActData.current_time + 1);
                        startRun();
                    }
                    // The server may send the literal text "null", so that value is skipped along
                    // with null and empty. In those cases the layout's own image stays in place.
                    if (shopActData.pic_url_top != null && !shopActData.pic_url_top.equals("null") && !TextUtils.isEmpty(shopActData.pic_url_top)) {
                        ImgLoader.displayWithError(mContext, shopActData.pic_url_top, img_top, R.mipmap.ic_default);
                    }
                    if (shopActData.pic_url_foot != null && !shopActData.pic_url_foot.equals("null") && !TextUtils.isEmpty(shopActData.pic_url_foot)) {
                        ImgLoader.displayWithError(mContext, shopActData.pic_url_foot, img_bottom, R.mipmap.ic_default);
                    }
                    if (shopActData.bottom_color != null && !shopActData.bottom_color.equals("null") && !TextUtils.isEmpty(shopActData.bottom_color)) {
                        // Only values containing '#' reach Color.parseColor, which reads forms
                        // such as "#RRGGBB". Any other value leaves the background unchanged.
                        if (shopActData.bottom_color.contains("#")) {
                            int color = Color.parseColor(shopActData.bottom_color);
                            rl_root.setBackgroundColor(color);
                        }
                    }
                    // Cards are added again on every reload, so the old ones must be removed first
                    // or the list would show duplicates.
                    ll_root.removeAllViews();
                    ShopActData.MyList item = null;
                    String actId = shopActData.activity_info_id;
                    // Type 0 gets seckill cards with stock and a sold-out label. Other types get
                    // the plain price layout.
                    if (actType == 0) {
                        for (int i = 0; i < shopActData.list.size(); i++) {
                            item = shopActData.list.get(i);
                            actView(item, actId);
                        }
                    } else {
                        for (int i = 0; i < shopActData.list.size(); i++) {
                            item = shopActData.list.get(i);
                            actView2(item, actId);
                        }
                    }
                } else if (code == 1001) {
                    // Code 1001 means the server reports the promotion as over. Confirming the
                    // dialog closes both the dialog and this page.
                    DialogUitl.showSimpleDialog(mContext, "当前活动已结束！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                } else {
                    // Any other code shows the server's message and leaves the page.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                // A network failure also closes the page, so it is never left without data.
                ToastUtil.show("网络连接失败，请稍后再试！");
                finish();
            }
        });

    }

    /**
     * Builds one seckill card. current_cnt is a numeric string that decides the label: "3" gives
     * the highlight color and "特惠秒杀", while "0" gives grey text and "已售罄". Tapping the card opens
     * GoodsInfoActivity with the promotion id, the name and the product id.
     */
    private void actView(ShopActData.MyList item, String id) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_act_seckill, null);
        RoundedImageView img = view.findViewById(R.id.img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_market_price = view.findViewById(R.id.tv_market_price);
        TextView tv_1 = view.findViewById(R.id.tv_1);
        ImgLoader.displayWithError(mContext, item.pic_url, img, R.mipmap.ic_default);
        tv_name.setText(item.product_name);
        tv_num.setText("剩余" + item.current_cnt + "件");
        if (Integer.parseInt(item.current_cnt) > 0) {
            tv_num.setTextColor(mContext.getResources().getColor(R.color.color_ed));
            tv_1.setText("特惠秒杀");
            tv_1.setBackgroundResource(R.drawable.bg_radius_5_right_act);
            tv_1.setTextColor(mContext.getResources().getColor(R.color.color_b6));
        } else {
            tv_num.setTextColor(mContext.getResources().getColor(R.color.color_99));
            tv_1.setText("已售罄");
            tv_1.setBackgroundResource(R.drawable.bg_radius_5_right_99);
            tv_1.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        tv_price.setText(setMoneyText("¥".concat(item.price), 1));
        tv_market_price.setText(setMoneyText("¥".concat(item.purchase_price), 0));
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through on the purchase price.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The lambda captures this card's item and id. actName is read when the card is clicked,
        // so it reflects the latest load.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("ActId", id);
            intent.putExtra("ActName", actName);
            intent.putExtra("productId", item.product_info_id);
            startActivity(intent);
        });
        ll_root.addView(view);
    }

    /**
     * Builds a card for non-seckill types. purchase_price goes unstyled into two views, and only
     * price gets the enlarged digits. No stock is shown.
     */
    private void actView2(ShopActData.MyList item, String id) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_act_2, null);
        RoundedImageView img = view.findViewById(R.id.img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price_1 = view.findViewById(R.id.tv_price_1);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_price_2 = view.findViewById(R.id.tv_price_2);
        ImgLoader.displayWithError(mContext, item.pic_url, img, R.mipmap.ic_default);
        tv_name.setText(item.product_name);
        tv_price_1.setText("¥" + item.purchase_price);
        tv_price_2.setText("¥" + item.purchase_price);
        tv_price.setText(setMoneyText("¥".concat(item.price), 1));
        view.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("ActId", id);
            intent.putExtra("ActName", actName);
            intent.putExtra("productId", item.product_info_id);
            startActivity(intent);
        });
        ll_root.addView(view);
    }


    /**
     * Pads a unit to two digits: 5 becomes "05", and 12 stays "12".
     */
    private String getTv(long time) {
        if (time >= 10) {
            return time + "";
        }
        return "0" + time;
    }

    //开始运行
    private void startRun() {
        // Nothing is scheduled only when no time is left, days included.
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {

        } else {
            // The task runs on the Timer's background thread, so it only posts a message. The
            // views are changed only in timeHandler on the main thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    timeHandler.sendMessage(msg);
                }
            };
            // A delay of 0 and a period of 1000 ms give one tick at once, then one every second.
            mTimer.schedule(task, 0, 1000);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                tv_hour.setText(getTv(mHour));
                tv_minute.setText(getTv(mMin));
                tv_second.setText(getTv(mSecond));
                // The day count and its label tv_1 (the activity's field, not the card-local tv_1)
                // are shown only while whole days remain.
                if (mDay > 0) {
                    tv_day.setVisibility(View.VISIBLE);
                    tv_1.setVisibility(View.VISIBLE);
                    tv_day.setText(String.valueOf(mDay));
                } else {
                    tv_day.setVisibility(View.GONE);
                    tv_1.setVisibility(View.GONE);
                }
                // At 0 days 00:00:00 the timer stops and getData reloads, moving the page to its
                // next state.
                if (mSecond == 0 && mHour == 0 && mMin == 0 && mDay == 0) {
                    mTimer.cancel();
                    getData();
                }
            }
        }
    };

    //秒递减处理
    private void computeTime() {
        // Borrows the way written subtraction does. For example, 1 day 00:00:00 becomes second 59,
        // then minute 59, then hour 23 with 0 days, which reads 23:59:59.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {     // 分钟
                mMin = 59;
                mHour--;
                // Once hours run out, one day is taken and the clock goes on from 23:59:59.
                if (mHour < 0) {  // 小时
                    mDay--;
                    mHour = 23;
                }
            }
        }
    }

    //时间初始化
    private void initTime(long data) {
        // Splits a count of seconds into units. For example, 90061 gives 1 day (86400), then 3661
        // left gives 1 hour, 61 seconds give 1 minute, and 1 second remains. A negative input
        // gives negative parts, which the checks below turn into 0.
        long day = data / (24 * 60 * 60);
        long hour = (data % (24 * 60 * 60)) / (60 * 60);
        long minute = (data % (60 * 60)) / 60;
        long second = data % 60;
        if (day > 0) {
            mDay = day;
        } else {
            mDay = 0;
        }
        if (hour > 0) {
            mHour = hour;
        } else {
            mHour = 0;
        }
        if (minute > 0) {
            mMin = minute;
        } else {
            mMin = 0;
        }
        if (second > 0) {
            mSecond = second;
        } else {
            mSecond = 0;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no more messages reach timeHandler after the page is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Formats a price such as "¥12.00": when ".00" occurs, the last three characters are dropped,
     * giving "¥12". Type 1 enlarges the characters from index 1 (after "¥") up to the decimal
     * point or the end, so "¥12.50" enlarges "12". Type 0 adds no span.
     */
    private CharSequence setMoneyText(String content, int type) {
        if (content.contains(".00")) {
            content = content.substring(0, content.length() - 3);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        if (type == 1) {
            //设置小数点之前的字体大小
            if (content.contains(".")) {
                int index = content.indexOf(".");
                // The true argument makes 18 a size in dip.
                builder.setSpan(new AbsoluteSizeSpan(18, true), 1, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new AbsoluteSizeSpan(18, true), 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
        }
        return builder;
    }

}

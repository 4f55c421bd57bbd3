/*
 * Runs a task-center screen. main tints the status bar, binds the views, fixes the progress bar at
 * zero, offsets the title and result panel, then calls initData, which shows the loading dialog,
 * and initTaskList. A tap on the withdrawal text opens a web page whose query carries the stored
 * login_user value and a signature from getSign. The upgrade text and the three VIP blocks open
 * VipShopListActivity, and the blocks add extras. Helpers turn JSON arrays into ticker lines and
 * banner maps and colour parts of money strings. onRestart repeats the initial loading.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.view.seekbar.IndicatorSeekBar;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivity extends AbsActivity implements View.OnClickListener {


    private ViewFlipper viewflipper;

    private RoundedImageView rimg_head;
    private TextView tv_money;// 战果
    private TextView tv_up;
    private LinearLayout ll_vip_1;
    private LinearLayout ll_vip_2;
    private LinearLayout ll_vip_3;
    private LinearLayout ll_task;
    private LinearLayout ll_vip_num;

    private TextView tv_vip_1;
    private TextView tv_vip_2;
    private TextView tv_vip_3;

    private FrameLayout fl_root;

    private RelativeLayout rl_root;
    private RelativeLayout rl_title;
    private RelativeLayout rl_zs;// 战果布局

    private ScrollView sv_root;

    private ProgressDiglogUtils progressDialog;
    /**
     * Base address for the withdrawal page. onClick appends ?userid= and the signed id to it.
     */
    private String cashWithdrawalUrl;// 提现地址
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Ticker lines, replaced by initTextData on each call.
     */
    private List<String> listGB;
    private List<ArrayMap> mListMapBanner;
    private boolean isFirst = true;

    private TextView tv_withdrawal;
    private TextView tv_vip_name;

    private TextView tv_max;
    private IndicatorSeekBar percent_indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void main() {
        setWindowStatusBarColor(this, R.color.color_fd);// 修改状态栏颜色
        progressDialog = new ProgressDiglogUtils(mContext);
        initView();
        percent_indicator = findViewById(R.id.percent_indicator);
        // The bar is display only: user seeking is off and its label starts at 当前0元.
        percent_indicator.setUserSeekAble(false);
        percent_indicator.setIndicatorText("当前" + 0 + "元");
        mProcessResultUtil = new ProcessResultUtil(this);

        // 加status bar height
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // initView must run first because rl_title and rl_zs are assigned only there. This cast
        // needs rl_title's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        rl_title.setLayoutParams(params);

        // rl_zs sits in a LinearLayout, so its params are cast to that type. Margins are 15 dp at
        // the sides and 23 dp on top.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_zs.getLayoutParams();
        params2.setMargins(DpUtil.dp2px(15), DpUtil.dp2px(23), DpUtil.dp2px(15), 0);
        rl_zs.setLayoutParams(params2);

        initData();
        initTaskList();
    }

    private void initView() {
        sv_root = findViewById(R.id.sv_root);
        rl_title = findViewById(R.id.rl_title);
        rl_zs = findViewById(R.id.rl_zs);
        rl_root = findViewById(R.id.rl_root);
        viewflipper = findViewById(R.id.viewflipper);

        tv_money = findViewById(R.id.tv_money);
        rimg_head = findViewById(R.id.rimg_head);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_up = findViewById(R.id.tv_up);
        ll_vip_1 = findViewById(R.id.ll_vip_1);
        ll_vip_2 = findViewById(R.id.ll_vip_2);
        ll_vip_3 = findViewById(R.id.ll_vip_3);

        fl_root = findViewById(R.id.fl_root);

        tv_max= findViewById(R.id.tv_max);
        ll_task = findViewById(R.id.ll_task);
        ll_vip_num = findViewById(R.id.ll_vip_num);

        tv_vip_1 = findViewById(R.id.tv_vip_1);
        tv_vip_2 = findViewById(R.id.tv_vip_2);
        tv_vip_3 = findViewById(R.id.tv_vip_3);

        tv_vip_name= findViewById(R.id.tv_vip_name);
        tv_withdrawal.setOnClickListener(this);
        tv_up.setOnClickListener(this);
        ll_vip_1.setOnClickListener(this);
        ll_vip_2.setOnClickListener(this);
        ll_vip_3.setOnClickListener(this);
    }

    /***
     * 弹幕文字
     */
    private void initTextData(JSONArray jsonArray) {
        // listGB is replaced before the null or empty check, so an empty input still drops the old
        // lines. Entries read before a JSONException are kept.
        listGB = new ArrayList<>();
        if (jsonArray == null || jsonArray.size() == 0)
            return;
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                String phone = jsonArray.getJSONObject(i).getString("phone");
                String money = jsonArray.getJSONObject(i).getString("getmoney");
                money = money + "元";
                // Each line is phone + 获得了 + getmoney + 元, so every line ends in 元, which
                // moneyColorText leaves uncoloured.
                listGB.add(phone.concat("获得了").concat(money));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Existing flipper children are not removed, so each call appends its TextViews after any
        // earlier ones.
        for (int i = 0; i < listGB.size(); i++) {
            //循环创建添加textView到Viewfliper容器中
            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTextSize(13);
            textView.setMaxLines(1);
            textView.setText(moneyColorText(listGB.get(i)));
            //添加TextView到Viewfliper容器中
            viewflipper.addView(textView);
        }
        viewflipper.startFlipping();//开始滚动
    }

    /**
     * banner数据
     */
    private void initBannerData(JSONArray jsonArray) {
        // Each entry becomes a map with bannerImg taken from bgimg and bannerUrl from bgurl.
        // jsonArray must be non-null because size() is called on it directly.
        mListMapBanner = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                ArrayMap mapBanner = new ArrayMap();
                mapBanner.put("bannerImg", jo.getString("bgimg"));// banner图片
                mapBanner.put("bannerUrl", jo.getString("bgurl"));// banner链接地址
                mListMapBanner.add(mapBanner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 设置轮播
        if (mListMapBanner != null && mListMapBanner.size() > 0) {
            List<String> list = new ArrayList<>();
            for (ArrayMap map : mListMapBanner) {
                list.add(map.get("bannerImg").toString());
            }
        }
    }


    /**
     * 战果字体
     */
    private void moneyText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Applies style_text1 to every character but the last, so for 12.5元 the span [0, 4) covers
        // 12.5. text must be non-empty.
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.style_text1), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_money.setText(builder);
    }

    /**
     * 跑马灯文字颜色设置
     */
    private CharSequence moneyColorText(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Colours from index 14 up to but not including the last character, so str needs at least
        // 15 characters. In a 20-character line, indices 14 to 18 turn red and the final 元 keeps
        // its colour.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fd3d2b")), 14, str.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // 提现的字体颜色
    private CharSequence moneyColorText2(String str) {
        // Colours the text between the first [ and the first ], brackets excluded. For 提现[10]元
        // these sit at 2 and 5, so the span [3, 5) covers 10. A ] must follow the [, and a string
        // without [ is returned unstyled.
        if (str.contains("[")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            int indexOf = str.indexOf("[");
            int lastIndexOf = str.indexOf("]");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fd3d2b")), indexOf + 1, lastIndexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }
        return str;
    }

    /**
     * 其他数据
     */
    private void initData() {
        progressDialog.showLoadDialog("加载中...", false);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the withdrawal branch. It is the stored login_user
        // value, then &sign= and getSign's result, so a user value of 42 gives ?userid=42&sign=
        // followed by the hash.
        String id = SpUtil.getInstance().getStringValue("login_user") + "&sign=" + getSign();
        if (v == tv_withdrawal) {
            if (canClick()) {
                String pathWithdrawal = cashWithdrawalUrl + "?userid=" + id;
                WebViewActivity.forward2(mContext, pathWithdrawal);
            }
        } else if (v == tv_up) {
            if (canClick()) {
                startActivity(new Intent(mContext, VipShopListActivity.class));
            }
        } else if (v == ll_vip_1) {
            // The count is read before canClick. Integer.valueOf needs the text to be a plain
            // integer, and canHave is true only when the count is above zero.
            final String str_num = tv_vip_1.getText().toString();
            if (canClick()) {
                Intent intent = new Intent(mContext, VipShopListActivity.class);
                // mode is the block number, from 1 to 3, and type is 1 for all three blocks.
                intent.putExtra("mode", 1);
                intent.putExtra("type", 1);
                intent.putExtra("canHave", Integer.valueOf(str_num) > 0 ? true : false);
                startActivity(intent);
            }
        } else if (v == ll_vip_2) {
            final String str_num = tv_vip_2.getText().toString();
            if (canClick()) {
                Intent intent = new Intent(mContext, VipShopListActivity.class);
                intent.putExtra("mode", 2);
                intent.putExtra("type", 1);
                intent.putExtra("canHave", Integer.valueOf(str_num) > 0 ? true : false);
                startActivity(intent);
            }
        } else if (v == ll_vip_3) {
            final String str_num = tv_vip_3.getText().toString();
            if (canClick()) {
                Intent intent = new Intent(mContext, VipShopListActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("type", 1);
                intent.putExtra("canHave", Integer.valueOf(str_num) > 0 ? true : false);
                startActivity(intent);
            }
        }
    }

    private String getSign() {
        // Passes the login_user value with a fixed suffix appended to Encript.md5, so the
        // signature changes whenever the stored user changes.
        return Encript.md5(SpUtil.getInstance().getStringValue("login_user") + "YOUR_SIGN_SALT");
    }

    /**
     * Acts only on Lollipop and newer, where FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added for
     * setStatusBarColor to take effect. Any exception is printed and ignored.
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
     * Builds a tappable error view. mode 1 retries initData and any other mode retries
     * initTaskList.
     */
    private View loadError(final int mode) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_load_error, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    initData();
                } else {
                    initTaskList();
                }
            }
        });

        return view;
    }

    private Runnable mStartRunnable;

    private void checkPromession() {
        // The Runnable is created once and reused. It starts an Intent with the action below and
        // is passed to requestPermissions along with the storage and phone-state permissions.
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("com.sjzc.century.activity.inv");
                    startActivity(intent);
                }
            };
        }
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, mStartRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen runs both loaders again, so the loading dialog shows again.
        initData();
        initTaskList();
    }

    private void initTaskList() {
       
    }
}

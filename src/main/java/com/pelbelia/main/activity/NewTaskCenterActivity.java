/*
 * Runs the task-center screen. On start and on each restart it fetches the user's task data and
 * fills the header: avatar, name, balances, VIP level and a progress bar. It then builds one row
 * per task into ll_task, and shows a tap-to-retry view when loading fails. Taps on the cards and
 * buttons open web pages or other activities, start a permission-gated invite or video-recording
 * flow, or open a game dialog. While registered on the event bus (from main() until onDestroy()),
 * GameActEvent posts either start a red-packet rain or open a game URL. When the rain ends, the
 * tapped count is posted to the server, a result dialog is shown and the data is reloaded.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.GameActEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.TipHelper;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.GameDialog;
import com.pelbelia.main.custom.RedPacketOpenDialog;
import com.pelbelia.main.custom.RedPacketRainView;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.model.center.CenterTaskModel;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.view.seekbar.IndicatorSeekBar;
import com.pelbelia.video.activity.VideoRecordActivity;
import com.pelbelia.video.event.OkHttpHelper;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新任务中心
 */
public class NewTaskCenterActivity extends AbsActivity implements View.OnClickListener, RedPacketRainView.Builder.AnimEndListener {

    /**
     * Created in main() and shared by both permission flows, each of which hands it a Runnable
     * that starts the next screen.
     */
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Built lazily on the first invite tap in checkPromession and reused on later taps.
     */
    private Runnable mStartRunnable;
    /**
     * Same lazy, reused pattern as mStartRunnable, for startRecordVideo.
     */
    private Runnable mStartVideoRunnable;
    private ScrollView sv_root;
    private FrameLayout fl_root;
    private RoundedImageView rimg_head;
    private TextView tv_detailed;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_fenZuan;//分赚的钱
    private TextView tv_upgrade;
    private TextView tv_maxMoney;
    private LinearLayout ll_card_1;//分赚卡
    private LinearLayout ll_card_2;//商城
    private LinearLayout ll_card_3;//人气之王
    private LinearLayout ll_card_4;//提现
    private LinearLayout ll_task;
    private TextView tv_myRecommend;
    private RelativeLayout rl_title;
    private ImageView img_memberType;
    private TextView tv_memberType;
    private IndicatorSeekBar percent_indicator;
    /**
     * Raw credit_money string from the most recent successful load; overwritten on every
     * successful initData.
     */
    private String userMoney;

    /**
     * The builder and view are replaced with new instances each time the rain is shown; the fields
     * hold only the latest.
     */
    private RedPacketRainView.Builder rainBuilder;
    private RedPacketRainView redPacketRainView;
    private RedPacketOpenDialog.Builder openRedPacketDialogBuilder;
    private RedPacketOpenDialog redPacketOpenDialog;

    /**
     * Like the red-packet fields, replaced with fresh instances on every showGameDialog call.
     */
    private GameDialog.Builder gameBuilder;
    private GameDialog gameDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center_new;
    }

    @Override
    protected void main() {
        // Pairs with the unregister in onDestroy; initGame receives events only between these two
        // calls.
        EventBus.getDefault().register(this);//注册广播
        mProcessResultUtil = new ProcessResultUtil(this);
        initView();
        initData();
    }

    private void initView() {
        fl_root = findViewById(R.id.fl_root);
        rl_title = findViewById(R.id.rl_title);
        // Top margin equal to the status bar height places the title row just below the status
        // bar.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        rl_title.setLayoutParams(layoutParams);
        sv_root = findViewById(R.id.sv_root);
        rimg_head = findViewById(R.id.rimg_head);
        tv_detailed = findViewById(R.id.tv_detailed);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        tv_fenZuan = findViewById(R.id.tv_fenZuan);
        tv_upgrade = findViewById(R.id.tv_upgrade);
        tv_maxMoney = findViewById(R.id.tv_maxMoney);
        ll_card_1 = findViewById(R.id.ll_card_1);
        ll_card_2 = findViewById(R.id.ll_card_2);
        ll_card_3 = findViewById(R.id.ll_card_3);
        ll_card_4 = findViewById(R.id.ll_card_4);
        ll_task = findViewById(R.id.ll_task);
        tv_myRecommend = findViewById(R.id.tv_myRecommend);
        img_memberType = findViewById(R.id.img_memberType);
        tv_memberType = findViewById(R.id.tv_memberType);
        percent_indicator = findViewById(R.id.percent_indicator);

        // The seek bar is display-only; initData sets its progress from code, and its label reads
        // "0" until data arrives.
        percent_indicator.setUserSeekAble(false);
        percent_indicator.setIndicatorText("0");
        ll_card_1.setOnClickListener(this);
        ll_card_2.setOnClickListener(this);
        ll_card_3.setOnClickListener(this);
        ll_card_4.setOnClickListener(this);
        tv_upgrade.setOnClickListener(this);
        tv_myRecommend.setOnClickListener(this);
        tv_detailed.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the user returns to this stopped activity, so balances and task states
        // changed elsewhere are refreshed.
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);//解绑广播
        super.onDestroy();
    }

    /**
     * Requests the task-center data and rebuilds the whole page from the reply; called from
     * main(), onRestart(), the retry view and after a red packet is credited.
     */
    private void initData() {
        MainHttpUtil.userCenterTask(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 means success; any other code shows msg and replaces fl_root's content
                // with the retry view.
                if (code == 0) {
                    // Both containers are cleared before rebuilding, so repeated loads do not
                    // stack duplicate task rows or leave an old error view on screen.
                    sv_root.setVisibility(View.VISIBLE);
                    fl_root.removeAllViews();
                    ll_task.removeAllViews();
                    // info[0] holds the JSON object that Gson maps onto CenterTaskModel.
                    CenterTaskModel taskModel = new Gson().fromJson(info[0], CenterTaskModel.class);
                    //设置头像名字
                    String avatar = taskModel.avatar;
                    // The avatar is loaded only for strings longer than one character; otherwise
                    // rimg_head keeps its current image.
                    if (avatar != null && avatar.length() > 1) {
                        ImgLoader.display(mContext, avatar, rimg_head);
                    }
                    tv_name.setText(taskModel.user_login);
//                    可用余额（币）
                    userMoney = taskModel.credit_money;
                    // moneyText enlarges the integer part; for example, "12.50" shows "12" larger
                    // than ".50".
                    tv_money.setText(moneyText(userMoney));
//                    累积分赚
                    String valid_drill = taskModel.valid_drill;
                    tv_fenZuan.setText(moneyText(valid_drill));
//                    VIP信息
                    String percentage_code_branch = taskModel.percentage_code_branch;
                    String percentage_code = taskModel.percentage_code;
                    tv_maxMoney.setText(percentage_code_branch.concat("红包"));
                    // Percentage of percentage_code over percentage_code_branch, truncated by the
                    // int cast: "1" over "3" gives 33.33…, so 33.
                    int progress = (int) ((Double.valueOf(percentage_code)) / (Double.valueOf(percentage_code_branch)) * 100);
                    // The label shows the raw percentage_code string, not the computed percentage.
                    percent_indicator.setIndicatorText(percentage_code);
                    percent_indicator.setProgress(progress);
//                    会员等级图标:0为普通，1群主，2帮主，3为盟主
                    int isvip = taskModel.isvip;
                    // Maps isvip to an icon, label and background; a value outside 0–3 leaves the
                    // previous ones in place.
                    switch (isvip) {
                        case 1:
                            img_memberType.setImageResource(R.mipmap.ic_vip1);
                            tv_memberType.setText("群主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_1);
                            break;
                        case 2:
                            img_memberType.setImageResource(R.mipmap.ic_vip3);
                            tv_memberType.setText("帮主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_3);
                            break;
                        case 3:
                            img_memberType.setImageResource(R.mipmap.ic_vip2);
                            tv_memberType.setText("盟主");
                            tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_2);
                            break;
                        case 0:
                            img_memberType.setImageResource(R.mipmap.ic_vip0);
                            tv_memberType.setText("普通会员");
                            tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_0);
                            break;
                    }

                    List<CenterTaskModel.TaskModel> task_list = taskModel.task_list;
                    // An empty list puts the retry view inside ll_task rather than fl_root, so the
                    // header stays visible.
                    if (task_list.size() > 0) {
                        for (CenterTaskModel.TaskModel dataBean : task_list) {
                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_new, null);
                            ImageView imgIc = inflate.findViewById(R.id.img_ic);
                            TextView tvName = inflate.findViewById(R.id.tv_n);
                            TextView tvContent = inflate.findViewById(R.id.tv_c);
                            TextView tv_b = inflate.findViewById(R.id.tv_b);
                            TextView tvBtn = inflate.findViewById(R.id.tv_btn);
                            tvName.setText(dataBean.name);
                            tvContent.setText(dataBean.content);
                            String completion_amount = dataBean.completion_amount;
                            // The earnings label is shown only when completion_amount parses to a
                            // positive number; for example, "1.5" gives "已赚1.5元", while null or
                            // "0" hides it.
                            if (completion_amount != null && Double.valueOf(completion_amount) > 0) {
                                tv_b.setText("已赚".concat(completion_amount).concat("元"));
                                tv_b.setVisibility(View.VISIBLE);
                            } else {
                                tv_b.setVisibility(View.GONE);
                            }
                            //type 1弹出根邀请 ，2进度更新 申请邀请码 type 3发布视频 4视频点赞 5视频评论  6游戏的跳转
                            int taskType = dataBean.type;
                            //is_complete 1已完成 0进行中
                            int isFinish = dataBean.is_complete;

                            //是否完成 0否1是
                            if (isFinish == 1) {
                                // Completed rows get white text on the solid background;
                                // in-progress rows get colored text on the lighter background,
                                // labelled "玩游戏" for type 6.
                                tvBtn.setText("已完成");
                                tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                                tvBtn.setBackgroundResource(R.drawable.bg_radius_90_eb);

                            } else {
                                tvBtn.setText("进行中");
                                if (taskType == 6) {
                                    tvBtn.setText("玩游戏");
                                }
                                tvBtn.setTextColor(mContext.getResources().getColor(R.color.color_eb));
                                tvBtn.setBackgroundResource(R.drawable.bg_radius_90_eb_50);
                            }
                            //type 1弹出根邀请 ，2进度更新 申请邀请码 type 3发布视频 4视频点赞 5视频评论  6游戏的跳转
                            switch (taskType) {
                                // Sets the type-specific icon. Types 1 and 6 override the button
                                // colors set above with the solid style, and type 1 always shows
                                // "去邀请" whether or not it is completed.
                                case 1:
                                    imgIc.setImageResource(R.mipmap.ic_task_yq);
                                    tvBtn.setText("去邀请");
                                    tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                                    tvBtn.setBackgroundResource(R.drawable.bg_radius_90_eb);
                                    break;
                                case 2:
                                    imgIc.setImageResource(R.mipmap.ic_task_look);
                                    break;
                                case 3:
                                    imgIc.setImageResource(R.mipmap.ic_task_up);
                                    break;
                                case 4:
                                    imgIc.setImageResource(R.mipmap.ic_task_zan);
                                    break;
                                case 5:
                                    imgIc.setImageResource(R.mipmap.ic_task_pl);
                                    break;
                                case 6:
                                    imgIc.setImageResource(R.mipmap.ic_task_game);
                                    tvBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                                    tvBtn.setBackgroundResource(R.drawable.bg_radius_90_eb);
                                    break;
                            }


                            // The listener captures this row's taskType and isFinish, so each row
                            // acts on its own values.
                            tvBtn.setOnClickListener(new View.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(View v) {
                                    //可做任务类型 5,2,4，1，3,6
                                    if (taskType == 5 || taskType == 2 || taskType == 4) {
                                        // For types 5, 2 and 4 still in progress, finishing
                                        // returns to the activity beneath this one in the back
                                        // stack; completed rows of these types do nothing.
                                        if (isFinish == 0) {
                                            finish();
                                        }

                                    } else if (taskType == 1) {
                                        //弹出根邀请
                                        checkPromession();


                                    } else if (taskType == 3 && isFinish == 0) {
                                        // Starts the login or permission flow, then finishes this
                                        // screen at once without waiting for the permission
                                        // result. A completed type 3 row falls through and does
                                        // nothing, because the last branch matches only type 6.
                                        startRecordVideo();
                                        finish();
                                    } else if (taskType == 6) {
                                        // The game dialog opens for type 6 whether or not the task
                                        // is completed.
                                        showGameDialog();
                                    }


                                }
                            });

                            // Rows are appended in the order of task_list.
                            ll_task.addView(inflate);
                        }
                    } else {
                        ll_task.addView(loadError());
                    }
                } else {
                    // Server-side failure: the message is toasted and the whole fl_root area
                    // becomes the retry view.
                    ToastUtil.show(msg);
                    fl_root.removeAllViews();
                    fl_root.addView(loadError());
                }
            }

            @Override
            public void onError() {
                // Request failure: fl_root is swapped for the retry view, and sv_root's visibility
                // is left unchanged.
                super.onError();
                fl_root.removeAllViews();
                fl_root.addView(loadError());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == ll_card_1) {  //分赚卡
            ToastUtil.show("即将上线，敬请期待！");

        } else if (view == ll_card_2) { //商城
            // The shop URL carries the stored uid and getSign(), which is computed from that same
            // stored uid.
            String url = CommonAppConfig.SHOP_HOST + "/mobile/index.php?islogin=1&uid=" + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, url);
        } else if (view == ll_card_3) { //人气之王
            ToastUtil.show("人气名师，即将入驻！");


        } else if (view == ll_card_4 || view == tv_upgrade) { //提现
            // Withdrawal and upgrade taps return early when canClick() is false.
            if (!canClick()) {
                return;
            }
            String url = CommonAppConfig.SHOP_HOST + "/mobile/powder_drill.php?islogin=1&uid=" + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, url);
        } else if (view == tv_myRecommend) {//我的推广
            // The recommend screen is gated the same way by canClick().
            if (!canClick()) {
                return;
            }
            Intent intent = new Intent(mContext, MyRecommendActivity.class);
            startActivity(intent);
        } else if (view == tv_detailed) {//我的账单明细
            Intent intent = new Intent(mContext, IncomeDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Each call inflates a new error view; tapping it reruns initData, and a successful load
     * clears fl_root again.
     */
    private View loadError() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_load_error, null);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        return inflate;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPromession() {
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.sjzc.century.activity.inv");
                    startActivity(mIntent);
                }
            };
        }
        mProcessResultUtil.requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,},
                mStartRunnable);
    }


    /**
     * Returns the string with an 18dp size span (the true flag means dip units) over the part
     * before the first '.', or over all of it when there is no '.'. For example, "300" is enlarged
     * entirely.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(money);
        Object span;
        if (money.contains(".")) {//有小数点时只放大整数部分
            int index = money.indexOf(".");
            span = new AbsoluteSizeSpan(18, true);
            spanStr.setSpan(span, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {//没有小数点时整体放大
            span = new AbsoluteSizeSpan(18, true);
            spanStr.setSpan(span, 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * On API 21 and later, adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs
     * to take effect, then applies the color. Any exception is printed and not rethrown.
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
     * Returns the MD5 of the stored uid joined with a fixed suffix; the shop and withdrawal URLs
     * both use it.
     */
    private String getSign() {
        String userid = SpUtil.getInstance().getStringValue("uid");
        String token = userid + "YOUR_SIGN_SALT";
        String s = com.pelbelia.main.utils.Encript.md5(token);
        return s;
    }

    //开启录制
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startRecordVideo() {
        // Users who are not logged in go to the login screen, and no permission request is made.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        if (mStartVideoRunnable == null) {
            mStartVideoRunnable = new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mContext, VideoRecordActivity.class));
                }
            };
        }
        mProcessResultUtil.requestPermissions(
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_PHONE_STATE,},
                mStartVideoRunnable);
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so dialogs and activities can be started
     * directly. Type 1 starts the rain; any other type opens the event's game URL in the web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initGame(GameActEvent event) {
        int type = event.getType();
        if (type == 1) {//红包雨
            showRedPacketRain();
        } else {//游戏跳转
            WebViewActivity.forward2(mContext, event.getGameUrl());
        }
    }

    /**
     * The rain view is not cancelable, so it stays until its animation ends and calls end(count)
     * on this activity.
     */
    private void showRedPacketRain() {
        rainBuilder = new RedPacketRainView.Builder(mContext);
        rainBuilder.setAnimEndListener(this);
        redPacketRainView = rainBuilder.create();
        redPacketRainView.setCancelable(false);
        redPacketRainView.show();

    }

    @Override
    public void end(int count) {
        if (count <= 0) {
            ToastUtil.show("很遗憾，您没有点中红包！");

        } else {
            String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Game&a=getRedEnvelopedRain";
            Map<String, String> params = new ArrayMap<>();
            params.put("uid", CommonAppConfig.getInstance().getUid());
            params.put("sum", String.valueOf(count));
            OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // On network failure, a dialog asks the user to retry later, and its confirm
                    // button only dismisses it.
                    DialogUitl.showSimpleDialog(mContext, "网络连接失败，未能获得红包。请检查网络后重新开启！",
                            null, "知道了", true, true, new DialogUitl.SimpleCallback() {
                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    dialog.dismiss();
                                }
                            });
                }

                @Override
                public void onResponse(String json) {
                    // Parsed with fastjson; on code 0 the credited amount is read from info.money.
                    JSONObject obj = JSON.parseObject(json);
                    int code = obj.getInteger("code");
                    String msg = obj.getString("msg");
                    if (code == 0) {
                        JSONObject jsonObject = obj.getJSONObject("info");
                        // The amount is formatted from the Double, so 1.5 becomes "1.5元", and 0.0
                        // becomes "0.0元" with the empty variant of the dialog.
                        Double aDouble = jsonObject.getDouble("money");
                        String s = aDouble + "元";
                        if (aDouble <= 0) {//没有领到红包
                            showOpenRedPacketDialog(s, true, "");
                        } else {//成功领取红包
                            showOpenRedPacketDialog(s, false, "");
                        }
                        // Vibrates for 500 ms, then reloads the page so the balance reflects the
                        // new red packet.
                        TipHelper.Vibrate(NewTaskCenterActivity.this, 500L);
                        initData();
                    } else {
                        // A nonzero server code shows its msg; nothing is reloaded.
                        ToastUtil.show(msg);
                    }
                }

            });
        }
    }

    /**
     * The userMoney parameter shadows the field and is the display text passed to the dialog; both
     * callers pass "" as value.
     */
    private void showOpenRedPacketDialog(String userMoney, boolean isEmpty, String value) {
        openRedPacketDialogBuilder = new RedPacketOpenDialog.Builder(mContext, userMoney, isEmpty, value);
        redPacketOpenDialog = openRedPacketDialogBuilder.create();
        redPacketOpenDialog.setCancelable(true);
        redPacketOpenDialog.show();

    }


    /**
     * A fresh game dialog is built on every type 6 tap and can be dismissed by the user.
     */
    private void showGameDialog() {
        gameBuilder = new GameDialog.Builder(mContext);
        gameDialog = gameBuilder.create();
        gameDialog.setCancelable(true);
        gameDialog.show();
    }

}

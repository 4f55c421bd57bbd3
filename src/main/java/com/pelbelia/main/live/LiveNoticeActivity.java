/*
 * Shows one scheduled live session, fetched by the sceneId intent extra, with a countdown to its
 * start and action buttons chosen by source and session status. main reads the extras, binds the
 * views and calls initData. initData fills the screen and wires the buttons, turns the day_time
 * seconds into day, hour, minute and second fields with initTime, and starts a one-second Timer
 * with startRun. Each timer task posts a message to timeHandler on the main thread, which steps
 * the fields down with computeTime and redraws them. When all the fields reach zero, the timer
 * stops and initData reloads the session. startLive, cancelLive and enterLiveRoom each show a
 * progress dialog and, on success, open the next screen or close this one.
 */
package com.pelbelia.main.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DateUtil;
import com.pelbelia.common.utils.GlideUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.EnterRoomBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LiveNoticeActivity extends AbsActivity {

    RoundedImageView img_head;
    ImageView img_bg;
    TextView tv_name;
    TextView tv_time;
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    TextView tv_status;
    TextView tv_follow;
    TextView tv_other;
    private ImageView btn_share;

    /**
     * The source extra defaults to 0. Value 1 offers start and cancel, but only when
     * scene_anchor_status is 1. Value 2 offers only cancel reservation. Any other value hides the
     * second button.
     */
    private int source;

    /**
     * mRoomId is set from each initData reply and read by startLive and enterLiveRoom, whose
     * buttons become clickable only after that reply.
     */
    String mRoomId;
    String mSceneId;

    private String mFlowUrl;
    /**
     * Title and cover image come from the reply and are reused by the share button and by the
     * intent that starts the live stream.
     */
    String mLiveTitle;
    String mLiveImg;

    /**
     * Countdown parts. After initTime, hours stay in 0–23 and minutes and seconds in 0–59;
     * computeTime keeps those ranges when it borrows.
     */
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;

    /**
     * Replaced by every startRun, because a cancelled Timer can't schedule again; it is cancelled
     * again in onDestroy.
     */
    private Timer mTimer;

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // computeTime runs before drawing, and the task's first run has no delay, so the
                // first value shown is one second below what initTime set. For example, day_time
                // 65 is shown first as 00:01:04.
                computeTime();
                tv_day.setText(mDay + "");
                tv_hour.setText(getTv(mHour));
                tv_minute.setText(getTv(mMin));
                tv_second.setText(getTv(mSecond));

                // Stop only once every field is zero; otherwise the next tick would borrow into
                // negative values. The notice is then reloaded to pick up the new scene status.
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    // 倒计时结束，停止计时
                    mTimer.cancel();
                    initData();
                }
            }
        }
    };

    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_notice;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // A Timer exists from the start, so initData and startRun can call cancel before any
        // countdown has run.
        mTimer = new Timer();
        source = getIntent().getIntExtra("source", 0);
        mSceneId = getIntent().getStringExtra("sceneId");
        initView();
        initData();
    }

    private void initView() {
        img_bg = findViewById(R.id.img_bg);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_day = findViewById(R.id.tv_day);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        tv_status = findViewById(R.id.tv_status);
        tv_follow = findViewById(R.id.tv_follow);
        tv_other = findViewById(R.id.tv_other);
        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(view -> {
            // The mini-program path carries the scene id and the stored login_user value as the
            // invitation code.
            String path = "pages/child/livePrevue/livePrevue?scene_id=" + mSceneId + "&invitation_code=" + SpUtil.getInstance().getStringValue("login_user");

            Platform wechat = ShareSDK.getPlatform(Wechat.NAME); //微信
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setWxUserName("YOUR_MINI_PROGRAM_ID");// 这里填加小程序的原始ID
            sp.setWxPath(path);
            sp.setTitle(mLiveTitle);
            sp.setText(mLiveTitle);
            sp.setImageUrl(mLiveImg);                //分享图片
            sp.setUrl("http://share.example");
            sp.setShareType(11);//11代表小程序，4代表链接
            wechat.share(sp);
        });
    }


    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12". Days are shown without padding.
     */
    private String getTv(long tim) {
        if (tim >= 10) {
            return tim + "";
        } else {
            return "0" + tim;
        }
    }

    //Timer每隔一秒钟发送一个事件，利用handler去更新时间控件
    final void startRun() {
        // With nothing left to count, no timer is started and the labels keep whatever they last
        // showed.
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
            return;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // A cancelled Timer rejects new tasks, so each run gets a fresh one; cancelling first
        // stops a run that may still be going.
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Borrows like written subtraction: 1 day 00:00:00 minus one second gives 0 days 23:59:59.
     * Only if the day count drops below zero are all parts reset to zero and the session reloaded.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;

            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        mDay = 0;
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;

                        initData();
                    }
                }
            }
        }
    }

    /**
     * Runs at start, when the countdown ends and when computeTime underflows, so each reply fully
     * redoes the buttons and restarts the countdown.
     */
    private void initData() {
        MainHttpUtil.getLiveNotice(mSceneId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A reply that comes after the screen is left finds nothing to show.
                if (isDestroyed()) {
                    return;
                }
                if (code == 0) {
                    // Closes any loading dialog still showing, but only when the reply succeeds.
                    progressDiglogUtils.dismiss();
                    // The first info element is parsed as a JSON object holding the scene_* fields
                    // read below.
                    JSONObject obj = JSONObject.parseObject(info[0]);
                    GlideUtil.loadImage(mContext, obj.getString("scene_anchor_image"), img_bg);
                    GlideUtil.loadAvatar(mContext, obj.getString("scene_room_img"), img_head);
                    tv_name.setText(obj.getString("scene_room_name"));
                    mLiveTitle = obj.getString("scene_room_name");
                    mLiveImg = obj.getString("scene_room_img");
                    // When the status is not 0, every source gets only the enter button and the
                    // second button is hidden.
                    if (obj.getIntValue("scene_status") == 0) {         //待开播
                        tv_status.setVisibility(View.VISIBLE);
                        if (source == 1) {
                            if (obj.getIntValue("scene_anchor_status") == 1) {
                                tv_follow.setText("开启直播");
                                tv_follow.setVisibility(View.VISIBLE);
                                tv_follow.setOnClickListener(v -> {
                                    startLive();
                                });
                                tv_other.setText("取消开播");
                                tv_other.setBackgroundResource(R.drawable.bg_gray_t);
                                tv_other.setOnClickListener(view -> {
                                    cancelLive();
                                });
                            } else {
                                tv_other.setVisibility(View.GONE);
                            }
                        } else if (source == 2) {
                            tv_other.setText("取消预约");
                            tv_other.setBackgroundResource(R.drawable.bg_gray_t);
                            tv_other.setOnClickListener(view -> {
                                cancelLive();
                            });
                        } else {
                            tv_other.setVisibility(View.GONE);
                        }

                    } else {
                        tv_status.setVisibility(View.GONE);
                        tv_follow.setText("立即进入");
                        tv_follow.setVisibility(View.VISIBLE);
                        tv_follow.setOnClickListener(v -> {
                            enterLiveRoom();
                        });
                        tv_other.setVisibility(View.GONE);
                    }
                    // Set after the button listeners are attached. That is still in time, because
                    // clicks can only arrive after this callback returns.
                    mRoomId = obj.getString("scene_room_id");
                    tv_time.setText("开播时间：" + DateUtil.formatTime(obj.getLong("scene_time"), "MM-dd HH:mm"));
                    // day_time is the number of seconds left until the start.
                    long second = obj.getLong("day_time");
                    if (second <= 0) {
                        // A running countdown is stopped when no time is left. initTime then
                        // zeroes every part, so the following startRun returns without starting a
                        // new one.
                        mTimer.cancel();
                    }
                    initTime(second);
                    startRun();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Splits seconds into parts by division and remainder. For example, 90061 gives 1 day, 1 hour,
     * 1 minute and 1 second. A negative input gives non-positive parts, each of which is clamped
     * to 0.
     */
    final void initTime(long second) {
        long day = second / (24 * 60 * 60);
        long hour = (second % (24 * 60 * 60)) / (60 * 60);
        long minute = (second % (60 * 60)) / (60);
        long time = second % (60);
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
        if (time > 0) {
            mSecond = time;
        } else {
            mSecond = 0;
        }
    }

    /**
     * Asks for a push address for the room and scene. On code 0, it reads "flow" and passes it
     * with the title, cover and ids to TCCameraAnchorActivity, then closes this screen. On error,
     * it only dismisses the dialog.
     */
    final void startLive() {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.getFlowAddress(mRoomId, mSceneId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info);

                    mFlowUrl = obj.getString("flow");
                    Intent intent = new Intent(mContext, TCCameraAnchorActivity.class);
                    intent.putExtra("live_title", mLiveTitle);
                    intent.putExtra("cover_img", mLiveImg);
                    intent.putExtra("flow", mFlowUrl);
                    intent.putExtra("roomId", mRoomId);
                    intent.putExtra("sceneId", mSceneId);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * Deletes the notice for this scene and closes the screen on success. The anchor's cancel and
     * the viewer's cancel-reservation button both use it.
     */
    final void cancelLive() {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.deletLiveNotice(mSceneId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    ToastUtil.show("取消成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    /**
     * Parses the reply into EnterRoomBean with Gson and hands its fields to TCAudienceActivity as
     * extras, then closes this screen. The pusher_id extra carries the bean's scene_id.
     */
    final void enterLiveRoom() {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.enterLiveRoom(mRoomId, mSceneId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    EnterRoomBean enterRoomBean = new Gson().fromJson(info, EnterRoomBean.class);
                    Intent intent = new Intent(mContext, TCAudienceActivity.class);
                    intent.putExtra("pusher_id", enterRoomBean.scene_id);//主播id
                    intent.putExtra("pusher_name", enterRoomBean.room_autograph);//主播名字
                    intent.putExtra("pusher_avatar", enterRoomBean.avatar);//主播头像
                    intent.putExtra("heart_count", enterRoomBean.praise_points);//点赞数量
                    intent.putExtra("member_count", enterRoomBean.scene_number_count);//成员数量
                    intent.putExtra("group_id", enterRoomBean.room_number_id);
                    intent.putExtra("play_type", enterRoomBean.type);
                    intent.putExtra("cover_pic", enterRoomBean.scene_room_img);
                    intent.putExtra("room_title", enterRoomBean.scene_room_name);
                    mContext.startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops any pending ticks, so the handler gets no more messages to update
        // views after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}

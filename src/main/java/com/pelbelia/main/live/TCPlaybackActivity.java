/*
 * Plays back a recorded live session whose MP4 address is fetched from the server, with a seek
 * bar, play/pause, follow, likes, a goods list, report and share actions. onCreate reads the
 * launching intent, binds the views, creates the TXVodPlayer, registers a call-state listener and
 * then calls initPlayUrl, whose success callback sets mPlayUrl and calls startPlay. The player
 * reports back through onPlayEvent, which moves the seek bar. mStartSeek and mTrackingTouchTS keep
 * those updates from fighting a drag by the user. Likes are counted locally in likeNum and sent by
 * sendLikes, from onDestroy or when onNewIntent switches to another scene.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.demo.videoediter.common.utils.TCUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.pelbelia.common.dialog.LiveGoodsDialog;
import com.pelbelia.common.dialog.NewShareDialog;
import com.pelbelia.common.event.LiveEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.widget.like.TCHeartLayout;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click handler for every clickable view and its own VOD event listener,
 * so all UI and player callbacks arrive on this one instance.
 */
public class TCPlaybackActivity extends Activity implements View.OnClickListener, ITXVodPlayListener {
    private static final String TAG = TCAudienceActivity.class.getSimpleName();

    private TXVodPlayer mTXVodPlayer;
    /**
     * One config object is kept for the activity's life; startPlay writes the cache settings into
     * it and hands it to the player on every start.
     */
    private TXVodPlayConfig mTXConfig = new TXVodPlayConfig();
    private String mPlayUrl = "";
    private String mTimeStamp = "";
    private long mViewedCount;  //观众数量
    private long mStartPlayPts;
    private String mPusherAvatar;
    private String mPusherNickname;
    /**
     * True while playback has been paused from the play button or a tap on the video. onResume
     * checks it, so a user pause survives leaving and returning to the screen.
     */
    private boolean mVideoPause;
    /**
     * Wall-clock milliseconds of the last seek release or the last progress event that was
     * applied. onPlayEvent drops progress events that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS;
    /**
     * Set while a finger is on the seek bar, so that progress events do not move the thumb out
     * from under the drag.
     */
    private boolean mStartSeek;
    private boolean mShowLog;
    private TCHeartLayout mHeartLayout;
    private TextView mTvProgress;
    private TextView mTvViewed;
    private SeekBar mSbProgress;
    private ImageView mIvPlay;
    /**
     * Toggled on each pause click and reset by startPlay. It decides whether progress events show
     * or hide the play button.
     */
    private boolean mClickPaused;
    private ImageView mIvCover;
    private String mCachePath;
    private String mCoverUrl = "";
    private String mGroupId = "";
    private String mSceneid = "";
    private ImageView img_report;
    private RoundedImageView mIvAvatar;
    private TextView mTvPusherName;
    private TXCloudVideoView mTXCloudVideoView;
    /**
     * Set only when TXVodPlayer.startPlay returned 0, and cleared by stopPlay. onClick uses it to
     * choose between pause/resume and a fresh start.
     */
    private boolean mPlaying;

    private TextView tv_follow;
    private TextView tv_live_num;
    private TextView tv_like_count;

    /**
     * 1 means the viewer already follows the anchor, as read in initPlayUrl. A follow request is
     * sent only while it is 0.
     */
    private int attention = 0;
    private int likeNum = 0;//点赞人数
    private String anchorId;
    /**
     * Sent back in a LiveEvent when startPlay fails, together with the code 2.
     */
    private int playPosition;
    private String playId;
    private LiveGoodsDialog.Builder goodsBuilder;
    private LiveGoodsDialog liveGoodsDialog;
    private String mTitle;
    private ProgressDiglogUtils progressDiglogUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartPlayPts = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_play_back);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        // getIntentData must run before initView, because initView shows mGroupId and blurs
        // mCoverUrl. The player must exist before initPhoneListener captures it. initPlayUrl runs
        // last because its callback calls startPlay, which uses both the views and the player.
        getIntentData();
        initView();
        mTXVodPlayer = new TXVodPlayer(this);
        initPhoneListener();
        initPlayUrl();
    }

    private void getIntentData() {
        Intent mIntent = getIntent();

        // A missing extra yields 0 rather than an exception.
        mViewedCount = mIntent.getIntExtra("member_count", 0);
        mTimeStamp = mIntent.getStringExtra("timestamp");
        mCoverUrl = getIntent().getStringExtra("cover_pic");
        mGroupId = mIntent.getStringExtra("group_id");
        mSceneid = getIntent().getStringExtra("pusher_id");
        mTitle = mIntent.getStringExtra("room_title");
        playId = mIntent.getStringExtra("play_id");
        playPosition = mIntent.getIntExtra("play_position", 0);
    }

    private void initView() {
        mTvPusherName = findViewById(R.id.tv_name);
        mIvAvatar = findViewById(R.id.anchor_iv_head_icon);
        mTvViewed = findViewById(R.id.anchor_tv_member_counts);
        tv_follow = findViewById(R.id.tv_follow);
        img_report = findViewById(R.id.img_report);
        mHeartLayout = findViewById(R.id.heart_layout);
        tv_live_num = findViewById(R.id.tv_live_num);
        tv_live_num.setText("ID:".concat(mGroupId));
        tv_like_count = findViewById(R.id.tv_like_count);

        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mTvProgress = findViewById(R.id.progress_time);
        mIvPlay = findViewById(R.id.btn_play);
        mSbProgress = findViewById(R.id.seekbar);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTvProgress != null) {
                    // Progress is treated as whole seconds and split into hours, minutes and
                    // seconds. For example, progress 3725 with max 7200 gives 3725/3600 = 1,
                    // 125/60 = 2, 125%60 = 5, shown as 01:02:05/02:00:00.
                    mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                            progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60,
                            seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, onPlayEvent returns early for progress events, so only the user
                // moves the thumb.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position in the same units onPlayEvent puts into the bar.
                // The timestamp makes onPlayEvent ignore progress events for the next 500 ms,
                // while the seek takes effect.
                mTXVodPlayer.seek(seekBar.getProgress());
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        mIvCover = findViewById(R.id.background);
        // The blurred cover stays as the background until startPlay hides it, or until the first
        // I-frame arrives.
        TCUtils.blurBgPic(this, mIvCover, mCoverUrl, R.mipmap.bg_scan);
    }

    private void startPlay() {
        mClickPaused = false;
        {   //设置点播的cache
            // Cached video goes into the app's cache directory, limited to 15 items.
            mCachePath = this.getCacheDir().getAbsolutePath();
            mTXConfig.setCacheFolderPath(mCachePath);
            mTXConfig.setMaxCacheItems(15);
        }

        mIvCover.setVisibility(View.GONE);
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);
        mTXVodPlayer.setRenderRotation(0);
        mTXVodPlayer.setRenderMode(0);
        // The listener is set again on every start because stopPlay detaches it.
        mTXVodPlayer.setVodListener(this);
        mTXVodPlayer.setConfig(mTXConfig);
        mTXVodPlayer.setAutoPlay(true);
        int result = mTXVodPlayer.startPlay(mPlayUrl);
        // A non-zero return means the start failed. Playback is stopped with the last frame
        // cleared, a toast is shown, a LiveEvent carrying playPosition and code 2 is posted, and
        // the screen closes.
        if (result != 0) {
            stopPlay(true);
            ToastUtil.show("播放失败，视频可能已被删除");
            EventBus.getDefault().post(new LiveEvent(playPosition, 2));
            finish();
        } else {
            mPlaying = true;
        }
    }

    private void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            // The listener is detached before stopping, so no further events reach onPlayEvent.
            // The method does nothing when the player has already been released.
            mTXVodPlayer.setVodListener(null);
            mTXVodPlayer.stopPlay(clearLastFrame);
            mPlaying = false;
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }
            // The play button is visible only when the last click left playback paused.
            if (mClickPaused) {
                mIvPlay.setVisibility(View.VISIBLE);
            } else {
                mIvPlay.setVisibility(View.GONE);
            }

            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();
            // 由于Seek需要时间，这里为避免Seek之后的一次Event通知，让进度条有跳动现象
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Every applied event also moves the timestamp, so events closer than 500 ms to the
            // last applied one are dropped. Events at 0, 300 and 600 ms apply only the ones at 0
            // and 600 ms.
            mTrackingTouchTS = curTS;

            if (mSbProgress != null) {
                mSbProgress.setProgress(progress);
            }
            if (mTvProgress != null) {
                mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                        progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60,
                        duration / 3600, (duration % 3600) / 60, (duration % 3600) % 60));
            }
            if (mSbProgress != null) {
                mSbProgress.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // On a lost connection a dialog is shown, and confirming it closes the screen.
            DialogUitl.showSimpleDialog(this, "网络异常，请检查网络", null, "知道了", true, true,
                    new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end, playback stops but keeps the last frame. mPlaying becomes false, so the
            // next play click restarts from the beginning through startPlay.
            stopPlay(false);
            // Cleared so the restarted playback is not treated as user-paused by the pause logic
            // or onResume.
            mVideoPause = false;

            if (mTvProgress != null)
                mTvProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));

            if (mSbProgress != null)
                mSbProgress.setProgress(0);

            if (mIvPlay != null) {
                mIvPlay.setVisibility(View.VISIBLE);
                mIvPlay.setImageResource(R.mipmap.icon_video_play);
            }
            mIvCover.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // The first decoded key frame replaces the cover with video.
            mIvCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    /**
     * Only video wider than 9:16 changes the layout, and its height is then fitted to the view's
     * current width. For example, 1280x720 in a 1080-px-wide view gives a ratio of about 1.78,
     * above 0.5625, so the height becomes 1080/1280*720 = 607.
     */
    public void onVideoSizeChanged(float videoWidth, float videoHeight) {

        if (mTXCloudVideoView != null && videoWidth > 0 && videoHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTXCloudVideoView.getLayoutParams();
            float radio = videoWidth / videoHeight;
            if (radio > 9.0f / 16.0f) {
                layoutParams.height = (int) (mTXCloudVideoView.getWidth() / videoWidth * videoHeight);
                mTXCloudVideoView.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.btn_play) {
            // While playing, the click toggles pause/resume and flips mVideoPause. Otherwise,
            // after the end or before the URL arrives, it starts playback, and startPlay then
            // resets mClickPaused.
            mClickPaused = !mClickPaused;
            if (mPlaying) {
                if (mVideoPause) {
                    mTXVodPlayer.resume();
                    if (mIvPlay != null) {
                        mIvPlay.setImageResource(R.drawable.record_pause);
                    }
                } else {
                    mTXVodPlayer.pause();
                    if (mIvPlay != null) {
                        mIvPlay.setImageResource(R.mipmap.icon_video_play);
                    }
                }
                mVideoPause = !mVideoPause;
            } else {
                if (mIvPlay != null) {
                    mIvPlay.setImageResource(R.drawable.record_pause);
                }
                startPlay();
            }
        } else if (i == R.id.tv_follow) {
            if (attention == 0) {
                // The button is hidden only when the callback reports a follow state of 1.
                CommonHttpUtil.setAttention(anchorId, new CommonCallback<Integer>() {
                    @Override
                    public void callback(Integer currentFollowState) {
                        if (currentFollowState == 1) {
                            tv_follow.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else if (i == R.id.anchor_video_view) {
            // A tap on the video toggles pause like the play button, but only while playing; it
            // never starts playback.
            if (mPlaying) {
                mClickPaused = !mClickPaused;
                if (mVideoPause) {
                    mTXVodPlayer.resume();
                    if (mIvPlay != null) {
                        mIvPlay.setImageResource(R.drawable.record_pause);
                    }
                } else {
                    mTXVodPlayer.pause();
                    if (mIvPlay != null) {
                        mIvPlay.setImageResource(R.mipmap.icon_video_play);
                    }
                }
                mVideoPause = !mVideoPause;
            }
        } else if (i == R.id.ll_shop) {
            showGoodsDialog();

        } else if (i == R.id.rl_more) {
            // rl_more only shows or hides the report icon, and clicking that icon opens the report
            // screen.
            if (img_report.getVisibility() == View.VISIBLE) {
                img_report.setVisibility(View.GONE);
            } else {
                img_report.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.anchor_iv_head_icon) {
            // anchorId is filled only by a successful initPlayUrl response, so before that this
            // extra is null.
            Intent intent = new Intent(this, MyLiveActivity.class);
            intent.putExtra("roomId", mGroupId);
            intent.putExtra("anchorId", anchorId);
            startActivity(intent);

        } else if (i == R.id.rl_like) {
            // Each tap raises the count that sendLikes later reports and adds a floating heart.
            likeNum++;
            if (mHeartLayout != null) {
                mHeartLayout.addFavor();
            }
        } else if (i == R.id.img_report) {
            Intent intent = new Intent(this, LiveReportActivity.class);
            intent.putExtra("roomId", mGroupId);
            startActivity(intent);

        } else if (i == R.id.rl_share) {

            // The mini-program route carries the room id and the stored login_user value as the
            // invitation code.
            String xcxRoute = "pages/playback/playback?room_number_id=" + mGroupId + "&invitation_code=" + SpUtil.getInstance().getStringValue("login_user");
            Map<String, String> param = new ArrayMap<>();
            param.put("roomNumber", mGroupId);
            param.put("title", mTitle);
            param.put("img", mCoverUrl);
            param.put("xcxRoute", xcxRoute);//小程序路由
            param.put("productId", "");
            param.put("isDetails", "0");
            param.put("xcxId", "YOUR_MINI_PROGRAM_ID");
            NewShareDialog shareDialog = new NewShareDialog(this, param);
            shareDialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when the user had not paused it, which pairs with onPause
        // pausing it unconditionally.
        if (!mVideoPause) {
            mTXVodPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTXVodPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the reference is dropped. The phone listener is unregistered
        // afterwards; it only holds the player weakly.
        stopPlay(true);
        mTXVodPlayer = null;
        unInitPhoneListener();
        // The like count gathered for the current video is sent when the screen is destroyed.
        sendLikes();
    }

    /** Sends the likes gathered by rl_like clicks for the current video. The response is ignored. */
    private void sendLikes() {
        // mSceneid and likeNum are read at call time, so callers must call this before changing
        // either, as onNewIntent does.
        MainHttpUtil.updateLiveInfo(mSceneid, "1", String.valueOf(likeNum), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {

            }
        });
    }


    /**
     * Kept so that unInitPhoneListener unregisters the same instance that was registered.
     */
    private PhoneStateListener mPhoneListener = null;

    /**
     * The player is held weakly, so the listener registered with the system telephony service does
     * not keep the player alive after the activity drops it.
     */
    private static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            // Ringing and an active call mute the sound, and hanging up unmutes it. Other states
            // are ignored.
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
            }
        }
    }

    private void initPhoneListener() {
        // This must follow the player's creation in onCreate; otherwise the weak reference would
        // hold null and calls would never mute.
        mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unInitPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_NONE stops all callbacks for this listener.
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        mPhoneListener = null;
    }

    private void initPlayUrl() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);

        // The request is keyed by room, scene and play id. The trailing 0 is passed through as is.
        MainHttpUtil.liveShow(mGroupId, mSceneid, playId, 0, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();

                // Only code 0 is parsed. Any other code just dismisses the loading dialog and
                // leaves the screen without playback.
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(info);

                        // The URL is read and playback started before the remaining fields are
                        // parsed. A missing later field then throws into the catch after playback
                        // has begun, and the rest of the anchor info stays unset.
                        mPlayUrl = obj.getString("mp4");
                        startPlay();

                        anchorId = obj.getString("uid");
                        attention = obj.getInt("attention");
                        mPusherNickname = obj.getString("room_autograph");
                        mPusherAvatar = obj.getString("avatar");
                        ImgLoader.display(TCPlaybackActivity.this, mPusherAvatar, mIvAvatar);
                        mTvPusherName.setText(TCUtils.getLimitString(mPusherNickname, 10));
                        // The follow button is shown only when attention is not 1.
                        if (attention == 1) {
                            tv_follow.setVisibility(View.GONE);
                        } else {
                            tv_follow.setVisibility(View.VISIBLE);
                        }

                        int scene_number_count = obj.getInt("scene_number_count");

                        int praise_points = obj.getInt("praise_points");

                        // The viewer count is formatted by StringUtil.toWan3 and followed by a
                        // "people watching" suffix.
                        mTvViewed.setText(StringUtil.toWan3(scene_number_count).concat("人观看"));
                        tv_like_count.setText(String.valueOf(praise_points));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError() {
                // On a network failure the dialog is dismissed, a toast is shown and the screen
                // closes.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();
            }
        });
    }


    /**
     * 出现商品列表弹框
     */
    private void showGoodsDialog() {
        // A new builder is made on each open, so the goods list always uses the current scene and
        // room, even after onNewIntent.
        goodsBuilder = new LiveGoodsDialog.Builder(this, mSceneid, mGroupId);
        liveGoodsDialog = goodsBuilder.create();
        liveGoodsDialog.setCancelable(true);
        liveGoodsDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a different pusher_id switches scenes; a new intent for the same scene leaves
        // playback untouched.
        if (!intent.getStringExtra("pusher_id").equals(mSceneid)) {
            // The likes of the video that is left go to its own scene, and counting starts anew.
            sendLikes();
            // This is cleared only after sendLikes has reported the old scene's count.
            likeNum = 0;
            mViewedCount = intent.getIntExtra("member_count", 0);
            mTimeStamp = intent.getStringExtra("timestamp");
            mCoverUrl = intent.getStringExtra("cover_pic");
            mGroupId = intent.getStringExtra("group_id");
            mSceneid = intent.getStringExtra("pusher_id");
            mTitle = intent.getStringExtra("room_title");

            playId = intent.getStringExtra("play_id");
            playPosition = intent.getIntExtra("play_position", 0);
            // The ID label is refreshed by hand because initView, which first set it, runs only
            // once.
            tv_live_num.setText("ID:".concat(mGroupId));
            // The new scene's URL is fetched, and its success callback restarts the player with it
            // through startPlay.
            initPlayUrl();
        }
    }
}

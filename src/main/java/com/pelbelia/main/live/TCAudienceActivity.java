/*
 * Runs the audience side of a live room. It fetches the stream address and anchor details over
 * HTTP, logs into MLVBLiveRoom, enters the room and plays the stream into a cloud video view. Room
 * events come in through the IMLVBLiveRoomListener callbacks. Custom messages are routed by
 * numeric command (1 text, 2 join, 3 quit, 4 like, 5 danmaku, 999 admin) to handlers that update
 * the counters, chat list, danmaku layer and banners. The steps must run in order: onCreate, then
 * initView, then initPlayUrl, whose callback calls startPlay; stopPlay exits the room and destroys
 * the shared room instance.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.demo.beauty.BeautyPanel;
import com.tencent.liteav.demo.videoediter.common.utils.TCUtils;
import com.tencent.liteav.demo.videoediter.common.videopreview.TCVideoPreviewActivity;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.pelbelia.common.CommonAppConfig;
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
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.liveroom.IMLVBLiveRoomListener;
import com.pelbelia.main.live.liveroom.MLVBLiveRoom;
import com.pelbelia.main.live.liveroom.debug.GenerateTestUserSig;
import com.pelbelia.main.live.liveroom.roomutil.commondef.AnchorInfo;
import com.pelbelia.main.live.liveroom.roomutil.commondef.AudienceInfo;
import com.pelbelia.main.live.liveroom.roomutil.commondef.LoginInfo;
import com.pelbelia.main.live.liveroom.roomutil.commondef.MLVBCommonDef;
import com.pelbelia.main.live.msg.TCChatEntity;
import com.pelbelia.main.live.msg.TCChatMsgListAdapter;
import com.pelbelia.main.live.util.TCFrequeControl;
import com.pelbelia.main.live.view.TCInputTextMsgDialog;
import com.pelbelia.main.live.view.TCSwipeAnimationController;
import com.pelbelia.main.live.view.TCVideoView;
import com.pelbelia.main.live.view.TCVideoViewMgr;
import com.pelbelia.main.live.view.danmaku.TCDanmuMgr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//观看直播
public class TCAudienceActivity extends Activity implements View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener, IMLVBLiveRoomListener {

    private final static String TAG = TCAudienceActivity.class.getSimpleName();
    /**
     * Repeat period, 3000 ms, for the timer task that showNoticeToast schedules.
     */
    private static final long LINK_MIC_INTERVAL = 3 * 1000;

    /**
     * FLV play address from the liveShow response; it must be set before startPlay passes it to
     * enterRoom.
     */
    private String mPusherUrl;

    private ImageView mBgImageView;
    private RelativeLayout mControlLayer;           //控制层layer

    private TXCloudVideoView mTXCloudVideoView;

    private Button mBtnSwitchCamera;                //前后摄像头切换按钮
    private Button mBtnLinkMic;

    private ListView mListViewMsg;                  //消息列表
    private TCHeartLayout mHeartLayout;             //点赞动画layout
    private TextView mTvPusherName;
    private RoundedImageView mIvAvatar;
    private TextView mMemberCount;
    private BeautyPanel mBeautyControl;
    private TCInputTextMsgDialog mInputTextMsgDialog;
    private TCSwipeAnimationController mTCSwipeAnimationController; //滑动手势动画管理
    private TCChatMsgListAdapter mChatMsgListAdapter;       //消息列表adapter
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();  //消息列表
    /**
     * Seeded from scene_number_count plus one for this viewer, then raised by one on each join or
     * join-request notice.
     */
    private long mCurrentAudienceCount;                             //当前观众数量
    private boolean mShowLog;                                      //显示log

    /**
     * Room-wide like total: seeded from praise_points, then raised by one per received cmd 4 and
     * per own tap that the rate controller lets through.
     */
    private long mHeartCount;

    /**
     * Every like tap by this viewer, rate limit ignored; onDestroy reports it to updateLiveInfo.
     */
    private long mHeartCountNow = 0;

    /**
     * Set once login succeeds and enterRoom has been issued; it blocks a second startPlay and
     * gates the cmd 3 announcement and room exit in stopPlay.
     */
    private boolean mPlaying = false;               //是否正在播放
    private boolean mIsBeingLinkMic;                  //是否正在连麦

    private MLVBLiveRoom mLiveRoom;
    private TCVideoViewMgr mVideoViewMgr;

    private String mGroupId = "";                   //房间群组号
    private String mSceneid = "";                            //主播id
    private String mUserId="";                         //自己账号id
    private String mNickname = "";         //自己账号昵称
    private String mAvatar = "";                    //自己账号头像url

    /**
     * Creation time in ms; onDestroy subtracts it from the current time and divides by 1000 to get
     * elapsed seconds.
     */
    private long mStartPlayPts;                     //起始播放时间戳

    private TCDanmuMgr mDanmuMgr;
    private IDanmakuView mDanmuView;

    private long mLastLinkMicTime;

    private String mCoverUrl="";
    private String mTitle="";
    private String mPusherAvatar;
    private String mPusherNickname;
    /**
     * Anchor uid from the liveShow response; null until that succeeds, then passed to the profile
     * screen and to setAttention.
     */
    private String anchorId;
    /**
     * play_id and play_position come from the intent; the position is posted in LiveEvent when
     * room entry fails, and both are forwarded to the playback screen.
     */
    private String playId;
    private int playPosition;
    private ImageView img_report;
    private RoundedImageView img_admin;
    /**
     * Main-looper handler; notifyMsg posts through it, so the chat list and its adapter are only
     * changed on the UI thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Admin uids from the liveShow response; checked after entering the room to choose between
     * announcing with cmd 999 or cmd 2.
     */
    private List<String> adminList;// 管理员列表
    /**
     * Show and hide pair for the join banner: the end of comeInShow starts comeInHide, and the end
     * of comeInHide sets tv_come_in to GONE.
     */
    private Animation comeInShow,comeInHide;
    private TCVideoPreviewActivity.ErrorDialogFragment mErrDlgFragment = new TCVideoPreviewActivity.ErrorDialogFragment();
    private TCFrequeControl mLikeFrequeControl;                 //赞的频率控制器
    private Toast mNoticeToast;
    private Timer mNoticeTimer;
    private RelativeLayout rl_admin;
    private TextView tv_follow,tv_live_num,tv_come_in,tv_admin,tv_like_num;
    /**
     * Follow state from liveShow; 1 hides the follow button, and only 0 lets a follow click call
     * setAttention.
     */
    private int attention=0;
    /**
     * Sets up the window, reads the room extras, builds the views and starts the liveShow request;
     * playback begins only from that request's callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartPlayPts = System.currentTimeMillis();

        setTheme(R.style.BeautyTheme);
        // Wake the screen and keep it on while the stream is watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live_watch);

        //从Intent获取roomId值
        Intent intent = getIntent();
        // group_id is the room id used for enterRoom, the displayed ID, sharing, reports and the
        // goods dialog.
        mGroupId = intent.getStringExtra("group_id");
        playId=intent.getStringExtra("play_id");
        playPosition=intent.getIntExtra("play_position",0);
        mTitle=intent.getStringExtra("room_title");
        if(!CommonAppConfig.getInstance().isLogin()){
            mUserId=String.valueOf(System.currentTimeMillis());
            mNickname="游客";
            mAvatar="";
        }
        mUserId=CommonAppConfig.getInstance().getUid();
        mNickname=CommonAppConfig.getInstance().getUserBean().getUserNiceName();
        mAvatar=CommonAppConfig.getInstance().getUserBean().getAvatar();
        mCoverUrl=getIntent().getStringExtra("cover_pic");
        mSceneid=getIntent().getStringExtra("pusher_id");
        mVideoViewMgr = new TCVideoViewMgr(this, null);
        // An empty nickname is replaced by the user id before setSelfProfile uses it.
        if (TextUtils.isEmpty(mNickname)) {
            mNickname = mUserId;
        }

        // The shared room instance; stopPlay calls destroySharedInstance when this screen tears
        // down.
        mLiveRoom = MLVBLiveRoom.sharedInstance(this);

        // initView must run first because it assigns mBeautyControl, which setProxy below
        // dereferences.
        initView();

        // 设置美颜UI
        LiveRoomBeautyKit beautyManager = new LiveRoomBeautyKit(mLiveRoom);
        mBeautyControl.setProxy(beautyManager);

        // Asynchronous: the callback stores the stream URL and then calls startPlay.
        initPlayUrl();
        try{
            Thread.sleep(500);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, wires the swipe gesture, chat list and danmaku layer, chains the
     * join-banner animations and blurs the cover into the background.
     */
    private void initView() {
        RelativeLayout mRootView = findViewById(R.id.audience_play_root);
        // The listener reads mTCSwipeAnimationController only when a touch arrives, so assigning
        // it a few lines later is enough.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTCSwipeAnimationController.processEvent(event);
            }
        });
        mControlLayer = findViewById(R.id.anchor_rl_controllLayer);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(mControlLayer);
        mTXCloudVideoView = findViewById(R.id.anchor_video_view);
        mTXCloudVideoView.setLogMargin(10, 10, 45, 55);

        mListViewMsg = findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mHeartLayout = findViewById(R.id.heart_layout);
        mTvPusherName = findViewById(R.id.tv_name);
        mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.dialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);
        mIvAvatar = findViewById(R.id.anchor_iv_head_icon);
        mMemberCount = findViewById(R.id.anchor_tv_member_counts);
        // Counts this viewer until initPlayUrl replaces the count with the server value plus one.
        mCurrentAudienceCount+=1;
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
        mDanmuView = findViewById(R.id.anchor_danmaku_view);
        mDanmuView.setVisibility(View.VISIBLE);
        mDanmuMgr = new TCDanmuMgr(this);
        mDanmuMgr.setDanmakuView(mDanmuView);

        mBgImageView = findViewById(R.id.audience_background);
        mBgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        tv_follow=findViewById(R.id.tv_follow);
        tv_live_num=findViewById(R.id.tv_live_num);
        tv_like_num=findViewById(R.id.tv_like_num);
        img_report=findViewById(R.id.img_report);
        tv_come_in=findViewById(R.id.tv_come_in);
        rl_admin=findViewById(R.id.rl_admin);
        tv_admin=findViewById(R.id.tv_admin);
        img_admin=findViewById(R.id.img_admin);

        tv_live_num.setText("ID:"+mGroupId);
        comeInShow= AnimationUtils.loadAnimation(this, R.anim.view_right_show_2);
        comeInHide= AnimationUtils.loadAnimation(this, R.anim.view_alpha_hide);
        // When the show animation ends, the hide animation starts. Its end sets the banner to
        // GONE, which is the state handleAudienceJoinMsg needs before it shows the next banner.
        comeInShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // 启动第二个动画
                tv_come_in.startAnimation(comeInHide);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        comeInHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                tv_come_in.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBeautyControl = findViewById(R.id.beauty_panel);


        // Blurred cover acts as a placeholder until enterRoom succeeds and hides it.
        TCUtils.blurBgPic(this, mBgImageView, mCoverUrl, R.mipmap.bg_scan);
    }

    /**
     * onResume and onPause keep the danmaku layer and the room player paused in step with the
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
        mLiveRoom.resumePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
        mLiveRoom.pausePlayer();
    }

    /**
     * Dismisses the goods dialog, tears down danmaku, exits the room, recycles link-mic views and
     * reports this viewer's tap count.
     */
    @Override
    protected void onDestroy() {
        // Dismiss while the window still exists so a showing dialog is not left attached to a
        // destroyed activity.
        if(liveGoodsDialog!=null&&liveGoodsDialog.isShowing()){
            liveGoodsDialog.dismiss();
        }
        super.onDestroy();
        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
        // stopPlay destroys the video view and the shared room instance even when nothing is
        // playing.
        stopPlay();
        mVideoViewMgr.recycleVideoView();
        mVideoViewMgr = null;
        hideNoticeToast();
        // Sends mHeartCountNow, which includes rate-limited taps, as a decimal string; the
        // response is ignored.
        MainHttpUtil.updateLiveInfo(mSceneid, "1", String.format(Locale.CHINA, "%d", mHeartCountNow), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {

            }
        });
        long playDuration = (System.currentTimeMillis() - mStartPlayPts) / 1000;
    }

    /**
     * 启动播放
     */
    private void startPlay() {
        // Does nothing when already playing or when the user is not logged in. Otherwise the chain
        // is login, then setSelfProfile and listener, then enterRoom. mPlaying is set right after
        // enterRoom is issued, before its result arrives.
        if (mPlaying) {
            return;
        }
        if(CommonAppConfig.getInstance().isLogin()){
            LoginInfo loginInfo = new LoginInfo();
            // 必填：sdkappid，填写腾讯云控制台中的 SDKAppID
            // The same app id (setting pelbelia.im.sdkappid) that the user signature is made for.
            loginInfo.sdkAppID=GenerateTestUserSig.SDKAPPID;
            // 必填：用户头像
            loginInfo.userAvatar=CommonAppConfig.getInstance().getUserBean().getAvatar();
            // 必填：userid
            loginInfo.userID=CommonAppConfig.getInstance().getUid();
            // 必填：用户名
            loginInfo.userName=CommonAppConfig.getInstance().getUserBean().getUserNiceName();
            // 必填：用户签名
            loginInfo.userSig = GenerateTestUserSig.genTestUserSig(mUserId);
            // A login failure shows a dialog whose confirm closes the screen; -1 gets a fixed
            // network-timeout text, and other codes show the SDK message.
            mLiveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (errorCode == -1){
                        DialogUitl.showSimpleDialog(TCAudienceActivity.this, "进入直播间失败：网络请求超时，请检查网络！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }else {
                        DialogUitl.showSimpleDialog(TCAudienceActivity.this,errorMsg,null,"知道了",false,true,new DialogUitl.SimpleCallback(){
                            @Override
                            public void onConfirmClick(Dialog dialog,String s) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onSuccess() {
                    // The listener is registered only after login, so room callbacks start from
                    // here; stopPlay clears it again.
                    mLiveRoom.setSelfProfile(mNickname, mAvatar);
                    mLiveRoom.setListener(TCAudienceActivity.this);
                    mLiveRoom.enterRoom(mGroupId, mPusherUrl, mTXCloudVideoView, new IMLVBLiveRoomListener.EnterRoomCallback() {
                        @Override
                        public void onSuccess() {
                            // The stream is now playing, so the blurred cover is hidden.
                            mBgImageView.setVisibility(View.GONE);
                            //是不是管理员？如果是，就不需要进入房间公告
                            boolean isAdmin = false;
                            // Linear scan of adminList for the own uid; a null or empty list means
                            // not an admin.
                            if (adminList!=null&&adminList.size()>0){
                                for (String admin : adminList){
                                    if (CommonAppConfig.getInstance().getUid().equals(admin)){
                                        isAdmin = true;
                                        break;
                                    }
                                }
                            }
                            // Admins announce themselves with cmd 999, which shows the sliding
                            // admin banner to others. Everyone else announces with cmd 2 and sees
                            // the room notice locally.
                            if (isAdmin) {
                                mLiveRoom.sendRoomCustomMsg(String.valueOf(999), "", null);
                            }else {
                                mLiveRoom.sendRoomCustomMsg(String.valueOf(2), "", null);
                                TCChatEntity entity = new TCChatEntity();
                                entity.setSenderName("公告");
                                entity.setContent(getResources().getString(R.string.live_show_hint));
                                entity.setType(0);
                                notifyMsg(entity);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // Failed entry is treated as an ended stream: posts LiveEvent with the
                            // list position, then offers to open the playback screen with the same
                            // room extras.
                            EventBus.getDefault().post(new LiveEvent(playPosition,1));
                            DialogUitl.showSimpleDialog(TCAudienceActivity.this, "直播已结束，是否前往观看回放？", "取消", "观看", true, true, new DialogUitl.SimpleCallback2() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TCAudienceActivity.this, TCPlaybackActivity.class);
                                    intent.putExtra("pusher_id", mSceneid);
                                    intent.putExtra("pusher_name", mPusherNickname);
                                    intent.putExtra("pusher_avatar", mPusherAvatar);
                                    intent.putExtra("member_count", mCurrentAudienceCount);
                                    intent.putExtra("group_id", mGroupId);
                                    intent.putExtra("cover_pic", mCoverUrl);
                                    intent.putExtra("room_title", mTitle);
                                    intent.putExtra("play_id",playId);
                                    intent.putExtra("play_position",playPosition);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    });
                    mPlaying=true;
                }
            });
        }
    }

    /**
     * 结束播放
     */
    private void stopPlay() {
        // Only a playing session announces cmd 3 and exits the room; the listener is then cleared
        // so no callbacks reach a finishing activity.
        if (mPlaying) {
            if(mLiveRoom != null){
                mLiveRoom.sendRoomCustomMsg(String.valueOf(3), "", null);
                mLiveRoom.exitRoom(new ExitRoomCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        TXLog.w(TAG, "exit room error : "+errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        TXLog.d(TAG, "exit room success ");
                    }
                });
                mPlaying = false;
                mLiveRoom.setListener(null);
            }
        }
        // Runs on every call. Pressing back and then onDestroy calls stopPlay twice, and the
        // second call finds mPlaying false, so only these two lines run again.
        mTXCloudVideoView.onDestroy();
        MLVBLiveRoom.destroySharedInstance();
    }

    /**
     * 开始连麦
     * @param pusherInfo
     */
    private void startLinkMic(final AnchorInfo pusherInfo) {
        // Link-mic view for an anchor who enters. A missing id is rejected, and when
        // applyVideoView returns null nothing is shown.
        if (pusherInfo == null || pusherInfo.userID == null) {
            return;
        }
        // 申请
        final TCVideoView videoView = mVideoViewMgr.applyVideoView(pusherInfo.userID);
        if (videoView == null) {
            return;
        }
        // Spinner shows until the remote stream begins or fails; on failure, onDoAnchorExit stops
        // the stream and recycles the view.
        videoView.startLoading();
        mLiveRoom.startRemoteView(pusherInfo, videoView.videoView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                videoView.stopLoading(false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                videoView.stopLoading(false);
                onDoAnchorExit(pusherInfo);
            }

            @Override
            public void onEvent(int event, Bundle param) {

            }
        });
    }

    /**
     * 回调 - 主播进房通知
     * @param pusherInfo
     */
    @Override
    public void onAnchorEnter(AnchorInfo pusherInfo) {
        // Each entering anchor gets its own small view through startLinkMic.
        startLinkMic(pusherInfo);
    }

    /**
     * 回调 - 主播退房通知
     * @param pusherInfo
     */
    @Override
    public void onAnchorExit(AnchorInfo pusherInfo) {
        onDoAnchorExit(pusherInfo);
    }
    /**
     * 回调 - 主播PK事件通知
     * @param pusherInfo
     */
    @Override
    public void onRequestRoomPK(AnchorInfo pusherInfo) {
        // PK请求暂不展示
    }
    /**
     * 回调 - 主播结束PK事件通知
     * @param pusherInfo
     */
    @Override
    public void onQuitRoomPK(AnchorInfo pusherInfo) {
        // PK请求暂不展示
    }
    /**
     * Stops the anchor's remote stream and returns its view to the manager; used both for anchor
     * exit and for remote play failure.
     */
    private void onDoAnchorExit(AnchorInfo pusherInfo) {
        mLiveRoom.stopRemoteView(pusherInfo);
        mVideoViewMgr.recycleVideoView(pusherInfo.userID);
    }

    /**
     * 回调 - 观众进房通知
     * @param user
     */
    @Override
    public void onAudienceEnter(AudienceInfo user) {
        handleAudienceJoinMsg(user);
    }
    /**
     * 回调 - 观众退房通知
     * @param user
     */
    @Override
    public void onAudienceExit(AudienceInfo user) {
        handleAudienceQuitMsg(user);
    }

    /**
     * 回调 - 进房请求通知
     * @param user
     * @param reason 请求事由
     */
    @Override
    public void onRequestJoinAnchor(AnchorInfo user, String reason) {
        // Join requests are shown like joins: count plus one, a type 1 notice with the name or
        // else the id, and both counters redrawn.
        mCurrentAudienceCount+=1;
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if(TextUtils.isEmpty(user.userName)){
            entity.setContent(user.userID+"加入直播");
        }else{
            entity.setContent(user.userName+"加入直播");
        }

        entity.setType(1);
        notifyMsg(entity);
        mMemberCount.setText(StringUtil.toWan3(mCurrentAudienceCount) + "人观看");
        tv_like_num.setText(String.valueOf(mHeartCount));
    }
    /**
     * 回调 - 踢出房间通知
     */
    @Override
    public void onKickoutJoinAnchor() {
        Toast.makeText(getApplicationContext(), "不好意思，您被主播踢开", Toast.LENGTH_LONG).show();
    }
    /**
     * 回调 - 收到房间内文本消息
     * @param userId 文本消息发送者id
     * @param userName 文本消息发送者昵称
     * @param userAvatar 文本消息发送者头像url
     * @param message 文本消息内容
     */
    @Override
    public void onRecvRoomTextMsg(String roomID, String userId, String userName, String userAvatar, String message) {
        // Plain room text goes to the chat list the same way as cmd 1.
        AudienceInfo userInfo = new AudienceInfo(userId,userName,userAvatar);
        handleTextMsg(userInfo, message);
    }
    /**
     * 回调 - 收到用户自定义消息
     * @param userId 消息发送者id
     * @param userName 消息发送者昵称
     * @param userAvatar 消息发送者头像url
     * @param cmd 自定义消息事由
     * @param message 自定义消息内容
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String userId, String userName, String userAvatar, String cmd, String message) {
        AudienceInfo userInfo = new AudienceInfo(userId,userName,userAvatar);
        // cmd is parsed as a decimal int, so a non-numeric value throws NumberFormatException;
        // numbers not listed fall to default and are ignored.
        switch (Integer.valueOf(cmd)) {
            case 1:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    文本消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handleTextMsg(userInfo, message);
                break;
            case 2:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    进房消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handleAudienceJoinMsg(userInfo);
                break;
            case 3:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    退房消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handleAudienceQuitMsg(userInfo);
                break;
            case 4:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    点赞消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handlePraiseMsg(userInfo);
                break;
            case 5:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    弹幕消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handleDanmuMsg(userInfo, message);
                break;
            case 999:
                ///////////////////////////////////////////////////////////////////////////////
                //
                //                    管理员消息
                //
                ///////////////////////////////////////////////////////////////////////////////
                handleAdminMsg(userInfo);
                break;
            default:
                break;
        }
    }
    /**
     * 回调 - 房间已解散
     * 可以根据 roomID 关闭对应房间页面
     * @param roomID 房间ID
     */
    @Override
    public void onRoomDestroy(String roomID) {
        // Room dissolved: stop playback and show a closing dialog.
        showErrorAndQuit("直播已结束");
    }
    /**
     * 回调 - 视频播放发生错误
     * @param error 链接错误码
     * @param errorMsg 错误信息描述
     * @param extraInfo 扩展信息
     */
    @Override
    public void onError(int error, String errorMsg, Bundle extraInfo) {
        // -7 is handled as the account being logged in elsewhere and sends the user to the login
        // screen; any other code stops playback and quits.
        if (error == -7) {
            ToastUtil.show("您的账号已在其他地方登录，您被迫下线。");
            LoginActivity.forward(this);
        } else {
            showErrorAndQuit("视频流播放失败，Error:" + errorMsg);
        }
    }
    /**
     * 回调 - 错误警告
     * @param warningCode 警告码
     * @param warningMsg 警告信息描述
     * @param extraInfo 扩展信息
     */
    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }
    /**
     * 回调 - 调试信息
     * @param msg 调试信息描述
     */
    @Override
    public void onDebugLog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 处理观众加入直播消息
     */
    public void handleAudienceJoinMsg(AudienceInfo info) {
        // Every join raises the count. The banner appears only when none is showing, so joins
        // during a running banner only update the counters. The name falls back to the user id.
        mCurrentAudienceCount+=1;
        mMemberCount.setText(StringUtil.toWan3(mCurrentAudienceCount) + "人观看");
        tv_like_num.setText(String.valueOf(mHeartCount));
        if (tv_come_in.getVisibility()== View.GONE) {
            String comeString = "";
            if (TextUtils.isEmpty(info.userName)){
                comeString = info.userID+"  进来了";
            }else {
                comeString = info.userName+"  进来了";
            }
            tv_come_in.setText(comeString);
            tv_come_in.setVisibility(View.VISIBLE);
            tv_come_in.startAnimation(comeInShow);
        }
    }

    /**
     * 处理观众退房消息
     */
    public void handleAudienceQuitMsg(AudienceInfo user) {
    }
    /**
     * 处理点赞消息
     */
    public void handlePraiseMsg(AudienceInfo info) {
        // Received like (cmd 4): float a heart and raise the room total; the watcher count is
        // redrawn unchanged.
        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }
        mHeartCount+=1;
        mMemberCount.setText(StringUtil.toWan3(mCurrentAudienceCount) + "人观看");
        tv_like_num.setText(String.valueOf(mHeartCount));
    }
    /**
     * 处理弹幕消息
     */
    public void handleDanmuMsg(AudienceInfo user, String message) {
        // Danmaku goes both into the chat list and over the video; mDanmuMgr is null after
        // onDestroy.
        handleTextMsg(user, message);
        if (mDanmuMgr != null) {
            mDanmuMgr.addDanmu(user.userAvatar, user.userName, message);
        }
    }
    /**
     * 管理员消息
     */
    protected void handleAdminMsg(AudienceInfo user){
        // Shows the admin's avatar and name, then slides the banner across the screen from right
        // to left in 7 seconds.
        ImgLoader.display(this, user.userAvatar, img_admin);
        tv_admin.setText("超级管理员"+user.userName+"   进入直播间");
        rl_admin.setVisibility(View.VISIBLE);
        int width = SystemUtils.getScreenWidth(this);
        // Moves from +width to -width: on a 1080 px screen it travels 2160 px, about 309 px per
        // second with the linear interpolator.
        Animation animation= new TranslateAnimation(width, -width, 0, 0);//从屏幕右侧水平移动到左侧移出屏幕
        animation.setDuration(7000);
        animation.setFillEnabled(true);
        // fillAfter holds the end position until onAnimationEnd hides the banner.
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());  //线性运动
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_admin.setVisibility(View.GONE);

            }
        });
        // setAttachesAnimation attaches the animation to rl_admin and startNow sets its start time
        // to now, so it runs from the next frame.
        rl_admin.setAnimation(animation);
        animation.startNow();//这样就会执行动画了
    }
    /**
     * 处理文本消息
     */
    public void handleTextMsg(AudienceInfo user, String message) {
        // Type 0 is also used for the room notice; join-request notices use type 1.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(user.userName);
        entity.setContent(message);
        entity.setType(0);
        notifyMsg(entity);
    }





    /**
     * Posts to the main thread so room callbacks and UI code can both add messages.
     */
    private void notifyMsg(final TCChatEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Trims only past 1000 entries, dropping the oldest down to 900: at 1001 it
                // removes 101, and the add then leaves 901. Most messages therefore cost no trim.
                if (mArrayListChatEntity.size() > 1000) {
                    while (mArrayListChatEntity.size() > 900) {
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示错误信息并退出页面
     * @param errorMsg 错误信息
     */
    private void showErrorAndQuit(String errorMsg) {
        // Exits the room before showing the dialog, so playback stops even if the user never
        // confirms.
        stopPlay();
        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);
        ToastUtil.show(errorMsg);
        DialogUitl.showSimpleDialog(this, errorMsg, null, "关闭", false, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                finish();
            }
        });
    }


    //////////////////////////////////////////////////////////////////////////////////
    //
    //                      UI事件响应
    //
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // One handler serves every control, dispatched by view id.
        int id = v.getId();
        if (id == R.id.btn_back) {
            // Exits the room before finish; onDestroy's stopPlay then finds mPlaying false.
            stopPlay();
            finish();
        } else if (id == R.id.rl_like) {
            if (mHeartLayout != null) {
                mHeartLayout.addFavor();
            }
            // Every tap counts locally and animates, even when throttled.
            mHeartCountNow++;

            // Created on the first tap and reused afterwards, with init(2, 1) applied once.
            if (mLikeFrequeControl == null) {
                mLikeFrequeControl = new TCFrequeControl();
                mLikeFrequeControl.init(2, 1);
            }

            // Only allowed taps raise the shared total: the room's praise custom field goes up by
            // one and cmd 4 tells other viewers.
            if (mLikeFrequeControl.canTrigger()) {
                mHeartCount++;
                mLiveRoom.setCustomInfo(MLVBCommonDef.CustomFieldOp.INC, "praise", 1, null);
                mLiveRoom.sendRoomCustomMsg(String.valueOf(4), "", null);
            }
        } else if (id == R.id.btn_message_input) {
            showInputMsgDialog();
        } else if (id == R.id.ll_shop) {
            showGoodsDialog();
        } else if (id == R.id.anchor_iv_head_icon) {
            Intent intent = new Intent(TCAudienceActivity.this, MyLiveActivity.class);
            intent.putExtra("roomId", mGroupId);
            intent.putExtra("anchorId", anchorId);
            this.startActivity(intent);
        } else if (id == R.id.rl_share) {
            // Mini-program route built from the room id and the stored login_user value as the
            // invitation code.
            String path = "pages/live/live?room_number_id="+mGroupId+"&invitation_code="+SpUtil.getInstance().getStringValue("login_user");
            Map<String,String> map = new ArrayMap<>();
            map.put("roomNumber",mGroupId);
            map.put("title",mTitle);
            map.put("img",mCoverUrl);
            map.put("xcxRoute",path);
            map.put("productId","");
            map.put("isDetails","0");
            map.put("xcxId", "gh_placeholder");
            NewShareDialog shareDialog = new NewShareDialog(this,map);
            shareDialog.show();
        } else if (id == R.id.tv_follow) {
            // Follows only when not already following; the button hides once the callback reports
            // state 1.
            if (attention==0){
                CommonHttpUtil.setAttention(anchorId, new CommonCallback<Integer>() {
                    @Override
                    public void callback(Integer currentFollowState) {
                        if (currentFollowState == 1) {
                            tv_follow.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else if (id == R.id.rl_more) {
            // The more button toggles the report icon.
            if (img_report.getVisibility()==View.VISIBLE){
                img_report.setVisibility(View.GONE);
            }else {
                img_report.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.img_report) {
            Intent intent  = new Intent(this,LiveReportActivity.class);
            intent.putExtra("roomId", mGroupId);
            startActivity(intent);
        }
    }

    private void showInputMsgDialog() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();

        // Stretch the dialog to the display width and request the keyboard when it shows.
        lp.width = defaultDisplay.getWidth(); //设置宽度
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    /**
     * 发送消息，包括普通消息和弹幕消息
     * @param msg 消息内容
     * @param invokeFromDanmuBtn 标记是否为弹幕消息
     */
    @Override
    public void onTextSend(String msg, boolean invokeFromDanmuBtn) {
        // Empty input is ignored. More than 160 UTF-8 bytes is rejected with a toast: 53 Chinese
        // characters (159 bytes) pass, and 54 (162 bytes) do not.
        if (msg.length() == 0) {
            return;
        }
        try {
            int length = msg.getBytes("utf8").length;
            if (length > 160) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        // The own message is echoed at once as "我:" instead of waiting for the room to return it.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("我:");
        entity.setContent(msg);
        entity.setType(0);
        notifyMsg(entity);
        // Danmaku button: show locally and send as a cmd 5 custom message; otherwise send as room
        // text.
        if (invokeFromDanmuBtn) {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(mAvatar, mNickname, msg);
            }
            mLiveRoom.sendRoomCustomMsg(String.valueOf(5), msg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.w(TAG, "sendRoomDanmuMsg error: " + errInfo);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomDanmuMsg success");
                }
            });
        } else {
            mLiveRoom.sendRoomTextMsg(msg, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.d(TAG, "sendRoomTextMsg error:");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "sendRoomTextMsg success:");
                }
            });
        }
    }

    /**
     * Reuses one toast and one timer; each call schedules another repeating task that shows the
     * toast now and then every LINK_MIC_INTERVAL.
     */
    private void showNoticeToast(String notice) {
        if (mNoticeToast == null) {
            mNoticeToast = Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_LONG);
        }
        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }
        mNoticeToast.setText(notice);
        mNoticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mNoticeToast.show();
            }
        }, 0, LINK_MIC_INTERVAL);
    }

    /**
     * Cancels and nulls both, so a later showNoticeToast creates fresh ones; onDestroy calls it.
     */
    private void hideNoticeToast() {
        if(null != mNoticeToast){
            mNoticeToast.cancel();
            mNoticeToast = null;
        }
        if(null != mNoticeTimer){
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                boolean granted = true;
                for (int result : grantResults)
                    if (result != PackageManager.PERMISSION_GRANTED) granted = false;

                if (!granted) return;
                break;
        }
    }
    private void initPlayUrl() {
        // Fetches room details; code 0 fills the screen and starts playback, any other code shows
        // msg and closes.
        MainHttpUtil.liveShow(mGroupId, mSceneid, playId, 1, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    try {
                        JSONObject result = new JSONObject(info);
                        // Fresh empty list before startPlay; admin ids are appended at the end of
                        // this block.
                        adminList = new ArrayList<>();
                        // 播放地址相关
                        mPusherUrl = result.getString("flv");
                        startPlay();
                        // A missing key or a wrong type throws JSONException, which is only
                        // printed. The fields after it stay unset, and startPlay has already run
                        // by then.
                        anchorId = result.getString("uid");
                        attention = result.getInt("attention");
                        mPusherNickname=result.getString("room_autograph");
                        mPusherAvatar=result.getString("avatar");
                        // 主播相关
                        ImgLoader.display(TCAudienceActivity.this, mPusherAvatar, mIvAvatar);
                        mTvPusherName.setText(TCUtils.getLimitString(mPusherNickname, 10));
                        // 关注
                        if (attention==1){
                            tv_follow.setVisibility(View.GONE);
                        }else {
                            tv_follow.setVisibility(View.VISIBLE);
                        }
                        mHeartCount = result.getInt("praise_points");
                        // Plus one counts this viewer: a server count of 41 shows as 42 watching.
                        mCurrentAudienceCount = result.getInt("scene_number_count")+1;
                        mMemberCount.setText(StringUtil.toWan3(mCurrentAudienceCount) + "人观看");
                        tv_like_num.setText(String.valueOf(mHeartCount));
                        // 管理员
                        JSONArray admin = result.getJSONArray("admin_id");
                        if (admin.length() > 0) {
                            for (int i = 0; i < admin.length(); i++) {
                                JSONObject adminObj = admin.getJSONObject(i);
                                String adminId = adminObj.getString("admin_id");
                                adminList.add(adminId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    //商品列表弹窗
    private LiveGoodsDialog liveGoodsDialog;
    private LiveGoodsDialog.Builder goodsBuilder;
    /**
     * Builds a new builder and dialog on every open; the stored reference lets onDestroy dismiss
     * one that is still showing.
     */
    private void showGoodsDialog() {
        goodsBuilder = new LiveGoodsDialog.Builder(this, mSceneid,mGroupId);
        liveGoodsDialog = goodsBuilder.create();
        liveGoodsDialog.setCancelable(true);
        liveGoodsDialog.show();
    }

}

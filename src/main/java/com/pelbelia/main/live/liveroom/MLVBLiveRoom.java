/*
 * Keeps one shared room client for the app and holds its state between calls. mSelf is set once
 * login succeeds. mRoomID is set once joinGroup succeeds, and mPlayer is the main stream.
 * mRemotePlayers holds the linked anchors' streams by user id. login must succeed first, since it
 * registers mGroupListener. Then enterRoom joins the group and starts playback, and exitRoom stops
 * every player and leaves the group. The group listener forwards only messages for the current
 * room, so the messages sent and received follow the room that was last entered.
 */
package com.pelbelia.main.live.liveroom;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.main.live.liveroom.roomutil.commondef.AnchorInfo;
import com.pelbelia.main.live.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.imsdk.IMGroupService;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room as a viewer sees it: logs in to the IM service, joins the room's chat group and
 * plays the room's stream, sends and receives the room's text and custom messages, and plays a
 * linked anchor's stream; the anchor ends the room. The room ID is the IM group ID. Callbacks run
 * on the main thread.
 */
public class MLVBLiveRoom {

    /** The stream could not be played. */
    public static final int ERROR_PLAY = -5;

    /**
     * Created lazily by sharedInstance and dropped only by destroySharedInstance; both are
     * synchronized so two threads cannot create two instances.
     */
    private static MLVBLiveRoom sInstance;

    private final Context mContext;
    private final IMGroupService mIM = IMGroupService.getInstance();
    private IMLVBLiveRoomListener mListener;
    private LoginInfo mSelf;
    private String mRoomID;
    private TXLivePlayer mPlayer;
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the shared instance does not hold on to the
            // activity that first asked for it.
            sInstance = new MLVBLiveRoom(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            // release leaves the room, drops the listener and logs out before the instance is
            // forgotten.
            sInstance.release();
            sInstance = null;
        }
    }

    private MLVBLiveRoom(Context context) {
        mContext = context;
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    public void login(final LoginInfo loginInfo, final IMLVBLiveRoomListener.LoginCallback callback) {
        log("login " + loginInfo.userID);
        mIM.login(loginInfo.userID, loginInfo.userSig, new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                // Profile and group listener are set only after a successful login, so room
                // messages reach the listener only from then on.
                mSelf = loginInfo;
                mIM.setSelfProfile(loginInfo.userName, loginInfo.userAvatar);
                mIM.setListener(mGroupListener);
                callback.onSuccess();
            }
        });
    }

    public void setSelfProfile(String userName, String userAvatar) {
        // The stored login info is updated only if login has succeeded, but the IM profile is
        // always updated.
        if (mSelf != null) {
            mSelf.userName = userName;
            mSelf.userAvatar = userAvatar;
        }
        mIM.setSelfProfile(userName, userAvatar);
    }

    /**
     * Joins the room's group, then plays playUrl in view; success comes when the stream begins.
     */
    public void enterRoom(final String roomID, final String playUrl, final TXCloudVideoView view,
                          final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        log("enterRoom " + roomID);
        mIM.joinGroup(roomID, new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, "[LiveRoom] 进入房间失败[" + desc + "]");
            }

            @Override
            public void onSuccess() {
                // mRoomID is set only after the join succeeds, so a failed join leaves the
                // previous value in place.
                mRoomID = roomID;
                startPlay(playUrl, view, callback);
            }
        });
    }

    private void startPlay(String playUrl, TXCloudVideoView view, final IMLVBLiveRoomListener.EnterRoomCallback callback) {
        mPlayer = new TXLivePlayer(mContext);
        mPlayer.setPlayerView(view);
        mPlayer.setPlayListener(new ITXLivePlayListener() {
            // Per player: only the first begin event completes enterRoom, so a stream that
            // restarts does not report success twice.
            private boolean mBegun;

            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    if (!mBegun) {
                        mBegun = true;
                        callback.onSuccess();
                    }
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    // A lost connection before the first begin fails enterRoom; after it, the
                    // error goes to the room listener instead.
                    if (!mBegun) {
                        callback.onError(ERROR_PLAY, "[LiveRoom] 拉流失败");
                    } else if (mListener != null) {
                        mListener.onError(ERROR_PLAY, "[LiveRoom] 拉流失败", param);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // A non-zero return means the player refused the address at once, and no event will
        // follow.
        if (mPlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV) != 0) {
            callback.onError(ERROR_PLAY, "[LiveRoom] 拉流失败[播放地址无效]");
        }
    }

    public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        log("exitRoom " + mRoomID);
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        // Linked anchors' streams are stopped as well, and the map is cleared so stopRemoteView
        // later finds nothing.
        for (TXLivePlayer player : mRemotePlayers.values()) {
            player.stopPlay(true);
        }
        mRemotePlayers.clear();
        String roomID = mRoomID;
        // Cleared before quitGroup is sent, so mGroupListener drops this room's messages from then
        // on, even if leaving fails.
        mRoomID = null;
        // When no room was entered there is no group to quit, and the exit counts as a success at
        // once.
        if (roomID == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        mIM.quitGroup(roomID, new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The anchor ends the room: its group is dismissed and its members get onRoomDestroy. */
    public void destroyRoom(String roomID) {
        log("destroyRoom " + roomID);
        // Uses IMGroupService's static dismissGroup and leaves this instance's room, players and
        // listener as they are.
        IMGroupService.dismissGroup(roomID);
    }

    public void pausePlayer() {
        // Does nothing when no stream is playing; the same holds for resumePlayer.
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void resumePlayer() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /** Plays a linked anchor's low-latency stream in view. */
    public void startRemoteView(final AnchorInfo anchorInfo, TXCloudVideoView view, final IMLVBLiveRoomListener.PlayCallback callback) {
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    callback.onBegin();
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    callback.onError(ERROR_PLAY, "[LiveRoom] 播放失败");
                } else {
                    callback.onEvent(event, param);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // The player is stored before startPlay, so stopRemoteView and exitRoom can stop it even
        // if starting fails.
        mRemotePlayers.put(anchorInfo.userID, player);
        if (player.startPlay(anchorInfo.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC) != 0) {
            callback.onError(ERROR_PLAY, "[LiveRoom] 播放失败[播放地址无效]");
        }
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
        // Unknown anchors are ignored; the player is removed from the map before it is stopped.
        TXLivePlayer player = mRemotePlayers.remove(anchorInfo.userID);
        if (player != null) {
            player.stopPlay(true);
        }
    }

    public void sendRoomTextMsg(String message, final IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        // Sent to mRoomID, the group joined by the last successful enterRoom.
        mIM.sendGroupMessage(mRoomID, IMGroupService.TEXT, message, new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends a command to the room; the members receive it in onRecvRoomCustomMsg.
     */
    public void sendRoomCustomMsg(String cmd, String message, final IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        // Example: cmd "like" and message "1" are sent as {"cmd":"like","msg":"1"}; mGroupListener
        // reads the same two keys back.
        JSONObject data = new JSONObject();
        data.put("cmd", cmd);
        data.put("msg", message);
        mIM.sendGroupMessage(mRoomID, IMGroupService.CUSTOM, data.toJSONString(), new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Changes one of the room's custom fields (op: MLVBCommonDef.CustomFieldOp).
     */
    public void setCustomInfo(String op, String key, Object value, final IMLVBLiveRoomListener.SetCustomInfoCallback callback) {
        // The field change goes to the current room's group; both callbacks may be null.
        mIM.setGroupCustomField(mRoomID, key, op, value, new IMGroupService.Callback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private final IMGroupService.Listener mGroupListener = new IMGroupService.Listener() {
        @Override
        public void onGroupMessage(IMGroupService.Message message) {
            // Messages for any other group, or arriving while no listener is set, are dropped.
            if (mListener == null || !message.groupId.equals(mRoomID)) {
                return;
            }
            if (message.type == IMGroupService.TEXT) {
                mListener.onRecvRoomTextMsg(mRoomID, message.senderId, message.senderName, message.senderAvatar, message.content);
            } else {
                JSONObject data = JSON.parseObject(message.content);
                mListener.onRecvRoomCustomMsg(mRoomID, message.senderId, message.senderName, message.senderAvatar,
                        data.getString("cmd"), data.getString("msg"));
            }
        }

        @Override
        public void onGroupDismissed(String groupId) {
            // Only the dismissal of the current room is reported; others are ignored.
            if (mListener != null && groupId.equals(mRoomID)) {
                mListener.onRoomDestroy(groupId);
            }
        }
    };

    private void release() {
        // A null callback is allowed, because exitRoom checks it before each call.
        exitRoom(null);
        mListener = null;
        mIM.logout();
    }

    private void log(String msg) {
        // Without a listener the line is discarded.
        if (mListener != null) {
            mListener.onDebugLog("[LiveRoom] " + msg);
        }
    }
}

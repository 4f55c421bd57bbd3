/*
 * Pairs one room-wide listener with small per-call callbacks. MLVBLiveRoom keeps a single listener
 * set by setListener and calls it for room events. Those events include incoming room messages,
 * dismissal of the current room, debug lines and stream errors after playback has begun. Each call
 * such as login, enterRoom or sendRoomTextMsg takes its own callback, which gets that call's
 * outcome once.
 */
package com.pelbelia.main.live.liveroom;

import android.os.Bundle;

import com.pelbelia.main.live.liveroom.roomutil.commondef.AnchorInfo;
import com.pelbelia.main.live.liveroom.roomutil.commondef.AudienceInfo;

/**
 * What happens in the live room, and the results of MLVBLiveRoom's calls. Every callback runs on
 * the main thread.
 */
public interface IMLVBLiveRoomListener {

    /**
     * MLVBLiveRoom sends ERROR_PLAY here when a stream that had already begun loses its
     * connection; the Bundle is the player event's parameters.
     */
    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);

    /**
     * The lines passed in start with "[LiveRoom] " and are sent only while a listener is set.
     */
    void onDebugLog(String log);

    /**
     * Called with the id of the current room when its IM group is dismissed, for example by the
     * anchor calling destroyRoom.
     */
    void onRoomDestroy(String roomID);

    void onAnchorEnter(AnchorInfo anchorInfo);

    void onAnchorExit(AnchorInfo anchorInfo);

    void onAudienceEnter(AudienceInfo audienceInfo);

    void onAudienceExit(AudienceInfo audienceInfo);

    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);

    void onKickoutJoinAnchor();

    void onRequestRoomPK(AnchorInfo anchorInfo);

    void onQuitRoomPK(AnchorInfo anchorInfo);

    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);

    /**
     * cmd and message are the "cmd" and "msg" fields that sendRoomCustomMsg wraps into JSON,
     * already unwrapped.
     */
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * On success the room's stream has begun playing, not just the group join.
     */
    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    /**
     * For one remote stream: onBegin on each begin event, onError on a lost connection or a bad
     * address, and onEvent for every other player event.
     */
    interface PlayCallback {
        void onBegin();

        void onError(int errCode, String errInfo);

        void onEvent(int event, Bundle param);
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface SetCustomInfoCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}

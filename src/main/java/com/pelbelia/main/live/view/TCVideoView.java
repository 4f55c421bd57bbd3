/*
 * Wraps one video slot's three views plus the state TCVideoViewMgr uses to hand the slot out.
 * userID and isUsed are package-visible, so that manager sets them. The kick button reports the
 * slot's current user to the listener. startLoading, stopLoading and release switch which views
 * are shown.
 */
package com.pelbelia.main.live.view;

import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One small video slot for a linked anchor: its video view, a loading mark, and a kick button.
 */
public class TCVideoView {

    public interface OnRoomViewListener {
        void onKickUser(String userID);
    }

    public final TXCloudVideoView videoView;
    String userID;
    boolean isUsed;
    private final View mLoading;
    private final View mKickButton;

    TCVideoView(TXCloudVideoView view, View loading, View kickButton, final OnRoomViewListener listener) {
        videoView = view;
        mLoading = loading;
        mKickButton = kickButton;
        mKickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userID is read at click time, so once the slot is released the button reports
                // nothing.
                if (listener != null && userID != null) {
                    listener.onKickUser(userID);
                }
            }
        });
    }

    public void startLoading() {
        videoView.setVisibility(View.VISIBLE);
        mKickButton.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    public void stopLoading(boolean showKickoutBtn) {
        mLoading.setVisibility(View.GONE);
        mKickButton.setVisibility(showKickoutBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the loading mark, kick button and video, then marks the slot free for applyVideoView.
     */
    void release() {
        stopLoading(false);
        videoView.setVisibility(View.GONE);
        userID = null;
        isUsed = false;
    }
}

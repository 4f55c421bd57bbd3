// Stand-in for Tencent LiteAV's live-stream player (com.tencent.rtmp, a native SDK) and the stream
// behind it: a plain player that renders nothing. startPlay with a stream address reports, on the
// main thread, the first frame and PLAY_EVT_PLAY_BEGIN to its listener; an empty address is refused
// with -1, as the SDK does.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private boolean mPlaying;
    private boolean mPaused;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mPlaying = true;
        mPaused = false;
        MAIN.post(() -> {
            if (mPlaying) {
                report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
                report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        mPaused = false;
        return 0;
    }

    public void pause() {
        mPaused = mPlaying;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPlaying() {
        return mPlaying && !mPaused;
    }

    private void report(int event) {
        if (mListener != null) {
            mListener.onPlayEvent(event, new Bundle());
        }
    }
}

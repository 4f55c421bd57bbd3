// Stand-in for Tencent LiteAV's on-demand player (com.tencent.rtmp, a native SDK that decodes and
// renders the video): it plays nothing, but runs a play clock and reports to its listener, on the
// main thread, the events the SDK reports: the first frame and the begin, then a progress event
// each second (position and length in whole seconds under EVT_PLAY_PROGRESS / EVT_PLAY_DURATION),
// then the end. pause() holds the clock, resume() runs it on, seek() moves it and reports the new
// position. Every video is TXVodPlayer.duration seconds long.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    /** Test hook: the length, in seconds, of the videos that start after it is set. */
    public static int duration = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private TXVodPlayConfig mConfig;
    private boolean mAutoPlay = true;
    private boolean mMute;
    private boolean mStarted;
    private boolean mBegun;
    private boolean mPlaying;
    private int mProgress;
    private int mDuration;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mProgress++;
            if (mProgress >= mDuration) {
                mProgress = mDuration;
                mPlaying = false;
                mStarted = false;
                reportProgress();
                report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                reportProgress();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    /**
     * The rotation is ignored here, while the SDK turns the rendered picture by it.
     */
    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * The flag is only stored here, while the SDK silences the audio with it.
     */
    public void setMute(boolean mute) {
        mMute = mute;
    }

    /** 0 when playback starts; -1 for an empty address, as the SDK answers. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        mHandler.removeCallbacks(mTick);
        mStarted = true;
        mBegun = false;
        mPlaying = false;
        mProgress = 0;
        mDuration = duration;
        if (mAutoPlay) {
            play();
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacks(mTick);
        mStarted = false;
        mPlaying = false;
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mPlaying = false;
        }
    }

    public void resume() {
        if (mStarted && !mPlaying) {
            play();
        }
    }

    /** Moves the play clock to the given second and reports it. */
    public void seek(int time) {
        if (!mStarted) {
            return;
        }
        mProgress = Math.max(0, Math.min(time, mDuration));
        reportProgress();
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void play() {
        mPlaying = true;
        if (!mBegun) {
            mBegun = true;
            report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
            report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        }
        reportProgress();
        mHandler.postDelayed(mTick, 1000);
    }

    private void reportProgress() {
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, mProgress);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, mDuration);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void report(final int event, final Bundle param) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }
        });
    }
}

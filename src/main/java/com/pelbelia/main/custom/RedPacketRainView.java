/*
 * Runs a ten-second game in a full-screen dialog: a packet image drops into fl_rain every 400 ms
 * and each tap on one adds to a count, while a one-second clock counts down. Builder.create
 * inflates the layout and hands the views and the listener to the dialog. show() then resets the
 * count and clock and posts both runnables on a main-thread handler. Each packet falls in a
 * straight line for three seconds and then removes itself. When the clock reaches zero, finishRain
 * stops both runnables, dismisses the dialog and passes the count to the listener.
 */
package com.pelbelia.main.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;

import java.util.Random;

/**
 * The red-packet rain: for ten seconds red packets fall across the screen and each one tapped is
 * caught; when the time is up the dialog closes and tells AnimEndListener how many were caught.
 */
public class RedPacketRainView extends Dialog {

    /**
     * Ten one-second ticks give about 10000 ms of rain, which at one drop per 400 ms is roughly 25
     * packets.
     */
    private static final int SECONDS = 10;
    private static final long DROP_EVERY = 400;
    private static final long FALL_TIME = 3000;

    /**
     * Bound to the main looper, so both runnables and every view change run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private FrameLayout fl_rain;
    private TextView tv_time;
    private TextView tv_count;
    private Builder.AnimEndListener mAnimEndListener;
    private int mCount;
    private int mSecondsLeft;

    public RedPacketRainView(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Reposts itself on every run, so drops continue until finishRain removes it from the handler.
     */
    private final Runnable mDrop = new Runnable() {
        @Override
        public void run() {
            dropOne();
            mHandler.postDelayed(this, DROP_EVERY);
        }
    };

    /**
     * Decrements before showing the time, so starting from 10 the tenth tick shows "0s" and ends
     * the rain instead of reposting.
     */
    private final Runnable mClock = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            tv_time.setText(mSecondsLeft + "s");
            if (mSecondsLeft <= 0) {
                finishRain();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The dialog must come from Builder.create, which sets fl_rain, tv_time and tv_count; the
     * count and clock are reset here so a dialog can be shown again.
     */
    @Override
    public void show() {
        super.show();
        mCount = 0;
        mSecondsLeft = SECONDS;
        tv_time.setText(mSecondsLeft + "s");
        tv_count.setText("0");
        // The first packet drops at once, while the clock waits a full second, so its first tick
        // shows "9s".
        mHandler.post(mDrop);
        mHandler.postDelayed(mClock, 1000);
    }

    private void dropOne() {
        final ImageView packet = new ImageView(getContext());
        packet.setId(R.id.img_red_packet);
        packet.setImageResource(R.mipmap.ic_red_packet);
        int size = DpUtil.dp2px(48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Keeps the packet inside the width, and the max with 1 keeps nextInt's bound positive:
        // before layout the width is 0, so nextInt(1) places the packet at the left edge.
        int width = Math.max(fl_rain.getWidth() - size, 1);
        params.leftMargin = mRandom.nextInt(width);
        fl_rain.addView(packet, params);
        packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the listener stops a second tap from counting again; the hidden packet
                // keeps falling until its animation removes it.
                packet.setOnClickListener(null);
                packet.setVisibility(View.GONE);
                mCount++;
                tv_count.setText(String.valueOf(mCount));
            }
        });
        // Falls at least 600 dp even while the container has no height yet, starting one
        // packet-height above the top so it slides in.
        int height = Math.max(fl_rain.getHeight(), DpUtil.dp2px(600));
        ObjectAnimator fall = ObjectAnimator.ofFloat(packet, View.TRANSLATION_Y, -size, height);
        fall.setDuration(FALL_TIME);
        fall.setInterpolator(new LinearInterpolator());
        // Removing each packet when it lands keeps the container from filling up with finished
        // views.
        fall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fl_rain.removeView(packet);
            }
        });
        fall.start();
    }

    /**
     * Both runnables are removed before dismissing so no further drop or tick runs; the listener
     * is optional.
     */
    private void finishRain() {
        mHandler.removeCallbacks(mDrop);
        mHandler.removeCallbacks(mClock);
        dismiss();
        if (mAnimEndListener != null) {
            mAnimEndListener.end(mCount);
        }
    }

    public static class Builder {

        private final Context mContext;
        private AnimEndListener mAnimEndListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAnimEndListener(AnimEndListener listener) {
            mAnimEndListener = listener;
            return this;
        }

        /**
         * Uses the dialog style and inflates without a parent; the window is stretched to full
         * screen only after setContentView.
         */
        public RedPacketRainView create() {
            RedPacketRainView dialog = new RedPacketRainView(mContext, R.style.dialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_red_packet_rain, null);
            dialog.fl_rain = layout.findViewById(R.id.fl_rain);
            dialog.tv_time = layout.findViewById(R.id.tv_time);
            dialog.tv_count = layout.findViewById(R.id.tv_count);
            dialog.mAnimEndListener = mAnimEndListener;
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return dialog;
        }

        public interface AnimEndListener {
            void end(int count);
        }
    }
}

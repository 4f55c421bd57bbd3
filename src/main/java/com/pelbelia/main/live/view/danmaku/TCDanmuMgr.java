/*
 * Owns the danmaku settings and the view they run on. The constructor builds a DanmakuContext with
 * at most three right-to-left lines at 1.2 times the base scroll speed. setDanmakuView prepares
 * the view with an empty source and starts it once prepared. addDanmu then pushes each message at
 * the view's current time. After destroy the view and context are null, so addDanmu, pause and
 * resume do nothing.
 */
package com.pelbelia.main.live.view.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The danmaku overlay of the live room: each message scrolls from right to left, "name：text",
 * on up to three lines.
 */
public class TCDanmuMgr {

    private static final int DANMU_MAX_LINE = 3;

    private Context mContext;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;

    public TCDanmuMgr(Context context) {
        mContext = context;
        Map<Integer, Integer> maxLines = new HashMap<>();
        // Only the right-to-left type is capped; the map keys are danmaku types and its values are
        // line counts.
        maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, DANMU_MAX_LINE);
        mDanmakuContext = DanmakuContext.create()
                .setScrollSpeedFactor(1.2f)
                .setMaximumLines(maxLines);
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The field is checked again because destroy may have cleared it before this
                // callback runs.
                if (mDanmakuView != null) {
                    mDanmakuView.start();
                }
            }
        });
        // The parser yields an empty collection, so nothing is preloaded and every item comes from
        // addDanmu.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }

    public void addDanmu(String avatar, String name, String text) {
        if (mDanmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = name + "：" + text;
        // 14 sp turned into pixels with the device's scale; at a scaled density of 2 that is 28
        // px.
        danmaku.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());
        danmaku.textColor = Color.WHITE;
        danmaku.padding = 5;
        // Stamped with the view's current time, so the item starts scrolling now rather than at
        // time 0.
        danmaku.setTime(mDanmakuView.getCurrentTime());
        mDanmakuView.addDanmaku(danmaku);
    }

    public void pause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        // Only a prepared, paused view is resumed, so a second resume or one before prepare has no
        // effect.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            // Clearing the field turns later add, pause and resume calls into no-ops.
            mDanmakuView = null;
        }
        mContext = null;
    }
}

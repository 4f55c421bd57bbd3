// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
// The view scrolls each danmaku from right to left across it, over 3.8 s times the speed factor,
// on the lines its type may use; getCurrentVisibleDanmakus() tells what is on screen.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lines here are dealt round-robin from one counter that all types share, and a type with no entry
 * gets one line. The library instead looks for a line free of overlap, and leaves a type with no
 * entry unlimited.
 */
public class DanmakuView extends View implements IDanmakuView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Danmakus mDanmakus = new Danmakus();
    private final Map<BaseDanmaku, Integer> mLines = new HashMap<>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mConfig;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mBase;
    private long mPausedAt;
    private int mNextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        // The parser is read right here, on the calling thread, and prepared() follows later on
        // the main thread. The library does its parsing on its own handler thread.
        IDanmakus items = parser.getDanmakus();
        if (items != null) {
            for (BaseDanmaku item : items.getCollection()) {
                addDanmaku(item);
            }
        }
        mPrepared = true;
        post(() -> {
            if (mPrepared && mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mBase = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (!mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void resume() {
        if (mPaused) {
            mBase += SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            invalidate();
        }
    }

    @Override
    public void release() {
        mDanmakus.clear();
        mLines.clear();
        mPrepared = false;
        mStarted = false;
        mCallback = null;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        int lines = mConfig == null ? 1 : mConfig.getMaximumLines(item.getType());
        mLines.put(item, mNextLine++ % lines);
        mDanmakus.addItem(item);
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBase;
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        long now = getCurrentTime();
        Danmakus visible = new Danmakus();
        for (BaseDanmaku item : mDanmakus.getCollection()) {
            long elapsed = now - item.getTime();
            if (mStarted && elapsed >= 0 && elapsed <= duration()) {
                visible.addItem(item);
            }
        }
        return visible;
    }

    private long duration() {
        float factor = mConfig == null ? 1f : mConfig.scrollSpeedFactor;
        return (long) (DanmakuContext.SCROLL_DURATION * factor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        long now = getCurrentTime();
        long duration = duration();
        boolean waiting = false;
        for (BaseDanmaku item : new ArrayList<>(mDanmakus.getCollection())) {
            long elapsed = now - item.getTime();
            if (elapsed > duration) {
                mDanmakus.removeItem(item);
                mLines.remove(item);
                continue;
            }
            waiting = true;
            if (elapsed < 0) {
                continue;
            }
            String text = String.valueOf(item.text);
            mPaint.setTextSize(item.textSize > 0 ? item.textSize : 36);
            mPaint.setColor(item.textColor == 0 ? Color.WHITE : item.textColor);
            float width = mPaint.measureText(text);
            float x = getWidth() - (getWidth() + width) * elapsed / duration;
            float lineHeight = mPaint.getFontSpacing() + 2 * item.padding;
            Integer line = mLines.get(item);
            float y = (line == null ? 0 : line) * lineHeight + item.padding - mPaint.ascent();
            canvas.drawText(text, x, y, mPaint);
        }
        if (waiting && !mPaused) {
            postInvalidateOnAnimation();
        }
    }
}

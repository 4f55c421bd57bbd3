// Stand-in for com.to.aboomy:banner 1.x (not served by the registry): a small working banner with
// only the members the app calls. It pages through the views that its HolderCreator makes, turns
// the pages by itself, shows an Indicator and clips to round corners.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HolderCreator mHolderCreator;
    private Indicator mIndicator;
    private ViewPager.OnPageChangeListener mOuterPageChangeListener;
    private OnPageClickListener mOnPageClickListener;
    private List<?> mItems = new ArrayList<>();
    private boolean mAutoPlay = true;
    private long mAutoTurningTime = 3000;
    private boolean mTurning;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            if (!mTurning || mItems.size() < 2) {
                return;
            }
            int next = (mPager.getCurrentItem() + 1) % mItems.size();
            mPager.setCurrentItem(next, next != 0);
            mHandler.postDelayed(this, mAutoTurningTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                }
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(state);
                }
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    /** Shows the indicator over the pages; null removes it. */
    public Banner setIndicator(Indicator indicator) {
        if (mIndicator != null) {
            removeView(mIndicator.getView());
        }
        mIndicator = indicator;
        if (indicator != null) {
            addView(indicator.getView(), indicator.getParams());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopTurning();
        }
        return this;
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        mAutoTurningTime = autoTurningTime;
        return this;
    }

    public Banner setRoundCorners(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    /** Leaves tlWidth + pageMargin at each side, where the neighbouring pages show. */
    public Banner setPageMargin(int tlWidth, int pageMargin) {
        int side = tlWidth + pageMargin;
        mPager.setPageMargin(pageMargin);
        mPager.setPadding(side, 0, side, 0);
        mPager.setClipToPadding(false);
        setClipChildren(false);
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterPageChangeListener = listener;
        return this;
    }

    public Banner setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
        return this;
    }

    public void setPages(List<?> items) {
        setPages(items, 0);
    }

    public void setPages(List<?> items, int startPosition) {
        mItems = items == null ? new ArrayList<>() : items;
        if (mIndicator != null) {
            mIndicator.initIndicatorCount(mItems.size());
        }
        mPager.setAdapter(new BannerAdapter());
        mPager.setCurrentItem(startPosition, false);
    }

    public int getCurrentPager() {
        return mPager.getCurrentItem();
    }

    public void startTurning() {
        stopTurning();
        if (mAutoPlay && mItems.size() > 1) {
            mTurning = true;
            mHandler.postDelayed(mTurningTask, mAutoTurningTime);
        }
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurningTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the pages; letting go sets them turning again.
        if (mAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopTurning();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            startTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTurning();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mHolderCreator.createView(getContext(), position, mItems.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onPageClick(v, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Each addFavor call adds a new 30dp ImageView with one of three heart drawables picked at random,
 * anchored bottom-centre. It animates the heart up by 80% of the layout's current height while it
 * drifts sideways and fades out over two seconds. The layout removes each heart when its animation
 * ends, so hearts do not pile up however often the method is called.
 */
package com.pelbelia.common.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelia.main.R;

import java.util.Random;

/**
 * The like animation: each addFavor() sends a heart up from the bottom, fading as it rises.
 */
public class TCHeartLayout extends FrameLayout {

    private static final int[] HEARTS = {R.drawable.heart0, R.drawable.heart1, R.drawable.heart2};
    private static final long DURATION = 2000;

    private final Random mRandom = new Random();

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[mRandom.nextInt(HEARTS.length)]);
        // Converts 30dp to pixels; at density 3 that is 90px.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // nextFloat is in [0, 1), so the drift falls in [−size, size): −90px to just under 90px at
        // density 3.
        float drift = (mRandom.nextFloat() - 0.5f) * size * 2;
        // The height is read when the call is made; before layout it is 0, so the heart only
        // drifts and fades.
        heart.animate().translationY(-getHeight() * 0.8f).translationX(drift).alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}

package com.pelbelia.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Five stars showing a review grade.
 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /** The grade as the server sends it, e.g. "4.5"; an empty one shows no stars. */
    public void setLevel(String grade) {
        // A grade that isn't a number throws NumberFormatException; with step 0.5 the stars show
        // halves at most.
        setRating(TextUtils.isEmpty(grade) ? 0 : Float.parseFloat(grade));
    }
}

// Stand-in for com.to.aboomy:banner (not served by the registry): shrinks the pages beside the
// centred one.
package com.to.aboomy.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View view, float position) {
        // With side padding (Banner.setPageMargin) the centred page sits at paddingLeft, not at 0.
        if (view.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) view.getParent();
            int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth > 0) {
                position -= (float) pager.getPaddingLeft() / clientWidth;
            }
        }
        int width = view.getWidth();
        view.setPivotY(view.getHeight() / 2f);
        float scale;
        if (position < -1) {
            scale = MIN_SCALE;
            view.setPivotX(width);
        } else if (position <= 1) {
            scale = (1 - Math.abs(position)) * (1 - MIN_SCALE) + MIN_SCALE;
            view.setPivotX(position < 0 ? width * (0.5f + 0.5f * -position) : width * (1 - position) * 0.5f);
        } else {
            scale = MIN_SCALE;
            view.setPivotX(0);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}

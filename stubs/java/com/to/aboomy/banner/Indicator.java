// Stand-in for com.to.aboomy:banner (not served by the registry): a page indicator that the banner
// shows over its pages and keeps told of page changes.
package com.to.aboomy.banner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator extends ViewPager.OnPageChangeListener {

    void initIndicatorCount(int pagerCount);

    View getView();

    RelativeLayout.LayoutParams getParams();
}

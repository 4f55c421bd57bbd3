/*
 * Builds the live home screen in main(): a MainHomeLiveViewHolder is created on the layout's
 * container view, attached to it, subscribed to this activity's lifecycle and then asked to load
 * its data.
 */
package com.pelbelia.main.live;


import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.views.MainHomeLiveViewHolder;

/**
 * The live home page: hosts MainHomeLiveViewHolder, which follows this screen's lifecycle.
 */
public class LiveMainActivity extends AbsActivity {

    private MainHomeLiveViewHolder mLiveViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_main;
    }

    @Override
    protected void main() {
        // The holder is built on R.id.container, so activity_live_main must contain a view with
        // that id.
        mLiveViewHolder = new MainHomeLiveViewHolder(mContext, findViewById(R.id.container));
        mLiveViewHolder.addToParent();
        mLiveViewHolder.subscribeActivityLifeCycle();
        mLiveViewHolder.loadData();
    }
}

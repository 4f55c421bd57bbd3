package com.pelbelia.main.views;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.utils.ClickUtil;

/**
 * A page of a screen (not a View): inflates getLayoutId() for its parent and calls init() at
 * construction; addToParent() shows it, loadData() fills it, and subscribeActivityLifeCycle()
 * hands it the host activity's onResume and onDestroy.
 */
public abstract class AbsMainViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private boolean mFirstLoadData = true;
    private boolean mShowed;

    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // Inflated against the parent to get its LayoutParams, but not attached; addToParent()
        // attaches it.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        // init() runs inside this constructor, before any subclass constructor body, so it must
        // not read fields a subclass sets there.
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    protected <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void addToParent() {
        // addView throws for a view that already has a parent, so a second call does nothing.
        if (mParentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    public void loadData() {
    }

    /** True on the first call only, so a page loads once however often it is shown. */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }

    public void setShowed(boolean showed) {
        mShowed = showed;
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    /** Forwards the host activity's onResume and onDestroy to this page. */
    public void subscribeActivityLifeCycle() {
        // With a non-activity context nothing is registered, and onResume and onDestroy never
        // come.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Activity host = (Activity) mContext;
        // Each call registers another callback, so call this once per page or onResume runs twice.
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The callbacks hear every activity of the app; only the host counts.
                if (activity == host) {
                    onResume();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    // Unregistered first, so the Application stops holding this page and its
                    // activity.
                    host.getApplication().unregisterActivityLifecycleCallbacks(this);
                    onDestroy();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** Cancels the page's requests; pages that make some override it. */
    public void release() {
    }
}

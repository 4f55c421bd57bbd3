/*
 * Application that publishes itself in sInstance for code that has no Context of its own. From
 * startup it listens on the default EventBus for LoginInvalidEvent.
 */
package com.pelbelia.common;

import android.app.Application;

import com.pelbelia.common.event.LoginInvalidEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        EventBus.getDefault().register(this);
    }

    /** A log out, from any screen: the stored login is cleared. */
    @Subscribe
    public void onLoginInvalidEvent(LoginInvalidEvent e) {
        // An empty uid makes setLoginInfo drop the stored profile too, so the whole session goes.
        CommonAppConfig.getInstance().setLoginInfo("", "", true);
    }
}

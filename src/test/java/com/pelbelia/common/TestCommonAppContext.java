package com.pelbelia.common;

import com.pelbelia.main.Backend;

/**
 * Robolectric's test application: starts the stand-in server before any app code reads the host.
 */
public class TestCommonAppContext extends CommonAppContext {

    @Override
    public void onCreate() {
        Backend.start();
        super.onCreate();
    }
}

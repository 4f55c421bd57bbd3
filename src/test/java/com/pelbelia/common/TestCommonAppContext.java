package com.pelbelia.common;

import com.pelbelia.main.Backend;
import com.pelbelia.main.Taps;

/**
 * Robolectric's test application: starts the stand-in server before any app code reads the host,
 * and forgets the last tap, whose time would outlive Robolectric's clock (it restarts each test).
 */
public class TestCommonAppContext extends CommonAppContext {

    @Override
    public void onCreate() {
        Backend.start();
        Taps.forgetLast();
        // This runs after both calls, so the app's own startup sees the running server and no
        // remembered tap.
        super.onCreate();
    }
}

// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): the entry point the app
// calls to check for a new version.
package com.xuexiang.xupdate;

import android.content.Context;

public class XUpdate {

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }
}

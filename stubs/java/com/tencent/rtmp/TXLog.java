// Stand-in for Tencent LiteAV (com.tencent.rtmp, a native SDK): its log, written to Android's log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

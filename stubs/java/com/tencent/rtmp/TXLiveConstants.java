// Stand-in for Tencent LiteAV (com.tencent.rtmp, a native SDK): the event codes and keys the app
// reads, with the SDK's values.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    /** Progress event: the position, in whole seconds. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    /** Progress event: the length of the video, in whole seconds. */
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
}

package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stands in for the LiteAV SDK's live-player listener (the SDK is native and can't be had).
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

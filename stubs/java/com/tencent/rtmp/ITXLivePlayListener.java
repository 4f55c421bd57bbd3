// Stand-in for Tencent LiteAV's live-player listener (com.tencent.rtmp, a native SDK).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

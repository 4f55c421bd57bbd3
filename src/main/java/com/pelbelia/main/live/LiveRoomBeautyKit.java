package com.pelbelia.main.live;

import com.pelbelia.main.live.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.beauty.BeautyPanel;

/**
 * What the beauty panel drives: the live room's picture. A viewer's room has no camera, so the
 * panel has nothing to set on it.
 */
public class LiveRoomBeautyKit implements BeautyPanel.IBeautyKit {

    /**
     * The room the panel acts on. It is set once in the constructor and never replaced.
     */
    private final MLVBLiveRoom mLiveRoom;

    public LiveRoomBeautyKit(MLVBLiveRoom liveRoom) {
        mLiveRoom = liveRoom;
    }
}

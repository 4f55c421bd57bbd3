// Stand-in for Tencent LiteAV (com.tencent.rtmp, a native SDK): the on-demand player's settings;
// the stand-in player keeps no cache, so they are only held.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    private String mCacheFolderPath;
    private int mMaxCacheItems;

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }
}

// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /**
     * This stub never gives null; the library's factory gives null for a type it does not support.
     */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}

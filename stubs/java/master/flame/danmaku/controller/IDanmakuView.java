// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void setVisibility(int visibility);

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void pause();

    boolean isPaused();

    void resume();

    void release();

    void addDanmaku(BaseDanmaku item);

    /** The danmaku timer, in ms since start(); it stands still while paused. */
    long getCurrentTime();

    /** The danmakus on screen now. */
    IDanmakus getCurrentVisibleDanmakus();
}

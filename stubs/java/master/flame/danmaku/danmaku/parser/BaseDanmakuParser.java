// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    /** The danmakus the view starts with. */
    protected abstract IDanmakus parse();

    /**
     * This stub parses on every call; the library parses once and gives back the same set after
     * that.
     */
    public IDanmakus getDanmakus() {
        return parse();
    }
}

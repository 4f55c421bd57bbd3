// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.controller;

public class DrawHandler {

    public interface Callback {
        /** The view has parsed its source and may be started. */
        void prepared();
    }
}

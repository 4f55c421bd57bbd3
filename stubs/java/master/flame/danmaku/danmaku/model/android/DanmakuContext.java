// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    /** How long a scrolling danmaku takes to cross the view at speed factor 1, as in the library. */
    public static final long SCROLL_DURATION = 3800;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /** Above 1 scrolls slower, below 1 faster. */
    public float scrollSpeedFactor = 1.0f;
    private Map<Integer, Integer> mMaximumLines = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Danmaku type to the number of lines it may use; a type not named uses one line. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        mMaximumLines = pairs == null ? new HashMap<Integer, Integer>() : pairs;
        return this;
    }

    public int getMaximumLines(int type) {
        Integer lines = mMaximumLines.get(type);
        return lines == null || lines < 1 ? 1 : lines;
    }
}

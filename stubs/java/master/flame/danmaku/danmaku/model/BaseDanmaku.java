// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor;
    public float textSize;
    /** Space around the text, in px. */
    public int padding;

    private final int mType;
    private long mTime;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** When it enters the screen, on the view's danmaku timer (ms). */
    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }
}

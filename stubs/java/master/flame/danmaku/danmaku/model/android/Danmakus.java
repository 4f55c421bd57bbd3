// Stand-in for DanmakuFlameMaster (bilibili's danmaku library, which the registry does not serve):
// a small working replacement with only the members that the app's TCDanmuMgr calls.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Danmakus implements IDanmakus {

    /**
     * Keeps the order of adding; the library's set sorts by time.
     */
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        return mItems.add(item);
    }

    @Override
    public boolean removeItem(BaseDanmaku item) {
        return mItems.remove(item);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return mItems;
    }
}

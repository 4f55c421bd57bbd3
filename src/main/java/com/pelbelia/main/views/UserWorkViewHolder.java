/*
 * Fills a three-column grid of a user's works through CommonRefreshView. The view supplies the
 * page number, load() fetches that page, processData turns the reply into JSON objects, and a
 * refresh reports the list count to the ActionListener. Subclasses swap load() and tag() together,
 * so release() cancels the request they actually make.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.UserVideoAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The "works" page of a user's home: the user's works, paged; tells its listener how many the
 * first page holds.
 */
public class UserWorkViewHolder extends AbsMainViewHolder {

    private String mToUid;
    private CommonRefreshView mRefreshView;
    private UserVideoAdapter mAdapter;
    private ActionListener mActionListener;

    public UserWorkViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView);
        // The base constructor has already run init() before this line. That is fine, because
        // mToUid is read only when a page loads, so loadData() must come after construction.
        mToUid = toUid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_video;
    }

    @Override
    public void init() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new UserVideoAdapter(mContext);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                load(mToUid, p, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // The reply items are joined into a JSON array text. For example, {"{\"id\":1}",
                // "{\"id\":2}"} becomes "[{"id":1}, {"id":2}]", which parses into two objects, and
                // an empty array becomes "[]".
                return JSON.parseArray(Arrays.toString(info), JSONObject.class);
            }

            @Override
            public void onRefreshSuccess(List<JSONObject> list, int listCount) {
                if (mActionListener != null) {
                    // The count is reported only on refresh, not after loading more pages.
                    mActionListener.onWorkCountChanged(listCount);
                }
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<JSONObject> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    public void loadData() {
        // Only the first call loads; later calls keep the list already shown.
        if (isFirstLoadData()) {
            mRefreshView.initData();
        }
    }

    protected void load(String toUid, int p, HttpCallback callback) {
        MainHttpUtil.getHomeVideo(toUid, p, callback);
    }

    /** The tag of load's request. */
    protected String tag() {
        return "getHomeVideo";
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onDestroy() {
        // This runs only if the page was subscribed to the host's lifecycle.
        release();
    }

    @Override
    public void release() {
        MainHttpUtil.cancel(tag());
        // The listener is cleared so that a late refresh reports to no one.
        mActionListener = null;
    }

    public interface ActionListener {
        void onWorkCountChanged(int count);
    }
}

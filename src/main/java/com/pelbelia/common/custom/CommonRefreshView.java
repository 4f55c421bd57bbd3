/*
 * List view that pages its data through a DataHelper. initData, or a pull on the refresh layout,
 * asks for page 1 and replaces the adapter's items. Scrolling down to the end asks for the page
 * after mPage and appends it. The helper supplies the adapter, makes each request, turns the
 * reply's info into items and hears each success and failure. mLoading keeps load-more requests
 * from overlapping, and mNoMore stops them after an empty page until a refresh succeeds.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;

import java.util.List;

/**
 * A list that loads its first page on initData() or a pull, and the next page when it is
 * scrolled to its end; its DataHelper requests and parses each page.
 */
public class CommonRefreshView extends FrameLayout {

    /**
     * loadData receives the page number, starting at 1, and answers through the given callback.
     * The list that processData returns is what goes into the adapter.
     */
    public interface DataHelper<T> {
        RefreshAdapter<T> getAdapter();

        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }

    private final SwipeRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final FrameLayout mEmptyLayout;
    private final TextView mFooter;
    private DataHelper mDataHelper;
    private RefreshAdapter mAdapter;
    /**
     * The last page loaded. It is 1 after a refresh and rises by one only for each non-empty later
     * page.
     */
    private int mPage = 1;
    /**
     * True while a request started here is unanswered; loadMore will not start another while it is
     * set.
     */
    private boolean mLoading;
    /**
     * Set by an empty later page, and cleared only by a successful refresh.
     */
    private boolean mNoMore;
    private boolean mShowFooter = true;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The list takes all the height the footer leaves, and the footer sits below it.
        column.addView(mRefreshLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, 20, 0, 20);
        mFooter.setVisibility(GONE);
        column.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyLayout = new FrameLayout(context);
        mEmptyLayout.setVisibility(GONE);
        // Added last, so when shown it covers both the list and the footer.
        addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshLayout.setOnRefreshListener(this::initData);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only while scrolling down with no room left below. A first page too short
                // to scroll gives no such event, so it cannot lead to a second page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecyclerView.setLayoutManager(manager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Adds to the decorations already set, so calling it twice draws both.
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setEmptyLayoutId(int layoutId) {
        mEmptyLayout.removeAllViews();
        // Removes any earlier empty content, then inflates the new layout into the empty frame.
        LayoutInflater.from(getContext()).inflate(layoutId, mEmptyLayout, true);
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }

    public void setShowFooter(boolean showFooter) {
        // When false, the end-of-list text stays hidden even after the last page.
        mShowFooter = showFooter;
    }

    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        mDataHelper = dataHelper;
    }

    public RefreshAdapter getAdapter() {
        return mAdapter;
    }

    public void showEmpty() {
        // A later successful refresh sets this visibility again, from whether its list is empty.
        mEmptyLayout.setVisibility(VISIBLE);
    }

    /** Loads the first page again. */
    @SuppressWarnings("unchecked")
    public void initData() {
        if (mDataHelper == null) {
            return;
        }
        // The adapter is taken from the helper once, on the first call. Later calls reuse it even
        // if another helper has been set since.
        if (mAdapter == null) {
            mAdapter = mDataHelper.getAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        mLoading = true;
        mDataHelper.loadData(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLoading = false;
                mRefreshLayout.setRefreshing(false);
                // On a failed reply the shown items, the page and the end flag all stay as they
                // were.
                if (code != 0) {
                    ToastUtil.show(msg);
                    mDataHelper.onRefreshFailure();
                    return;
                }
                List list = mDataHelper.processData(info);
                // A refresh starts paging over: the next loadMore asks for page 2, and the end
                // flag and footer are cleared.
                mPage = 1;
                mNoMore = false;
                mFooter.setVisibility(GONE);
                mAdapter.refreshData(list);
                mEmptyLayout.setVisibility(list.isEmpty() ? VISIBLE : GONE);
                mDataHelper.onRefreshSuccess(list, list.size());
            }

            @Override
            public void onError() {
                mLoading = false;
                // Stops the pull spinner on an error too, as the success path does.
                mRefreshLayout.setRefreshing(false);
                mDataHelper.onRefreshFailure();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadMore() {
        // mAdapter is null until initData has run, so nothing loads before the first page.
        if (mLoading || mNoMore || mAdapter == null) {
            return;
        }
        mLoading = true;
        mDataHelper.loadData(mPage + 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLoading = false;
                if (code != 0) {
                    ToastUtil.show(msg);
                    mDataHelper.onLoadMoreFailure();
                    return;
                }
                List list = mDataHelper.processData(info);
                // For example, after pages 1 and 2 mPage is 2, so page 3 is asked for. If page 3
                // is empty, mPage stays 2 and no more requests are made.
                if (list.isEmpty()) {
                    mNoMore = true;
                    mFooter.setText("没有更多数据了");
                    mFooter.setVisibility(mShowFooter ? VISIBLE : GONE);
                } else {
                    mPage++;
                    mAdapter.insertList(list);
                }
                // The helper hears of an empty page as a success with a count of 0.
                mDataHelper.onLoadMoreSuccess(list, list.size());
            }

            @Override
            public void onError() {
                mLoading = false;
                mDataHelper.onLoadMoreFailure();
            }
        });
    }
}

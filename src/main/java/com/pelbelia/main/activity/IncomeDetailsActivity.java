/*
 * Shows the balance ledger in a RecyclerView, filling mList page by page. main loads page 1. The
 * scroll listener loads the next page only when scrolling stops on the last row, the adapter is
 * not marked as ended and no request is running. Each successful load appends its rows, records
 * the page and decides whether more pages follow.
 */
package com.pelbelia.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailsAdapter;
import com.pelbelia.main.bean.IncomeDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My bill: the whole balance ledger, 20 rows a page, the next page when scrolled to the end.
 */
public class IncomeDetailsActivity extends AbsActivity {

    private RecyclerView rv;
    private TextView tv_empty;
    private IncomeDetailsAdapter mAdapter;
    private final List<IncomeDetailsBean.DetailsData> mList = new ArrayList<>();
    /**
     * The last page loaded successfully; the next request asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * True while a request is out, so repeated idle scroll events do not send the same page twice.
     */
    private boolean mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_details;
    }

    @Override
    protected void main() {
        rv = findViewById(R.id.rv);
        tv_empty = findViewById(R.id.tv_empty);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);
        mAdapter = new IncomeDetailsAdapter(mList);
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter.isEnd && !mLoading
                        && manager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    load(mPage + 1);
                }
            }
        });
        load(1);
    }

    private void load(final int page) {
        // Set before the request and cleared in both onSuccess and onError, so a failure does not
        // block later loads.
        mLoading = true;
        MainHttpUtil.incomeDetails(page, 3, 0, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLoading = false;
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                IncomeDetailsBean bean = new Gson().fromJson(info[0], IncomeDetailsBean.class);
                // mPage moves only on success, so after a failed page the next scroll asks for the
                // same page again.
                mPage = page;
                mList.addAll(bean.data);
                // A page with fewer than 20 rows is taken as the last: 7 rows end the paging,
                // while 20 keep it going. A full final page therefore needs one more request to
                // find the end.
                mAdapter.isEnd = bean.data.size() < 20;
                mAdapter.notifyDataSetChanged();
                boolean empty = mList.isEmpty();
                tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
                rv.setVisibility(empty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError() {
                mLoading = false;
            }
        });
    }
}

/*
 * Shows the user's reviews in a paged refresh view and deletes one after a confirm dialog, then
 * reloads the list. For every page, the DataHelper calls load and turns the returned string array
 * into beans. load and onButtonClick are the two hooks a subclass overrides to change the source
 * and what an item's button does.
 */
package com.pelbelia.main.evaluate;

import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.Evaluate_Bean_tow;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * My reviews; each can be deleted.
 */
public class My_EvaluateActivity extends AbsActivity {

    protected CommonRefreshView mRefreshView;
    protected Evaluate_Adapter_two mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void main() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new Evaluate_Adapter_two(mContext);
        // Every item's button is routed to onButtonClick with only the bean; the position and type
        // are ignored.
        mAdapter.setOnLiveOrderItemButtonOnClick((pos, type, bean) -> onButtonClick(bean));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<Evaluate_Bean_tow>() {
            @Override
            public RefreshAdapter<Evaluate_Bean_tow> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                load(p, callback);
            }

            @Override
            public List<Evaluate_Bean_tow> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]", which is a JSON array when each
                // element is a JSON object, e.g. {"{..}","{..}"} becomes "[{..}, {..}]" for
                // fastjson to parse.
                return JSON.parseArray(Arrays.toString(info), Evaluate_Bean_tow.class);
            }

            @Override
            public void onRefreshSuccess(List<Evaluate_Bean_tow> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<Evaluate_Bean_tow> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // Loads the first page as soon as the helper is in place.
        mRefreshView.initData();
    }

    /**
     * p is the page number the refresh view asks for.
     */
    protected void load(int p, HttpCallback callback) {
        MainHttpUtil.getMyEvaluate(p, callback);
    }

    protected void onButtonClick(Evaluate_Bean_tow bean) {
        // The dialog is dismissed before the request; the review is identified by its discuss id.
        DialogUitl.showSimpleDialog(mContext, "确定删除该评价？", "取消", "删除", true, true, (dialog, content) -> {
            dialog.dismiss();
            MainHttpUtil.delEvaluate(bean.getDiscuss().getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        ToastUtil.show("删除成功");
                        // Reloads from the first page so the deleted review disappears from the
                        // list.
                        mRefreshView.initData();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        });
    }
}

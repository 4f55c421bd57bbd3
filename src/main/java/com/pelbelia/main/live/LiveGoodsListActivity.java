/*
 * Shows a paged two-column grid of goods for a room and keeps a set of chosen product ids across
 * pages. main seeds the set from the intent, each tap toggles an item and the set together, and
 * processData re-marks every loaded page from the set. Confirm joins the set with commas: type 2
 * returns it directly as the result, while type 1 first posts it via addYunShopGoods and returns
 * only on code 0.
 */
package com.pelbelia.main.live;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveGoodsAdapter;
import com.pelbelia.main.live.bean.LiveGoodsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Choose goods: roomGoodsType 2 picks the goods of the live show ("goods" holds the ids already
 * picked) and hands them back as type 2 with the comma-separated goodsId; roomGoodsType 1 picks
 * cloud-warehouse goods and adds them to the shop of roomId.
 */
public class LiveGoodsListActivity extends AbsActivity {

    private String mRoomId;
    private int mType;
    /**
     * LinkedHashSet keeps ids unique and in first-chosen order, which becomes the order of
     * goodsId; e.g. preselected "3,5" plus a tap on 7 yields "3,5,7".
     */
    private final Set<String> mChosen = new LinkedHashSet<>();
    private CommonRefreshView refreshView;
    private TextView tv_count;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_goods_list;
    }

    @Override
    protected void main() {
        mRoomId = getIntent().getStringExtra("roomId");
        // Defaults to 2 when the extra is absent; the title and adapter test for 1, while confirm
        // tests for 2.
        mType = getIntent().getIntExtra("roomGoodsType", 2);
        String goods = getIntent().getStringExtra("goods");
        if (!TextUtils.isEmpty(goods)) {
            // An id that appears twice in the string is kept only once by the set.
            mChosen.addAll(Arrays.asList(goods.split(",")));
        }
        setTitle(mType == 1 ? "选择云仓商品" : "选择直播商品");
        tv_count = findViewById(R.id.tv_count);
        showCount();
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        // The adapter mode is the inverse of the room type: type 1 passes 2, and any other type
        // passes 1.
        LiveGoodsAdapter adapter = new LiveGoodsAdapter(mContext, mType == 1 ? 2 : 1);
        adapter.setOnItemClickListener(new OnItemClickListener<LiveGoodsBean>() {
            @Override
            public void onItemClick(LiveGoodsBean bean, int position) {
                // The bean's flag and mChosen are flipped together, so the count and the set match
                // what the grid shows.
                bean.isCheck = !bean.isCheck;
                if (bean.isCheck) {
                    mChosen.add(bean.product_id);
                } else {
                    mChosen.remove(bean.product_id);
                }
                adapter.notifyItemChanged(position);
                showCount();
            }

            @Override
            public void onItemLongClick(LiveGoodsBean bean, int position) {
            }
        });
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getRoomGoodsList(p, mRoomId, mType, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString wraps the JSON object strings as "[a, b]", a JSON array that
                // fastjson parses into beans.
                List<LiveGoodsBean> list = JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
                for (LiveGoodsBean bean : list) {
                    // Every loaded bean's isCheck is set from the set, so items chosen earlier or
                    // passed in via goods stay checked after a refresh or a new page.
                    bean.isCheck = mChosen.contains(bean.product_id);
                }
                return list;
            }

            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<LiveGoodsBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        refreshView.initData();
    }

    private void showCount() {
        tv_count.setText("已选择" + mChosen.size() + "件宝贝");
    }

    private void confirm() {
        // An empty set blocks confirming, so goodsId is never empty.
        if (mChosen.isEmpty()) {
            ToastUtil.show("请选择商品");
            return;
        }
        // Joined in the set's insertion order, e.g. {3,5,7} becomes "3,5,7".
        String ids = TextUtils.join(",", new ArrayList<>(mChosen));
        if (mType == 2) {
            Intent data = new Intent();
            data.putExtra("type", 2);
            data.putExtra("goodsId", ids);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // In the cloud-warehouse case the result is set only after the server answers code 0; on
        // failure the screen stays open with the chosen set intact.
        MainHttpUtil.addYunShopGoods(mRoomId, ids, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("添加成功");
                    Intent data = new Intent();
                    data.putExtra("type", 1);
                    data.putExtra("goodsId", ids);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged getRoomGoodsList before the screen is torn down.
        MainHttpUtil.cancel("getRoomGoodsList");
        super.onDestroy();
    }
}

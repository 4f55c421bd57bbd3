package com.pelbelia.main.live;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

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
        mType = getIntent().getIntExtra("roomGoodsType", 2);
        String goods = getIntent().getStringExtra("goods");
        if (!TextUtils.isEmpty(goods)) {
            mChosen.addAll(Arrays.asList(goods.split(",")));
        }
        setTitle(mType == 1 ? "选择云仓商品" : "选择直播商品");
        tv_count = findViewById(R.id.tv_count);
        showCount();
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        GoodsAdapter adapter = new GoodsAdapter(mContext);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<Goods>() {
            @Override
            public RefreshAdapter<Goods> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getRoomGoodsList(p, mRoomId, mType, callback);
            }

            @Override
            public List<Goods> processData(String[] info) {
                return JSON.parseArray(Arrays.toString(info), Goods.class);
            }

            @Override
            public void onRefreshSuccess(List<Goods> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<Goods> loadItemList, int loadItemCount) {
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
        if (mChosen.isEmpty()) {
            ToastUtil.show("请选择商品");
            return;
        }
        String ids = TextUtils.join(",", new ArrayList<>(mChosen));
        if (mType == 2) {
            Intent data = new Intent();
            data.putExtra("type", 2);
            data.putExtra("goodsId", ids);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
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
        MainHttpUtil.cancel("getRoomGoodsList");
        super.onDestroy();
    }

    public static class Goods {
        public String product_id;
        public String product_name;
        public String price;
        public String img;
    }

    private class GoodsAdapter extends RefreshAdapter<Goods> {

        GoodsAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Vh(mInflater.inflate(R.layout.item_live_goods_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((Vh) holder).setData(mList.get(position));
        }

        class Vh extends RecyclerView.ViewHolder {
            ImageView img_goods;
            TextView tv_goods_name;
            TextView tv_price;
            TextView tv_check;

            Vh(View itemView) {
                super(itemView);
                img_goods = itemView.findViewById(R.id.img_goods);
                tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_check = itemView.findViewById(R.id.tv_check);
            }

            void setData(Goods goods) {
                ImgLoader.display(mContext, goods.img, img_goods);
                tv_goods_name.setText(goods.product_name);
                tv_price.setText("￥" + goods.price);
                showCheck(goods);
                itemView.setOnClickListener(v -> {
                    if (!mChosen.remove(goods.product_id)) {
                        mChosen.add(goods.product_id);
                    }
                    showCheck(goods);
                    showCount();
                });
            }

            private void showCheck(Goods goods) {
                boolean chosen = mChosen.contains(goods.product_id);
                tv_check.setSelected(chosen);
                tv_check.setText(chosen ? "已选" : "选择");
            }
        }
    }
}

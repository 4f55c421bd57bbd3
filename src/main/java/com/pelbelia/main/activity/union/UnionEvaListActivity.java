/*
 * Shows a paged list of merchant reviews whose scope comes from the string extras UserType and
 * ShopId, both passed unchanged into each page request. main() reads the extras and gives a
 * CommonRefreshView a DataHelper. Its loadData asks for page p, and its processData parses the
 * returned strings into ShopEvaBean items. Loading then starts once. EvaAdapter builds each row
 * from a ShopEvaBean and adds one square thumbnail per review picture.
 */
package com.pelbelia.main.activity.union;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopEvaBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.MyRatingBar;

import java.util.Arrays;
import java.util.List;

/**
 * Reviews (extra UserType: "1" of my store, "2" mine, "3" of the store ShopId).
 */
public class UnionEvaListActivity extends AbsActivity {

    /**
     * Both are read once in main(); a missing extra stays null and is still sent with every page
     * request.
     */
    private String mUserType;
    private String mShopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_eva_list;
    }

    @Override
    protected void main() {
        mUserType = getIntent().getStringExtra("UserType");
        mShopId = getIntent().getStringExtra("ShopId");
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        EvaAdapter adapter = new EvaAdapter();
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopEvaBean>() {
            @Override
            public RefreshAdapter<ShopEvaBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getUnionEvaList(mUserType, mShopId, p, callback);
            }

            @Override
            public List<ShopEvaBean> processData(String[] info) {
                return JSON.parseArray(Arrays.toString(info), ShopEvaBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ShopEvaBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<ShopEvaBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // Loaded once here, unlike the order list screen, which reloads on every resume.
        refreshView.initData();
    }

    /**
     * An inner class, so rows can use the activity as their context; it keeps no holder fields
     * because each bind looks the views up from itemView.
     */
    private class EvaAdapter extends RefreshAdapter<ShopEvaBean> {

        EvaAdapter() {
            super(UnionEvaListActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and this
            // adapter keeps no per-row fields.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_union_eva, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShopEvaBean bean = mList.get(position);
            View v = holder.itemView;
            // The row layout also holds a deal block and a per-person cost field; review rows hide
            // both.
            v.findViewById(R.id.rl_act).setVisibility(View.GONE);
            v.findViewById(R.id.tv_per_capita).setVisibility(View.GONE);
            ImgLoader.display(mContext, bean.avatar, v.findViewById(R.id.img_head));
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.user_nicename);
            ((TextView) v.findViewById(R.id.tv_time)).setText(bean.addtime);
            ((MyRatingBar) v.findViewById(R.id.ratingBar)).setLevel(bean.discuss_grade);
            TextView tv_content = v.findViewById(R.id.tv_content);
            // An empty or null review text hides the text view instead of leaving a blank gap.
            tv_content.setVisibility(TextUtils.isEmpty(bean.discuss_content) ? View.GONE : View.VISIBLE);
            tv_content.setText(bean.discuss_content);
            LinearLayout ll_img = v.findViewById(R.id.ll_img);
            // A recycled row still holds thumbnails from an earlier review, so the container is
            // emptied before this review's pictures are added.
            ll_img.removeAllViews();
            // Each thumbnail is 80dp square with a 10dp right margin, converted to pixels; three
            // pictures take 3 × 80dp plus 30dp of margin.
            int size = DpUtil.dp2px(80);
            // A review without a picture list skips the loop and leaves the container empty.
            if (bean.pic_url != null) {
                for (ShopEvaBean.PicUrl pic : bean.pic_url) {
                    SquareImageView img = new SquareImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(0, 0, DpUtil.dp2px(10), 0);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgLoader.display(mContext, pic.pic_url, img);
                    ll_img.addView(img);
                }
            }
            // The picture row shows only when at least one thumbnail was added; zero pictures or a
            // null list hide it.
            ll_img.setVisibility(ll_img.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}

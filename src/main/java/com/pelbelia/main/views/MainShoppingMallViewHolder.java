/*
 * Drives the shopping mall tab: a two-column staggered list of goods under a header row, plus a
 * category strip that appears once the header has scrolled almost out of view. init builds the
 * four category maps in mIndexType, draws the strip from them, then sets up the list, whose first
 * page also fetches the header data into indexTopBean. Taps from the header row and from the strip
 * both end in onItemClick, which checks canClick and login before it opens a page or, for a
 * category tap, stores mType and reloads the list. The isSelect flags in mIndexType are the
 * selection state that the strip and the adapter both read, and keepType resets them when a tap is
 * refused.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.PrepaidRefillActivity;
import com.pelbelia.main.activity.WxLoginActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.shop.adapter.ShoppingMallAdapter;
import com.pelbelia.main.shop.bean.ShoppingIndexTopBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainShoppingMallViewHolder extends AbsMainViewHolder implements ShoppingMallAdapter.OnTypeItemClickListener, OnItemClickListener<ShoppingMallIndexBean>, View.OnClickListener {
    private CommonRefreshView refreshView;
    private ImageView img_user_center;
    private ShoppingMallAdapter mAdapter;
    private ShoppingIndexTopBean indexTopBean;
    private RelativeLayout rl_top;
    private HorizontalScrollView hsv;
    private LinearLayout ll_type;
    private LinearLayout ll_search;
    /**
     * Category entries keyed "id", "name" and "isSelect" (1 for the chosen one, 0 otherwise);
     * readers parse these values with toString and Integer.parseInt.
     */
    private List<Map> mIndexType;
    /**
     * Category id sent with every goods request; only a type 2 tap in onItemClick changes it.
     */
    private int mType = 0;
    /**
     * Set by a type 3 tap; the next drag or fling refreshes the adapter's recorded red packet item
     * and clears this flag.
     */
    private boolean isRedPacketClick = false;
    /**
     * Last page number requested by the list; assigned in loadData and not read elsewhere in this
     * class.
     */
    private int page;
     /**
      * Loading dialog shown on a category switch and dismissed by each of the four refresh
      * callbacks.
      */
     private ProgressDiglogUtils progressDiglogUtils;

    public MainShoppingMallViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_shopping_mall;
    }

    @Override
    public void init() {
        // The dialog must exist before initRv, because initData starts a load whose callbacks call
        // isShowing on it.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        hsv = findViewById(R.id.hsv);
        ll_type = findViewById(R.id.ll_type);

        ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        img_user_center = findViewById(R.id.img_user_center);
        img_user_center.setOnClickListener(this);


        // mIndexType must be built before both the strip and the adapter: initTypeView returns
        // early on null, and the adapter is constructed with this list.
        initIndexType();
        initTypeView(ll_type);


        initRv();
    }


    private void initIndexType() {
        //分类
        mIndexType = new ArrayList<>();
        // The names follow ids 0 to 3, and the loop bound of 4 matches the array length.
        String[] name = {"猜你喜欢", "医疗器械", "居家百货", "母婴育儿"};
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("id", i);
            map.put("name", name[i]);
            // Id 0 starts selected, matching the initial mType of 0.
            if (i == 0) {
                map.put("isSelect", 1);
            } else {
                map.put("isSelect", 0);
            }
            mIndexType.add(map);
        }
    }


    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ShoppingMallAdapter(mContext, mIndexType);
        mAdapter.OnTypeItemClickListener(this);
        mAdapter.setOnItemClickListener(this);
        refreshView.setShowFooter(false);
        refreshView.setItemDecoration(new GalleryItemDecoration());

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShoppingMallIndexBean>() {
            @Override
            public RefreshAdapter<ShoppingMallIndexBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                page = p;
                MainHttpUtil.getShoppingMallIndexGoods(p, mType, callback);
                // Only a load of page 1 also reloads the header, so a refresh or a category switch
                // updates both, while load-more fetches goods alone.
                if (p == 1){
                    getTopData();
                }
            }

            @Override
            public List<ShoppingMallIndexBean> processData(String[] info) {
                // Arrays.toString joins the element strings inside brackets with ", ", so object
                // strings {"a":1} and {"a":2} become the JSON array [{"a":1}, {"a":2}]; an empty
                // info gives "[]" and an empty list.
                return JSON.parseArray(Arrays.toString(info), ShoppingMallIndexBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ShoppingMallIndexBean> list, int listCount) {
                // All four callbacks dismiss the dialog, so it closes after a category switch
                // whether the load succeeds or fails.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreSuccess(List<ShoppingMallIndexBean> loadItemList, int loadItemCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }
        });
        refreshView.initData();

        refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) refreshView.getLayoutManager();
                // The strip's visibility is updated only while the topmost child is the header at
                // position 0; once another item is on top, hsv keeps the state it was last given.
                int firstVisibleItemPosition = layoutManager.getPosition(recyclerView.getChildAt(0));

                if (firstVisibleItemPosition == 0){
                    // 获取第一个可见项的视图
                    View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    // 获取项的高度（跨度数为1时的高度）
                    int itemHeight = firstVisibleView.getHeight();
                    // 第一个可见项的偏移量
                    int firstVisibleOffset = firstVisibleItemPosition * itemHeight - firstVisibleView.getTop();

                    // The offset reduces to -top. With a 600px header and 43dp = 129px at 3x
                    // density, top -471 gives 471 >= 471 and shows the strip, while top -400 gives
                    // 400 and hides it, so the strip appears once no more than 43dp of the header
                    // remains on screen.
                    if (firstVisibleOffset >= itemHeight - DpUtil.dp2px(43)) {
                        hsv.setVisibility(View.VISIBLE);
                    } else {
                        hsv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any new drag or settle resets the red packet item, not only the end of a scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // -1 marks no recorded position, and it is written back after the refresh so
                    // the item is redrawn once.
                    if (isRedPacketClick && mAdapter.getRedPacketClickPosition() != -1){
                        mAdapter.notifyItemChanged(mAdapter.getRedPacketClickPosition());
                        mAdapter.setRedPacketClickPosition(-1);
                        isRedPacketClick = false;
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(int position, int type, String data) {
        // Refused taps still go through keepType, so a category tap does not leave the strip
        // marking a category that was never loaded.
        if (!canClick()) {
            keepType(type);
            return;
        }
        if (!CommonAppConfig.getInstance().isLogin()){
            keepType(type);
            WxLoginActivity.forward(mContext);
            return;
        }
        switch (type){
            case 0:
                //商城分类
                if (Integer.parseInt(data) == 6){
                    mContext.startActivity(new Intent(mContext, GasStationActivity.class));
                }else if (Integer.parseInt(data) == 1){
                    WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_TB);
                }
                else if (Integer.parseInt(data) == 5){
                    WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_WPH);
                }
                else if (Integer.parseInt(data) == 4){
                    WebViewActivity.forward2(mContext, "http://mall.example/index.php?r=activity/sc#/jdComponents/home");
                }
                else if (Integer.parseInt(data) == 2){
                    WebViewActivity.forward2(mContext,"http://mall.example/index.php?r=activity/sc#/pdd/home");
                }
                else if (Integer.parseInt(data) == 3){
                    mContext.startActivity(new Intent(mContext,PrepaidRefillActivity.class));
                }
                else {
                    ToastUtil.show("即将开放");
                }
                break;
            case 1:
                //首页数据四大分类
                String url = indexTopBean.customer_data.get(position).url;
                if (!TextUtils.isEmpty(url)){
                    WebViewActivity.forward2(mContext, url);
                }else {
                    ToastUtil.show("即将开放");
                }
                break;
            case 2:
                //首页分类
                mType = Integer.parseInt(data);
                mIndexType = mAdapter.getIndexType();
                initTypeView(ll_type);
                // The dialog is shown only if it is not already visible, so quick repeated taps
                // reuse one dialog.
                if (!progressDiglogUtils.isShowing()) {
                progressDiglogUtils.showLoadDialog("请稍后...", true);
                }
                refreshView.initData();
                break;
            case 3:
                // Only flags the tap; the scroll listener acts on it at the next drag or fling.
                isRedPacketClick = true;
                break;
        }
    }

    /**
     * A category tap (type 2) that is not taken puts the strip and the adapter's row back on mType,
     * since both mark the tapped category before they call onItemClick.
     */
    private void keepType(int type) {
        if (type != 2) {
            return;
        }
        // Example: with mType 0 and a refused tap on id 2, id 0 goes back to 1 and every other id
        // to 0.
        for (Map m : mIndexType) {
            m.put("isSelect", Integer.parseInt(m.get("id").toString()) == mType ? 1 : 0);
        }
        initTypeView(ll_type);
        // Redraws position 0, the same item getTopData refreshes with the header data, so the
        // adapter's category row also drops the refused mark.
        mAdapter.notifyItemChanged(0);
    }

    private void getTopData() {
        MainHttpUtil.getShoppingMallTop(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 is handled; any other response leaves the previous header data in
                // place.
                if (code == 0){
                    Gson gson = new Gson();
                    indexTopBean = gson.fromJson(info, ShoppingIndexTopBean.class);
                    // The classify list is also stored as JSON through AppTypeConfig, so other
                    // screens can read it without this holder.
                    AppTypeConfig.writeShoppingMallType(gson.toJson(indexTopBean.classify));
                    if (mAdapter != null){
                        mAdapter.setTopBean(indexTopBean);
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Same guard order as onItemClick: throttle first, then login, and a logged-out user goes
        // to the login screen instead.
        if (!canClick())
            return;
        if (!CommonAppConfig.getInstance().isLogin()){
            WxLoginActivity.forward(mContext);
            return;
        }
        int id = view.getId();
        if (id == R.id.img_user_center) {
            Intent intent = new Intent(mContext, LiveUserCenterActivity.class);
            // The user center is opened with "isMall" set to 0.
            intent.putExtra("isMall",0);
            mContext.startActivity(intent);
        } else if (id == R.id.ll_search) {
            WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_SEARCH);
        }
    }

    @Override
    public void onItemClick(ShoppingMallIndexBean bean, int position) {
        if (!canClick())
            return;
        if (!CommonAppConfig.getInstance().isLogin()){
            WxLoginActivity.forward(mContext);
            return;
        }
        // Opens the goods detail screen by the bean's product_id.
        GoodsInfoActivity.forward(bean.product_id,mContext);
    }
    @Override
    public void onItemLongClick(ShoppingMallIndexBean bean, int position) {

    }

    // 定义 StaggeredGridLayoutManager 的间隔项装饰器
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Base gap of 10dp, used whole for the bottom and outer edges and halved for the inner
         * edges.
         */
        private int offset = DpUtil.dp2px(10); // 设置间隔大小

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view); // 获取当前 item 的位置

            // 设置底部间隔
            outRect.bottom = offset;

            // 设置左右间隔
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // -1 is StaggeredGridLayoutManager's invalid span id, for a view not yet given a
            // column; such a view gets only the bottom gap.
            if (params.getSpanIndex() != -1) {
                // Example with 10dp: the left column gets 10dp outside and 5dp inside, the right
                // column 5dp inside and 10dp outside, so the 10dp gutter between them equals each
                // edge margin. Position 0, the header, gets no side insets.
                if (params.getSpanIndex() % 2 == 0) { // spanCount 为 2，因此是左右两列
                    // 左边的 item
                    if (position != 0) {
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else {
                    // 右边的 item
                    if (position != 0) {
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }
                }
            }
        }
    }


    private void initTypeView(LinearLayout ll_type) {
        if (mIndexType == null){
            return;
        }
        // The strip is rebuilt from scratch, so each child's position matches the index captured
        // by its click listener.
        ll_type.removeAllViews();
        int index = 0;
        for (Map type : mIndexType) {
            ll_type.addView(typeView(type, index, ll_type));
            index++;
        }
    }

    private TextView typeView(Map type, int index, LinearLayout ll_type) {
        TextView view = new TextView(mContext);
        view.setTextColor(mContext.getResources().getColor(R.color.color_33));
        view.setTextSize(14);
        // The bottom compound drawable sits under the text; setSelected below switches the tab to
        // its selected state.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.select_cursor_d1_3);
        view.setCompoundDrawablePadding(DpUtil.dp2px(5));
        view.setPadding(0, 15, 0, 10);
        if (Integer.parseInt(type.get("isSelect").toString()) == 1){
            view.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            view.setTextSize(16);
            view.setSelected(true);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every tab gets 22dp on its left; the last tab instead gets 15dp left and 22dp right so
        // the strip ends with a margin.
        if (index == mIndexType.size() - 1){
            params.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(22), 0);
            view.setLayoutParams(params);
        }else {
            params.setMargins(DpUtil.dp2px(22), 0, 0, 0);
            view.setLayoutParams(params);
        }
        view.setGravity(Gravity.CENTER);
        view.setText(type.get("name").toString());
        // The click marks only the tapped id in mIndexType, gives every child the unselected
        // style, gives this tab the selected style, then reports the tap as type 2 with this tab's
        // id.
        view.setOnClickListener(v -> {
            //更改状态
            for (int i = 0; i < mIndexType.size(); i++) {
                mIndexType.get(i).put("isSelect",0);
                if (Integer.parseInt(mIndexType.get(i).get("id").toString()) == Integer.parseInt(type.get("id").toString())){
                    mIndexType.get(i).put("isSelect",1);
                }
            }
            //更改view
            for (int i = 0; i < ll_type.getChildCount(); i++) {
                TextView textView = (TextView) ll_type.getChildAt(i);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
                textView.setTextSize(14);
                textView.setSelected(false);
            }
            view.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            view.setTextSize(16);
            view.setSelected(true);
            // index was captured when the strip was built; initTypeView rebuilds the strip after
            // each switch, so it stays in step with mIndexType.
            Map typeBean = mIndexType.get(index);
            // initRv passes this holder to the adapter as its type listener, so the tap normally
            // reaches onItemClick case 2, which redraws the strip again and reloads the list, or
            // keepType if the tap is refused.
            mAdapter.mOnTypeItemClickListener.onItemClick(index, 2, typeBean.get("id").toString());
        });
        return view;
    }
}

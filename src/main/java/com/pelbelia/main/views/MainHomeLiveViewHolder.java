/*
 * Shows the home tab's live-room feed: a header row of banners, upcoming-show notices and category
 * tabs, above a two-column staggered grid of room cards that CommonRefreshView pages in through
 * MainHttpUtil.liveRoom. The grid query comes from two shared fields, typeId (category) and
 * userSearch (keyword); the category tabs, the search event and the clear button each change them
 * and then call mRefreshView.initData() to reload from the first page. Banner and notice data are
 * fetched on construction and again after every successful refresh, then pushed into the adapter's
 * row 0. Taps route by card type to the notice, replay or live-viewer screen, and most actions
 * require a logged-in user. The holder registers with EventBus on construction and unregisters in
 * onDestroy, so the two calls must stay paired.
 */
package com.pelbelia.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.event.LiveEvent;
import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.adapter.MainHomeLiveAdapter;
import com.pelbelia.main.bean.HomeLiveBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.AnchorCenterActivity;
import com.pelbelia.main.live.LiveNoticeActivity;
import com.pelbelia.main.live.LiveSearchActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.TCAudienceActivity;
import com.pelbelia.main.live.TCPlaybackActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeLiveViewHolder extends AbsMainViewHolder implements OnItemClickListener<HomeLiveBean>, View.OnClickListener, MainHomeLiveAdapter.OnTypeItemClickListener {

    /**
     * Paged list view that owns the grid; its DataHelper below supplies the adapter, the request
     * and the parsing.
     */
    private CommonRefreshView mRefreshView;
    private MainHomeLiveAdapter mAdapter;
    /**
     * Category sent with each room-list request; 0 matches the fixed first tab that initLiveType
     * adds with category_id "0".
     */
    private int typeId = 0;
    private boolean isShowFloatImage = true;
    private int moveDistance;
    private ImageView img_clear;
    private RelativeLayout rl_search;
    private ProgressDiglogUtils progressDiglogUtils;
    private LinearLayout ll_right;
    /**
     * Category tabs as maps with category_id, category_name and an isSelect flag of "1" or "0",
     * built once by initLiveType before the adapter is created.
     */
    private List<Map> mLiveType;
    /**
     * Notice rows and banner rows, replaced wholesale by initBannerAndYugao on each successful
     * fetch rather than edited in place.
     */
    private List<Map> mLiveYugao;
    private List<Map> mBannerList;
    private TextView tv_search;
    private boolean isSearch = false;
    /**
     * Keyword sent with each room-list request; set by a search event and reset to an empty string
     * by the clear button.
     */
    private String userSearch;
    private VideoScrollDataHelper mVideoScrollDataHelper;
    public static final int START_LIVE_PLAY = 100;


    public MainHomeLiveViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        // Registration happens here so search and live events are received from construction on;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        initBannerAndYugao();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_live;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        // Runs before any view lookup because getLiveCenter depends on this dialog helper.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // Must run before the adapter is built two statements below, since the adapter takes
        // mLiveType at construction.
        initLiveType();
        ll_right = findViewById(R.id.ll_right);
        ll_right.setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        img_clear = findViewById(R.id.img_clear);
        rl_search = findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        mRefreshView = findViewById(R.id.refreshView);
        // Two columns; GalleryItemDecoration relies on span index 0 and 1 to pick the left or
        // right inset.
        mRefreshView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRefreshView.setEmptyLayoutId(R.layout.view_live_index_null_data);
        mAdapter = new MainHomeLiveAdapter(mContext,mLiveType,mLiveYugao, mBannerList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.OnTypeItemClickListener(this);
        mRefreshView.setItemDecoration(new GalleryItemDecoration());
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<HomeLiveBean>() {
            @Override
            public RefreshAdapter<HomeLiveBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Reads typeId and userSearch at call time, so whatever a tab, search or clear set
                // before initData() is what the request sends.
                MainHttpUtil.liveRoom(p, typeId, userSearch, callback);
            }

            @Override
            public List<HomeLiveBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets joined by ", ", which is a JSON
                // array only when each element is JSON object text: {"{\"type\":1}",
                // "{\"type\":2}"} becomes [{"type":1}, {"type":2}] and parses into two beans.
                return JSON.parseArray(Arrays.toString(info), HomeLiveBean.class);
            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onRefreshSuccess(List<HomeLiveBean> list, int listCount) {
                    // Each successful refresh also re-fetches banners and notices so the header
                    // stays in step with the list.
                    initBannerAndYugao();
            }

            @Override
            public void onLoadMoreFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<HomeLiveBean> loadItemList, int loadItemCount) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inputSearchEvent(LiveSearchEvevt evevt) {
        // A new search always clears the category back to 0, so results are not narrowed by a
        // previously chosen tab.
        isSearch = true;
        userSearch = evevt.getSearch();
        tv_search.setText(userSearch);
        img_clear.setVisibility(View.VISIBLE);
        typeId = 0;
        mRefreshView.initData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveErrorEvent(LiveEvent event) {
        // Type 1 marks the card at the event's list index as a replay (type 2) in its own slot and
        // redraws its adapter position, list index + 1 (the header is row 0). Type 2 reloads the
        // whole list.
        if (event.getType()==1){
            // The event position indexes the data list, not the adapter, which is why the redraw
            // below adds one for the header row.
            HomeLiveBean bean = (HomeLiveBean) mRefreshView.getAdapter().getList().get(event.getPosition());
            bean.type = 2;
            mRefreshView.getAdapter().getList().set(event.getPosition(), bean);
            mRefreshView.getAdapter().notifyItemChanged(event.getPosition()+1);
        }else if (event.getType()==2){
            mRefreshView.initData();
        }
    }


    @Override
    public void loadData() {
        // Only the first call loads; later calls leave the current list as is, and a null refresh
        // view means the layout is not ready yet.
        if (!isFirstLoadData()) {
            return;
        }
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(HomeLiveBean bean, int position) {
        // canClick comes from the base class and gates repeated taps before any screen is opened.
        if (!canClick()) {
            return;
        }
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        // Type 0 is an upcoming show, type 2 a replay, and every other value, including the live
        // state, opens the live viewer.
        if (bean.type == 0) {
            Intent intent = new Intent(mContext, LiveNoticeActivity.class);
            intent.putExtra("sceneId", bean.scene_id);
            mContext.startActivity(intent);
        } else if (bean.type == 2) {
            Intent intent = new Intent(mContext, TCPlaybackActivity.class);
            intent.putExtra("pusher_id", bean.scene_id);
            intent.putExtra("group_id", bean.room_number_id);
            intent.putExtra("cover_pic", bean.scene_room_img);
            intent.putExtra("room_title", bean.scene_room_name);
            intent.putExtra("play_id", bean.play_id);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, TCAudienceActivity.class);
            intent.putExtra("pusher_id", bean.scene_id);
            intent.putExtra("pusher_name", bean.room_autograph);
            intent.putExtra("pusher_avatar", bean.avatar);
            intent.putExtra("heart_count", bean.praise_points);
            intent.putExtra("member_count", bean.scene_number_count);
            intent.putExtra("group_id", bean.room_number_id);
            intent.putExtra("play_type", bean.type);
            intent.putExtra("cover_pic", bean.scene_room_img);
            intent.putExtra("room_title", bean.scene_room_name);
            intent.putExtra("play_id", bean.play_id);
            // The adapter position travels with the intent, which lets a later LiveEvent of type 1
            // refer back to this card by index.
            intent.putExtra("play_position", position);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(HomeLiveBean bean, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests under these two tags so late callbacks do not reach a destroyed
        // holder.
        MainHttpUtil.cancel("liveBannerYugao");
        MainHttpUtil.cancel("liveRoomList");
        EventBus.getDefault().unregister(this);
    }

    public void initBannerAndYugao() {
        MainHttpUtil.getBanner(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 updates the header; any other code leaves the previous banner and
                // notice lists in the adapter.
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(info);
                        // getJSONArray and getString throw when a key is missing, and the catch
                        // below then skips the adapter update, so one bad entry discards the whole
                        // response.
                        JSONArray bannerArray = obj.getJSONArray("banner");
                        JSONArray noticeArray = obj.getJSONArray("notice");
                        // Fresh lists are built each time instead of clearing the old ones,
                        // because the old lists were handed to the adapter.
                        mBannerList = new ArrayList<>();
                        if (bannerArray.length() > 0) {
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject jo = bannerArray.getJSONObject(i);
                                Map<String, String> map = new ArrayMap<>();
                                map.put("brand_id", jo.getString("brand_id"));
                                map.put("brand_logo", jo.getString("brand_logo"));
                                map.put("brand_web", jo.getString("brand_web"));
                                mBannerList.add(map);
                            }
                        }
                        mLiveYugao = new ArrayList<>();
                        if (noticeArray.length() > 0) {

                            for (int i = 0; i < noticeArray.length(); i++) {
                                JSONObject jo = noticeArray.getJSONObject(i);
                                Map<String, String> map = new ArrayMap<>();
                                map.put("room_id", jo.getString("room_id"));
                                map.put("scene_room_img", jo.getString("scene_room_img"));
                                map.put("scene_begin_time", jo.getString("scene_begin_time"));
                                map.put("room_autograph", jo.getString("room_autograph"));
                                map.put("scene_room_name", jo.getString("scene_room_name"));
                                map.put("scene_id", jo.getString("scene_id"));
                                mLiveYugao.add(map);
                            }
                        }
                        mAdapter.setBannerAndYugao(mBannerList, mLiveYugao);
                        // Row 0 is the header holding banners, notices and tabs, so only it is
                        // redrawn and the room cards stay as they are.
                        mAdapter.notifyItemChanged(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void initLiveType() {
        mLiveType = new ArrayList<>();
        // The fixed first tab uses category id "0", matching the default typeId, and is the only
        // one marked selected.
        Map<String, String> map = new ArrayMap<>();
        map.put("category_id", "0");
        map.put("category_name", "推荐");
        map.put("isSelect", "1");
        mLiveType.add(map);
        try {
            // Server categories are appended after the fixed tab; if parsing fails partway, the
            // tabs parsed so far are kept and the rest are dropped.
            JSONArray jsonArray = new JSONArray(AppTypeConfig.getLiveTypes());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Map<String, String> typeMap = new ArrayMap<>();
                typeMap.put("category_id", object.getString("category_id"));
                typeMap.put("category_name", object.getString("category_name"));
                typeMap.put("isSelect", "0");
                mLiveType.add(typeMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The right-hand button requires login before the anchor-center request is made.
        if (v==ll_right){
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
           getLiveCenter();
        }else if (v==rl_search){
            mContext.startActivity(new Intent(mContext, LiveSearchActivity.class));
        }else if (v==img_clear){
            // Clearing restores the hint, hides the clear icon and resets both query fields before
            // reloading, so the next page request is the unfiltered default category.
            isSearch = false;
            tv_search.setText("");
            tv_search.setHint("搜索直播ID/直播标题");
            img_clear.setVisibility(View.GONE);
            typeId = 0;
            userSearch = "";
            mRefreshView.initData();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void getLiveCenter() {
        // The dialog is dismissed in both onSuccess and onError, whichever runs.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.liveCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    AnchorBean bean = new Gson().fromJson(info, AnchorBean.class);
                    // Only type 1 opens the anchor center; any other type leaves the user on this
                    // screen with no message.
                    if (bean.getType()==1){
                        Intent intent = new Intent(mContext, AnchorCenterActivity.class);
                        intent.putExtra("info", bean);
                        mContext.startActivity(intent);
                    }

                } else if (code == 1001 || code == 1002 ||code == 1003||code == 1022) {
                    mContext.startActivity(new Intent(mContext, LiveUserCenterActivity.class));
                }else {
                    ToastUtil.show(msg);
                }
            }
            @Override
            public void onError() {
                super.onError();
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    @Override
    public void onItemClick(int type, String value, View view) {
        // Tab and notice taps from the header both require login.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        if (type==2){
            // Integer.valueOf throws NumberFormatException on a non-numeric value, so tab values
            // must be numeric category ids.
            typeId = Integer.valueOf(value);
            mRefreshView.initData();
            ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.color_ff5));
        }else if (type==1){
            Intent intent = new Intent(mContext, LiveNoticeActivity.class);
            intent.putExtra("sceneId", value);
            mContext.startActivity(intent);
        }
    }

    /**
     * Gives each grid card a 10dp bottom gap and uneven side insets so that both outer edges and
     * the middle gap come to 10dp in total.
     */
    class GalleryItemDecoration extends RecyclerView.ItemDecoration {

        private int offset;

        GalleryItemDecoration() {
            offset = DpUtil.dp2px(10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position is used only to recognise the header row at position 0.
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = offset;
           StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            //通过布局参数得到当前要显示的view属于哪一列
            int spanIndex = lp.getSpanIndex();
            // A span index of -1 means the view has no span assigned yet, so only the bottom gap
            // is applied.
            if (spanIndex!=-1){
                // Left column (span 0) gets 10dp on the left and 5dp on the right, and the right
                // column the mirror, so the two 5dp insets meet to form a 10dp middle gap; the
                // header at position 0 keeps no side inset.
                if ((spanIndex)%2==0){
                    if (position != 0) {
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                }else {
                    if (position != 0) {
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }
                }
            }


        }
    }

    /**
     * Clears isShowFloatImage and builds a 500 ms set that moves the target sideways by distance
     * pixels and fades it from full to half opacity, with fillAfter keeping the end state.
     */
    private void hideFloatImage(int distance) {
        isShowFloatImage = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, distance, 0, 0);//参数一和参数二是x坐标,参数三和参数四是y的坐标
        translateAnimation.setDuration(500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
    }
    /**
     * Passes the stored uid followed by a fixed suffix to Encript.md5; an absent uid yields
     * whatever getStringValue returns for a missing key, followed by the suffix.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }


}

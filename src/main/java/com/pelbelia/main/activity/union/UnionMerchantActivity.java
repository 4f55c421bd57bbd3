/*
 * Shows a searchable, category-filtered list of nearby merchants in two staggered columns, with a
 * horizontal category strip and a drop-down menu of related screens. The search text, the chosen
 * category id and the stored coordinates are passed to MainHttpUtil.getCityMerchant by the refresh
 * view whenever initData runs. Search runs straight away on the keyboard's search key, or 800 ms
 * after typing stops, through a Handler message. Categories come from a JSON list in
 * AppTypeConfig, with an entry that has empty id and image placed first. main() must build that
 * list before initView, since the adapter is given it there.
 */
package com.pelbelia.main.activity.union;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.adapter.UnionMerchantAdapter;
import com.pelbelia.main.bean.MainHomeCityBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the title icons and popup rows, merchant card clicks, and category clicks
 * coming from the adapter.
 */
public class UnionMerchantActivity extends AbsActivity implements View.OnClickListener, UnionMerchantAdapter.OnListItemClickListener<MainHomeCityBean>, UnionMerchantAdapter.OnTypeItemClickListener {
    private static final long DURATION = 500L;
    private static final float END_ALPHA = 1.0F;
    private static final float START_ALPHA = 0.7F;
    private CommonRefreshView mRefreshView;
    private EditText et_search;
    private ImageView img_clear, img_more;
    private RelativeLayout rl_title;
    private UnionMerchantAdapter adapter;
    private int page = 1;
    private Handler mHandler;
    /**
     * Trimmed search text sent with each load; it stays null until doSearch first runs.
     */
    private String mSearch;

    //  分类
    private String mMerchantTypeId;
    private LinearLayout ll_type;

    /**
     * Category rows keyed by imageurl, management_id and management_name; the same list feeds the
     * adapter and the floating strip.
     */
    private List<Map> mO2OType;
    private HorizontalScrollView hsv;

    private PopupWindow mPopupWindow;
    private AnimUtil animUtil;
    private RelativeLayout rl_more_home, rl_more_act, rl_more_comment, rl_more_me;
    /**
     * Flipped at the end of each fade run by toggleBright.
     */
    private boolean bright = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_merchant;
    }

    @Override
    protected void main() {
        initO2OType();
        initView();
        initTypeView();
        initPop();
    }

    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    private void initView() {
        rl_title = findViewById(R.id.rl_title);
        et_search = findViewById(R.id.et_search);
        img_clear = findViewById(R.id.img_clear);
        img_more = findViewById(R.id.img_more);
        img_clear.setOnClickListener(this);
        img_more.setOnClickListener(this);
        // The cursor stays hidden until the field is first touched; the touch listener returns
        // false so the EditText still gets focus and the keyboard.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                et_search.setCursorVisible(true);
            }
            return false;
        });
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // Title height is 45dp plus the status bar, and the same status bar height is added as top
        // padding so the content sits below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(45) + statusBarHeight);
        rl_title.setLayoutParams(layoutParams);
        rl_title.setPadding(0, statusBarHeight, 0, 0);
        mRefreshView = findViewById(R.id.refreshView);
        hsv = findViewById(R.id.hsv);
        ll_type = findViewById(R.id.ll_type);
        //  第二个参数为列表的排列方向
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRefreshView.setLayoutManager(manager);
        mRefreshView.setEmptyLayoutId(R.layout.view_near_null_data);
        adapter = new UnionMerchantAdapter(mContext, mO2OType);
        adapter.OnListItemClickListener(this);
        adapter.OnTypeItemClickListener(this);
        mRefreshView.setItemDecoration(new GalleryItemDecoration());
        // Supplies the adapter, the request for page i with the current filters, and the row
        // parsing; the success and failure hooks add nothing beyond the refresh view's own
        // handling.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MainHomeCityBean>() {
            @Override
            public RefreshAdapter<MainHomeCityBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int i, HttpCallback callback) {
                MainHttpUtil.getCityMerchant(mSearch, AppTypeConfig.getLat(), AppTypeConfig.getLng(), mMerchantTypeId, i, callback);
            }

            @Override
            public List<MainHomeCityBean> processData(String[] s) {
                // Arrays.toString joins the strings as "[a, b]", so when each element is a JSON
                // object the result is a JSON array fastjson can parse into beans.
                return JSON.parseArray(Arrays.toString(s), MainHomeCityBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MainHomeCityBean> list, int i) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MainHomeCityBean> list, int i) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // setText here fires the TextWatcher while mHandler is still null, so no delayed search is
        // queued and doSearch runs once directly; without the extra, the first load runs with
        // mSearch null.
        if (getIntent().hasExtra("content")) {
            et_search.setText(getIntent().getStringExtra("content"));
            img_clear.setVisibility(View.VISIBLE);
            doSearch();
        } else {
            mRefreshView.initData();
        }
        // Any message, whatever its code, triggers a search; only code 0 is sent and removed
        // elsewhere.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard();
                if (mHandler != null) {
                    // Drops a pending delayed search so the key press does not cause a second load
                    // 800 ms later.
                    mHandler.removeMessages(0);
                }
                doSearch();
                return true;
            }
            return false;
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                // 输入停止800毫秒后自动搜索
                if (mHandler != null) {
                    // Debounce: each change cancels the pending message and queues a new one, so
                    // keys at 0, 300 and 500 ms give a single search at 1300 ms.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 800);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 监听列表移动
        mRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Two spans give two positions; only the first span's is checked, and once it
                // reaches item 1 or beyond the floating strip hsv is shown, and it is hidden again
                // at the top.
                int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) mRefreshView.getLayoutManager()).findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions[0] >= 1) {
                    hsv.setVisibility(View.VISIBLE);
                } else {
                    hsv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(int type, String id) {
        if (type == 1) {
            mMerchantTypeId = id;
            mRefreshView.initData();
        } else if (type == 0) { // 活动列表
            startActivity(new Intent(mContext, ActListActivity.class));
        }
    }

    @Override
    public void onItemClick(MainHomeCityBean bean, int position, int type) {
        hideKeyBoard();
        if (type == 0) {
            clickMerchant(bean);
        } else {
            if (CommonAppConfig.getInstance().isLogin()) {
                Intent intent = new Intent(mContext, UnionPayActivity.class);
                intent.putExtra("Type", 1);
                intent.putExtra("MerchantId", bean.id);
                startActivity(intent);
            } else {
                LoginActivity.forward(mContext);
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyBoard();
        int id = v.getId();
        if (id == R.id.img_clear) {
            // Clearing the text fires the TextWatcher, which hides this icon and queues an empty
            // search after 800 ms.
            et_search.setText("");
        } else if (id == R.id.img_more) {
            showPop();
            // The popup's dismiss listener calls toggleBright again, so each open and close pair
            // runs the fade twice.
            toggleBright();
        } else if (id == R.id.rl_more_act) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, ActListActivity.class));
        } else if (id == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        } else if (id == R.id.rl_more_me) {
            mPopupWindow.dismiss();
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            } else {
                startActivity(new Intent(mContext, UnionUserInfoActivity.class));
            }
        }
    }

    /**
     * Sends an implicit intent by action name, so some installed component must handle that
     * action, or startActivity throws ActivityNotFoundException.
     */
    public void clickMerchant(MainHomeCityBean bean) {
        Intent intent = new Intent();
        intent.putExtra("lat", bean.latitude);
        intent.putExtra("lng", bean.longitude);
        intent.putExtra("merchantId", bean.id);
        intent.setAction("com.sjzc.century.activity.mapNavi");
        mContext.startActivity(intent);
    }

    /**
     * Reads the field when called, so a debounced search uses the text as it is 800 ms after the
     * last change.
     */
    private void doSearch() {
        mSearch = et_search.getText().toString().trim();
        mRefreshView.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting on the typing delay has no screen to fill.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * MD5 of the stored uid with a constant suffix appended; getShopSign applies the same suffix
     * to any given string.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "SIGN_SALT_PLACEHOLDER");
    }

    public String getShopSign(String s) {
        return Encript.md5(s + "SIGN_SALT_PLACEHOLDER");
    }

    /**
     * The leading entry with empty id and image stands for all categories. If getSerCats is not a
     * JSON array, the constructor throws before that entry is added and the list stays empty; a
     * bad element later on keeps only the rows added so far.
     */
    private void initO2OType() {
        mO2OType = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppTypeConfig.getSerCats());
            // 第一项为"全部"
            Map map = new ArrayMap<>();
            map.put("imageurl", "");
            map.put("management_id", "");
            map.put("management_name", "\u5168\u90e8");
            mO2OType.add(map);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Map item = new ArrayMap<>();
                item.put("imageurl", jsonObject.getString("imageurl"));
                item.put("management_id", jsonObject.getString("management_id"));
                item.put("management_name", jsonObject.getString("management_name"));
                mO2OType.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTypeView() {
        if (mO2OType == null) {
            return;
        }
        // Prevents a second call from adding the strip's views twice.
        if (ll_type.getChildCount() > 0) {
            return;
        }
        int i = 0;
        for (Map map : mO2OType) {
            ll_type.addView(typeView(map, i));
            i++;
        }
    }

    /**
     * Each chip is 60dp wide with a 10dp left margin, and the last one also gets a 10dp right
     * margin so the scrolled end does not touch the edge.
     */
    private View typeView(Map map, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DpUtil.dp2px(60);
        if (position == mO2OType.size() - 1) {
            params.setMargins(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0);
            view.setLayoutParams(params);
        } else {
            params.setMargins(DpUtil.dp2px(10), 0, 0, 0);
            view.setLayoutParams(params);
        }
        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        ImageView img_icon = view.findViewById(R.id.img_icon);
        TextView tv_name = view.findViewById(R.id.tv_name);
        // An empty URL, as on the leading entry, falls back to the bundled icon instead of loading
        // an image.
        if (map.get("imageurl").toString().equals("")) {
            img_icon.setImageResource(R.mipmap.ic_o2o_all);
        } else {
            ImgLoader.display(mContext, map.get("imageurl").toString(), img_icon);
        }
        tv_name.setText(map.get("management_name").toString());
        ll_root.setBackground(mContext.getDrawable(R.drawable.linear_selector));
        ll_root.setOnClickListener(v -> {
            // Same effect as a type-1 adapter click: store the id and reload from the first page.
            mMerchantTypeId = map.get("management_id").toString();
            mRefreshView.initData();
        });
        return view;
    }

    private void initPop() {
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // The content view is inflated again on every show, so the row fields below are found and
        // rebound each time.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Placed below img_more, moved 100 pixels to the left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        rl_more_me = mPopupWindow.getContentView().findViewById(R.id.rl_more_me);
        // The home row is hidden on this screen; the other three rows route to onClick, which
        // dismisses the popup before navigating.
        rl_more_home.setVisibility(View.GONE);
        rl_more_act.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
        rl_more_me.setOnClickListener(this);
    }

    private void toggleBright() {
        // Runs from 0.7 to 1.0 over 500 ms; the update listener is empty, and the end listener
        // flips bright.
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {

            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * Gives every card a 10dp bottom gap. The left column gets a 10dp left and 5dp right inset and
     * the right column 5dp left and 10dp right, so the gap between columns is also 10dp.
     */
    class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private int offset = DpUtil.dp2px(10); //间距

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view); //该View在整个RecyclerView中位置
            outRect.bottom = offset;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // getSpanIndex is -1 while the view has no span assigned, so then only the bottom gap
            // is set.
            if (layoutParams.getSpanIndex() != -1) {
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    // Position 0 gets only the bottom gap, with no side insets.
                    if (position != 0) { // 偶数左右距离
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else {
                    if (position != 0) {
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }
                }
            }
        }
    }
}

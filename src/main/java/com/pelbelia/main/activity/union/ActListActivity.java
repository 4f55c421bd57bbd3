/*
 * Shows a searchable, paged list of activities. The list is filtered by a type chosen in a
 * horizontal strip and sorted by one of four tabs. From the list the user can open an item's
 * details, create an order, or move to other screens through a drop-down menu. The type id, sort
 * code and search text live in fields that the list's data helper reads on each load, so each
 * filter change just updates a field and calls doSearch to reload. Typed text is debounced through
 * a Handler, while the keyboard's search key searches at once. Buying an item needs a login and
 * turns the created order's number into a payment screen.
 */
package com.pelbelia.main.activity.union;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.adapter.ActListAdapter;
import com.pelbelia.main.activity.union.adapter.UnionTypeAdapter;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 */

public class ActListActivity extends AbsActivity implements UnionTypeAdapter.UnionTypeOnClick, View.OnClickListener, ActListAdapter.OnActListItemClick, OnItemClickListener<ActListBean> {

    private RelativeLayout rl_title;
    private CommonRefreshView refreshView;
    private ActListAdapter mAdapter;
    private TextView tv_default, tv_new, tv_hot, tv_near;
    private ImageView img_clear, img_more;
    private EditText et_search;
    private RelativeLayout rl_more_home, rl_more_act, rl_more_comment, rl_more_me;
    /**
     * Carries message 0, the debounced search; it is created at the end of initView, so text set
     * before that schedules no delayed search.
     */
    private Handler mHandler;
    /**
     * Trimmed search text, or null when blank, read by loadData on each list load.
     */
    private String mSearch;
    /**
     * Type id sent with each list load; it starts from the TypeId extra only when the sort code is
     * 0.
     */
    private String mTypeId;
    private PopupWindow mPopupWindow;
    private List<Map> mO2OType;
    private RecyclerView rv_type;
    /**
     * Sort code: 0 default, 1 new, 2 hot, 3 near, matching the four tabs in initOrderBy and sent
     * with each load.
     */
    private int mOrderBy = 0;
    /**
     * Index the type strip scrolls to on start; -1 means no scroll.
     */
    private int positionSelect = -1;
    /**
     * Timing and alpha range handed to AnimUtil by toggleBright, so each animation reports values
     * from 0.7 to 1 over 500 ms.
     */
    private static final long DURATION = 500L;
    private static final float START_ALPHA = 0.7F;
    private static final float END_ALPHA = 1f;
    private boolean bright = false;
    private AnimUtil animUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_list;
    }

    @Override
    protected void main() {
        rl_title = findViewById(R.id.rl_title);
        int height = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The title bar is 106dp plus the status bar height, with that height as top padding so
        // its content sits below the status bar; e.g. at 3x density with a 24px status bar it is
        // 318 + 24 = 342px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(106) + height);
        rl_title.setLayoutParams(params);
        rl_title.setPadding(0, height, 0, 0);

        // Sort code comes from the res extra, defaulting to 0.
        if (getIntent().hasExtra("res")) {
            mOrderBy = getIntent().getIntExtra("res", 0);
        }
        // A preset type and scroll position are taken only with the default sort; with any other
        // res value the list starts with no type filter.
        if (mOrderBy == 0 && getIntent().hasExtra("TypeId")) {
            mTypeId = getIntent().getStringExtra("TypeId");
            positionSelect = getIntent().getIntExtra("pos", 0);
        }
        // Order matters: the type list must be built, with mTypeId already known, before the strip
        // adapter uses it, and the views and refresh view must exist before initOrderBy, which
        // runs the first search.
        initO2OType();
        initTypeRv();
        initView();
        initPop();
        initRv();
        initOrderBy(mOrderBy);
    }

    private void initView() {
        tv_default = findViewById(R.id.tv_default);
        tv_new = findViewById(R.id.tv_new);
        tv_hot = findViewById(R.id.tv_hot);
        tv_near = findViewById(R.id.tv_near);
        img_clear = findViewById(R.id.img_clear);
        img_more = findViewById(R.id.img_more);
        et_search = findViewById(R.id.et_search);
        // Preset search text is set before mHandler exists, so it schedules no delayed search; the
        // first load comes from initOrderBy instead.
        if (getIntent().hasExtra("content")) {
            et_search.setText(getIntent().getStringExtra("content"));
            img_more.setVisibility(View.VISIBLE);
        }
        // The cursor stays hidden until the first touch; the touch listener returns false so the
        // field still handles the touch normally.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    et_search.setCursorVisible(true);
                    break;
            }
            return false;
        });
        // The search key cancels any pending debounced search, searches at once and consumes the
        // action.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard();
                if (mHandler != null) {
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
                // Debounce: each change resets an 800 ms timer, so typing three letters 300 ms
                // apart runs one search 800 ms after the last letter. The null check covers
                // changes made before the Handler exists.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 800);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any message runs doSearch on the looper of the thread that created the Handler, the UI
        // thread here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new ActListAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnActListItemClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ActListBean>() {
            @Override
            public RefreshAdapter<ActListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Reads the filter fields at load time, so they must be set before initData is
                // called; p comes from the refresh view.
                MainHttpUtil.getActList(mTypeId, mOrderBy, p, mSearch, callback);
            }

            @Override
            public List<ActListBean> processData(String[] data) {
                // Arrays.toString joins the elements as [a, b], which forms a JSON array when each
                // element is a JSON object string; e.g. {"x":1} and {"x":2} give [{"x":1},
                // {"x":2}].
                return JSON.parseArray(Arrays.toString(data), ActListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ActListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ActListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    private void initTypeRv() {
        rv_type = findViewById(R.id.rv_type);
        //设置布局管理器
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        //设置适配器
        UnionTypeAdapter typeAdapter = new UnionTypeAdapter(mContext, mO2OType);
        typeAdapter.setUnionTypeOnClick(this);
        rv_type.setAdapter(typeAdapter);
        // positionSelect is set only from the pos extra; scrolling brings that preselected entry
        // into view.
        if (positionSelect != -1) {
            rv_type.scrollToPosition(positionSelect);
        }
    }

    /**
     * Builds the strip's data: an entry named 全部 with an empty id first, then one map per category
     * in the config array. is_select is 1 on the entry whose id equals mTypeId, or on 全部 when
     * mTypeId is empty.
     */
    private void initO2OType() {
        mO2OType = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(AppTypeConfig.getSerCats());
            Map map = new ArrayMap();
            map.put("imageurl", "");
            if (TextUtils.isEmpty(mTypeId)) {
                map.put("is_select", 1);
            } else {
                map.put("is_select", 0);
            }
            map.put("management_id", "");
            map.put("management_name", "全部");
            mO2OType.add(map);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Map jsonMap = new ArrayMap();
                String typeId = object.getString("management_id");
                jsonMap.put("imageurl", object.getString("imageurl"));
                jsonMap.put("management_id", typeId);
                jsonMap.put("management_name", object.getString("management_name"));
                if (typeId.equals(mTypeId)) {
                    jsonMap.put("is_select", 1);
                } else {
                    jsonMap.put("is_select", 0);
                }
                mO2OType.add(jsonMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnionTypeClick(String optionId) {
        mTypeId = optionId;
        doSearch();
    }

    @Override
    public void onClick(View v) {
        // Returns early for every view when canClick() is false.
        if (!canClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.tv_default) {
            initOrderBy(0);
        } else if (viewId == R.id.tv_new) {
            initOrderBy(1);
        } else if (viewId == R.id.tv_hot) {
            initOrderBy(2);
        } else if (viewId == R.id.tv_near) {
            initOrderBy(3);
        } else if (viewId == R.id.img_clear) {
            et_search.setText("");
        } else if (viewId == R.id.img_more) {
            // Showing the menu and dismissing it, through its dismiss listener, each start a
            // brightness animation.
            showPop();
            toggleBright();
        } else if (viewId == R.id.rl_more_home) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionMerchantActivity.class));
        } else if (viewId == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        } else if (viewId == R.id.rl_more_me) {
            mPopupWindow.dismiss();
            // The profile entry needs a login; the menu is closed either way.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            startActivity(new Intent(mContext, UnionUserInfoActivity.class));
        }
    }

    /**
     * Recolours all four tabs grey, then the chosen one black. A code outside 0-3 leaves all tabs
     * grey but is still stored and used in the search.
     */
    private void initOrderBy(int orderBy) {
        mOrderBy = orderBy;
        int textBlack = mContext.getResources().getColor(R.color.black);
        int textDark = mContext.getResources().getColor(R.color.color_99);
        tv_default.setTextColor(textDark);
        tv_new.setTextColor(textDark);
        tv_hot.setTextColor(textDark);
        tv_near.setTextColor(textDark);
        switch (orderBy) {
            case 0:
                tv_default.setTextColor(textBlack);
                break;
            case 1:
                tv_new.setTextColor(textBlack);
                break;
            case 2:
                tv_hot.setTextColor(textBlack);
                break;
            case 3:
                tv_near.setTextColor(textBlack);
                break;
        }
        doSearch();
    }

    @Override
    public void onActListItemClick(int position, ActListBean item) {
        // Ordering needs a login; without it the user is sent to LoginActivity and no order is
        // made.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        createOrder(item.product_id);
    }

    @Override
    public void onItemClick(ActListBean bean, int position) {
        Intent intent = new Intent(mContext, ActInfoActivity.class);
        intent.putExtra("productId", bean.product_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ActListBean bean, int position) {

    }

    private void doSearch() {
        // Blank or whitespace-only text becomes null, so no empty search term is sent; initData
        // then reloads the list through loadData.
        mSearch = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(mSearch)) {
            mSearch = null;
        }
        refreshView.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting on the typing delay has no screen to fill.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    private void createOrder(String productId) {
        MainHttpUtil.unionCreateOrder(productId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Only code 0 counts as success: the order_sn from data goes to UnionPayActivity
                // with Type 0. Other codes show the server message.
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                    Intent intent = new Intent(mContext, UnionPayActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("OrderSN", object.getString("order_sn"));
                    startActivity(intent);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    //***************pop more******************
    private void initPop() {
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // Content is inflated afresh on each show, so the rl_more fields are rebound to the new
        // views every time.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored under img_more, shifted 100px to the left.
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
        // The activities entry is hidden, so onClick has no branch for it.
        rl_more_act.setVisibility(View.GONE);
        rl_more_home.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
        rl_more_me.setOnClickListener(this);
    }

    private void toggleBright() {
        // 三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;
            }

        });
        animUtil.startAnimator();
    }
}

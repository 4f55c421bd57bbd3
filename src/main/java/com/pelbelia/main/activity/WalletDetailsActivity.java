/*
 * Shows a paged list of wallet transaction entries in one of two modes. In normal mode it has a
 * category filter bar and a withdrawal button. When the launching intent carries a "Points" extra,
 * it switches to points mode, where both are hidden. main wires the views, binds the RecyclerView
 * to the shared mList and requests page 1, and a scroll listener asks for the next page while
 * isEnd is false. initData appends each page to mList and sets isEnd on both the activity and the
 * adapter once the data runs out. Choosing a filter resets the list, page and isEnd before
 * reloading, and any response that belongs to an older filter is discarded.
 */
package com.pelbelia.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailsAdapter;
import com.pelbelia.main.bean.IncomeDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.PointsMallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：余额明细 或 积分明细 页面
 */

public class WalletDetailsActivity extends AbsActivity implements View.OnClickListener {

    private RelativeLayout rl_title;
    private RecyclerView rv;
    private List<IncomeDetailsBean.DetailsData> mList;
    /**
     * Updated on every scroll and compared with the adapter's item count when scrolling stops, to
     * decide whether to load more.
     */
    private int lastVisibleItemPosition;
    /**
     * One-based number of the page last requested for the current filter.
     */
    private int page;
    private FrameLayout fl_root;
    // 流水状态 0全部 1消费  3推广  4提现 5成本 6其他
    private int mType;
    /**
     * Set once the server has no further pages for the current filter; it blocks load-more and is
     * mirrored into the adapter's isEnd field.
     */
    private boolean isEnd = false;
    private TextView tv_withdrawal;
    // 是否是积分余额 - 不是
    private boolean isPoints = false;
    private TextView tv_title;
    private RelativeLayout rl_type;
    private LinearLayout ll_type;
    private TextView tv_type;
    private TextView tv_0;
    private TextView tv_1;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    /**
     * Overlay behind the filter drop-down; its visibility doubles as the drop-down's open or
     * closed flag for onClick and onBackPressed.
     */
    private RelativeLayout v_bg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_wallet_details;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        rl_title = findViewById(R.id.rl_title);
        rv = findViewById(R.id.rv);
        fl_root = findViewById(R.id.fl_root);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_title = findViewById(R.id.tv_title);
        rl_type = findViewById(R.id.rl_type);
        tv_withdrawal.setOnClickListener(this);
        // Only the presence of the extra is tested, so any value switches on points mode; the
        // list's layout margins are zeroed when the filter bar is hidden.
        if (getIntent().hasExtra("Points")) {
            isPoints = true;
            tv_title.setText("余额明细");
            tv_withdrawal.setVisibility(View.GONE);
            rl_type.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rv.setLayoutParams(layoutParams);
        } else {
            rl_type.setVisibility(View.VISIBLE);
        }
        // Runs in both modes, so the filter views get their listeners even when rl_type is hidden.
        initType();
        mList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        // The adapter is built over mList itself, so initData and walletType change what it shows
        // by mutating that list and then notifying.
        IncomeDetailsAdapter adapter = new IncomeDetailsAdapter(mList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling settles on the last adapter position, e.g.
                // with 20 items and position 19 last visible, 19 + 1 == 20 requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItemPosition + 1) == rv.getAdapter().getItemCount()) {
                    if (!isEnd) {
                        //加载更多
                        page++;
                        initData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // initData treats page 1 specially, both for the empty state and for a short first page.
        page = 1;
        initData(page);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initType() {
        ll_type = findViewById(R.id.ll_type);
        tv_type = findViewById(R.id.tv_type);
        tv_0 = findViewById(R.id.tv_0);
        tv_1 = findViewById(R.id.tv_1);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        v_bg = findViewById(R.id.v_bg);
        // Touching the dim background closes the drop-down, and returning true consumes the touch
        // so it never reaches the views underneath.
        v_bg.setOnTouchListener((view, event) -> {
            hideAnim();
            return true;
        });

        tv_type.setOnClickListener(this);
        tv_0.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
    }

    private void initData(int pg) {
        // Captures the filter at request time so the callback can tell whether the user has
        // switched filters since.
        final int status = mType;
        // Passes 4 in points mode and 3 otherwise as the second argument, plus the current filter
        // code.
        MainHttpUtil.incomeDetails(pg, isPoints ? 4 : 3, mType, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A page asked for under a filter that has since been changed is dropped.
                if (status != mType) {
                    return;
                }
                // Any code other than 0 only shows the server message and leaves the list
                // untouched.
                if (code == 0) {
                    IncomeDetailsBean bean = new Gson().fromJson(info[0], IncomeDetailsBean.class);
                    fl_root.setVisibility(View.GONE);
                    // Example: a first page of 12 entries sets isEnd and stops load-more. A later
                    // page of 1–19 entries reaches the last branch and keeps isEnd false, so one
                    // more page is fetched, and only an empty page then ends the list.
                    if (pg == 1 && bean.data.size() == 0) {
                        //第一页并且请求回来的数据为0
                        rv.setVisibility(View.GONE);
                        // fl_root acts as the empty-state view, and the return skips the append
                        // and refresh below.
                        fl_root.setVisibility(View.VISIBLE);
                        return;
                    } else if (pg == 1 && bean.data.size() < 20) {
                        //第一页并且请求回来的数据小于内容数
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else if (pg > 1 && bean.data.size() == 0) {
                        //第二页及后面的页数
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else {
                        //以上条件都不是
                        isEnd = false;
                        rv.setVisibility(View.VISIBLE);
                        // Notifies the position just past the last loaded entry before this page
                        // is appended; the full refresh after the loop redraws everything in every
                        // branch.
                        rv.getAdapter().notifyItemRemoved(mList.size());
                    }
                    for (IncomeDetailsBean.DetailsData data : bean.data) {
                        mList.add(data);
                    }
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试");
                // A network failure closes the whole screen rather than leaving a partly loaded
                // list.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_withdrawal) {
            if (isPoints) {
                startActivity(new Intent(mContext, PointsMallActivity.class));
            } else {
                Intent intent = new Intent(mContext, CashWithdrawalActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
        } else if (v == tv_type) {
            // v_bg is made visible before the slide-in starts; hideAnim hides it only when the
            // slide-out ends.
            if (v_bg.getVisibility() == View.VISIBLE) {
                hideAnim();
            } else {
                v_bg.setVisibility(View.VISIBLE);
                showAnim();
            }
        } else if (v == tv_0) {
            walletType(0);
        } else if (v == tv_1) {
            walletType(1);
        } else if (v == tv_3) {
            walletType(3);
        } else if (v == tv_4) {
            walletType(4);
        } else if (v == tv_5) {
            walletType(5);
        } else if (v == tv_6) {
            walletType(6);
        }
    }

    private void showAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        ll_type.startAnimation(animation);
    }

    /**
     * Because v_bg is hidden in onAnimationEnd, the overlay stays visible and keeps catching
     * touches until the slide-out finishes.
     */
    private void hideAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_type.startAnimation(animation);
    }

    /**
     * state is one of the filter codes listed at mType; every option is reset to the plain colour
     * before the chosen one is highlighted.
     */
    private void walletType(int state) {
        mType = state;
        int col = mContext.getResources().getColor(R.color.color_66);
        int select_col = mContext.getResources().getColor(R.color.color_d1);
        tv_0.setTextColor(col);
        tv_1.setTextColor(col);
        tv_3.setTextColor(col);
        tv_4.setTextColor(col);
        tv_5.setTextColor(col);
        tv_6.setTextColor(col);
        switch (state) {
            case 0:
                tv_0.setTextColor(select_col);
                tv_type.setText("全部分类");
                break;
            case 1:
                tv_1.setTextColor(select_col);
                tv_type.setText("消费");
                break;
            case 3:
                tv_3.setTextColor(select_col);
                tv_type.setText("推广");
                break;
            case 4:
                tv_4.setTextColor(select_col);
                tv_type.setText("提现");
                break;
            case 5:
                tv_5.setTextColor(select_col);
                tv_type.setText("成本");
                break;
            case 6:
                tv_6.setTextColor(select_col);
                tv_type.setText("其他");
                break;
        }
        hideAnim();
        // mType is already updated, so a response still in flight for the old filter fails the
        // status check in initData and cannot be appended to the cleared list.
        mList.clear();
        isEnd = false;
        ((IncomeDetailsAdapter) rv.getAdapter()).isEnd = false;
        rv.getAdapter().notifyDataSetChanged();
        page = 1;
        initData(page);
        rv.scrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down first, and only a second press leaves the screen.
        if (v_bg.getVisibility() == View.VISIBLE) {
            hideAnim();
            return;
        }
        super.onBackPressed();
    }
}

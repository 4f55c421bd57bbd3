/*
 * Shows the current user's referral header and a paged list of the people they referred, filtered
 * by one of four member-type tabs. Two slide-in panels drill into a referral's own referrals and
 * then one level further. The main list, the level-2 panel and the level-3 panel each keep their
 * own list, page number, end flag and last-visible position. Each list asks for its next page when
 * scrolling stops on its last position, and treats a first page of under 20 rows as the last.
 * Picking a tab resets the main list and calls initData, while clicking a row with at least one
 * referral fills the next panel and calls getDataLevel2 or getDataLevel3. Replies are dropped when
 * the tab or the picked member has changed since the request was sent.
 */
package com.pelbelia.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MyRecommendAdapter;
import com.pelbelia.main.adapter.RecommendLevel2Adapter;
import com.pelbelia.main.custom.MyRecommendInfoDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.model.RecommendDataModel;
import com.pelbelia.main.model.RecommendInfoModel;
import com.pelbelia.main.model.RecommendModel;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:我的推广
 */
public class MyRecommendActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Rows for the main list and the two drill-down panels. Each list is handed to its adapter
     * once and is then only cleared and refilled in place, so the adapters keep seeing the same
     * list object.
     */
    private List<RecommendInfoModel> mList;
    private List<RecommendInfoModel> mListLevel2;
    private List<RecommendInfoModel> mListLevel3;

    /**
     * Main list, level-2 panel list and level-3 panel list, bound in main, initViewLevel2 and
     * initViewLevel3.
     */
    private RecyclerView rv;
    private RecyclerView rv_level2;
    private RecyclerView rv_level3;

    /**
     * The user_login of the member whose referrals each panel shows. It is set on a row click and
     * compared in the reply callbacks. It stays null until the first pick, and the fetch methods
     * send nothing while it is null.
     */
    private String memberLevel2Id;
    private String memberLevel3Id;

    private RelativeLayout rl_title;
    private TextView tv_inv;
    private LinearLayout ll_myRecommend;
    private RoundedImageView rimg_head;
    private ImageView img_recommendType;
    private ImageView img_memberType;
    private TextView tv_memberType;
    private TextView tv_name;
    private TextView tv_myInvCode;
    private TextView tv_recommendNum;
    private TextView tv_member1;
    private TextView tv_member2;
    private TextView tv_member3;
    private TextView tv_member4;
    private TextView tv_levelBack;
    private FrameLayout fl_root;
    private FrameLayout fl_list;
    private LinearLayout ll_leftLevel2;
    private RelativeLayout rl_level2;
    private LinearLayout ll_userLevel3;
    private RoundedImageView rimg_headLevel2;
    private TextView tv_nameLevel2;
    private TextView tv_memberTypeLevel2;
    private TextView tv_recommendNumLevel2;
    private TextView tv_phoneLevel2;
    private ImageView img_memberTypeLevel2;

    private RoundedImageView rimg_headLevel3;
    private TextView tv_nameLevel3;
    private TextView tv_memberTypeLevel3;
    private TextView tv_recommendNumLevel3;
    private TextView tv_phoneLevel3;
    private ImageView img_memberTypeLevel3;

    /**
     * Last page requested for each list. Pages start at 1, and the scroll listeners bump the
     * number before each load-more request.
     */
    private int page;
    private int pageLevel2;
    private int pageLevel3;
    /**
     * Tab filter sent with myRecommend: tv_member1 to tv_member4 select 0, 1, 3 and 2, in that
     * order.
     */
    private int type = 0;
    /**
     * Last visible adapter position for each list, refreshed on every scroll so the idle check can
     * tell whether the end is on screen.
     */
    private int lastVisibleItemPosition;
    private int lastVisibleItemPositionLevel2;
    private int lastVisibleItemPositionLevel3;

    /**
     * The isEnd flags stop load-more once a short or empty page arrives. The ViewIsShow flags
     * record whether a panel is open, and they guard both the open animation and the close
     * methods.
     */
    private boolean isEnd = false;
    private boolean level2ViewIsShow = false;
    private boolean isEndLevel2 = false;
    private boolean level3ViewIsShow = false;
    private boolean isEndLevel3 = false;

    /**
     * Built only when page 1 brings a recommender with a mobile. While it is null, tapping the
     * recommender area offers to add one instead.
     */
    private MyRecommendInfoDialog infoDialog;
    private MyRecommendInfoDialog.Builder infoDialogBuilder;

    /**
     * Loading indicator shown around the recommender-code submission in showDialog.
     */
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recommend;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void main() {
        // The lists must exist before the adapters are built, since each adapter is given its list
        // once here or in initViewLevel2 and initViewLevel3.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mList = new ArrayList<>();
        mListLevel2 = new ArrayList<>();
        mListLevel3 = new ArrayList<>();
        initView();

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(manager);
        // The adapter's public isEnd and type fields are set directly by initMemberType and
        // initData.
        MyRecommendAdapter adapter = new MyRecommendAdapter(mContext, mList);
        adapter.setOnItemClickListener(new MyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, RecommendInfoModel model) {
                // Members with no referrals of their own have nothing to drill into, so their rows
                // do nothing.
                if(model.recommend<1){
                    return;
                }
                // The panel animates in only on the first pick. Picking another row while it is
                // open just swaps its contents.
                if (!level2ViewIsShow) {
                    rl_level2.setVisibility(View.VISIBLE);
                    tv_levelBack.setVisibility(View.VISIBLE);
                    level2ViewIsShow = true;

                    // view_left_show is used for both the panel and the back label, so they slide
                    // in together.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_left_show);
                    rl_level2.startAnimation(animation);

                    Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.view_left_show);
                    tv_levelBack.startAnimation(animation2);
                }

                tv_nameLevel2.setText(model.user_nicename);
                ImgLoader.display(mContext, model.avatar, rimg_headLevel2);
                // isvip 0 to 3 pick the icon and label, with 2 using ic_vip3 and 3 using ic_vip2,
                // the same pairing as the header. Any other value leaves the previous member's
                // icon and label in place.
                switch (model.isvip) {
                    case 0:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip0);
                        tv_memberTypeLevel2.setText("普通会员");
                        break;
                    case 1:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip1);
                        tv_memberTypeLevel2.setText("群主");
                        break;
                    case 2:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip3);
                        tv_memberTypeLevel2.setText("帮主");
                        break;
                    case 3:
                        img_memberTypeLevel2.setImageResource(R.mipmap.ic_vip2);
                        tv_memberTypeLevel2.setText("盟主");
                        break;
                }
                // Shows the first three and last four characters of the mobile number with four
                // asterisks between, so "13812345678" becomes "138****5678"; a number too short to
                // mask shows "暂无联系方式".
                tv_phoneLevel2.setText(model.mobile != null && model.mobile.length() >= 7
                        ? model.mobile.substring(0, 3) + "****" + model.mobile.substring(model.mobile.length() - 4) : "暂无联系方式");
                tv_recommendNumLevel2.setText("推广：" + model.recommend);

                // Stored before the request so that the reply's member check compares against this
                // pick.
                memberLevel2Id = model.user_login;
                // Restarting at page 1 empties the panel's list and end flags, so the new
                // member's rows replace the previous member's.
                mListLevel2.clear();
                isEndLevel2 = false;
                ((RecommendLevel2Adapter) rv_level2.getAdapter()).isEnd = false;
                rv_level2.getAdapter().notifyDataSetChanged();
                pageLevel2 = 1;
                getDataLevel2(pageLevel2, memberLevel2Id);
            }
        });
        rv.setAdapter(adapter);
        // Load more when scrolling stops with the last adapter position visible and paging not
        // ended. With getItemCount() of N, stopping while position N-1 is visible requests page +
        // 1.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition + 1 == rv.getAdapter().getItemCount() &&
                        !isEnd) {
                    page++;
                    initData(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so the idle check reads the position from the latest
                // frame.
                lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }
        });
        // initMemberType needs the tab views from initView and the adapter set above, so it must
        // come after both. It also issues the first page request for tab 0.
        initMemberType(0);
        initViewLevel2();
        initViewLevel3();
    }

    private void initView() {
        rl_title = findViewById(R.id.rl_title);
        // The title bar gets a top margin equal to the status bar height so it sits below the
        // status bar.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        rl_title.setLayoutParams(layoutParams);

        tv_inv = findViewById(R.id.tv_inv);
        ll_myRecommend = findViewById(R.id.ll_myRecommend);
        rimg_head = findViewById(R.id.rimg_head);
        img_memberType = findViewById(R.id.img_memberType);
        img_recommendType = findViewById(R.id.img_recommendType);
        tv_memberType = findViewById(R.id.tv_memberType);
        tv_name = findViewById(R.id.tv_name);
        tv_myInvCode = findViewById(R.id.tv_myInvCode);
        tv_recommendNum = findViewById(R.id.tv_recommendNum);
        rv = findViewById(R.id.rv);
        tv_member1 = findViewById(R.id.tv_member1);
        tv_member2 = findViewById(R.id.tv_member2);
        tv_member3 = findViewById(R.id.tv_member3);
        tv_member4 = findViewById(R.id.tv_member4);
        tv_levelBack = findViewById(R.id.tv_levelBack);
        fl_root = findViewById(R.id.fl_root);
        fl_list = findViewById(R.id.fl_list);
        // All tab, invite, back-label and recommender-area clicks go through onClick.
        tv_member1.setOnClickListener(this);
        tv_member2.setOnClickListener(this);
        tv_member3.setOnClickListener(this);
        tv_member4.setOnClickListener(this);
        tv_inv.setOnClickListener(this);
        tv_levelBack.setOnClickListener(this);
        ll_myRecommend.setOnClickListener(this);
    }

    private void initData(final int pageIndex) {
        // The tab is captured when the request is made. With the check in onSuccess, this discards
        // a page fetched for a tab the user has since left.
        final int pageType = type;
        MainHttpUtil.myRecommend(pageIndex, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A page asked for under a tab that has since been left is dropped.
                if (pageType != type) {
                    return;
                }
                if (code == 0) {
                    // info[0] holds the JSON body. Only code 0 is handled; other codes leave the
                    // screen unchanged.
                    RecommendModel model = new Gson().fromJson(info[0], RecommendModel.class);
                    // Only page 1 refreshes the header: the avatar (skipped when null or a single
                    // character), name, referral count, invitation code and member badge.
                    if (pageIndex == 1) {
                        if (model.avatar != null&&model.avatar.length()>1) {
                            ImgLoader.display(mContext, model.avatar, rimg_head);
                        }
                        tv_name.setText(model.user_nicename);
                        tv_recommendNum.setText("推荐：" + model.recommend);
                        tv_myInvCode.setText("我的邀请码：" + model.user_login);
                        switch (model.isvip) {
                            case 0:
                                img_memberType.setImageResource(R.mipmap.ic_vip0);
                                tv_memberType.setText("普通会员");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_0);
                                break;
                            case 1:
                                img_memberType.setImageResource(R.mipmap.ic_vip1);
                                tv_memberType.setText("群主");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_1);
                                break;
                            case 2:
                                img_memberType.setImageResource(R.mipmap.ic_vip3);
                                tv_memberType.setText("帮主");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_3);

                                break;
                            case 3:
                                img_memberType.setImageResource(R.mipmap.ic_vip2);
                                tv_memberType.setText("盟主");
                                tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_2);
                                break;
                        }
                        // The recommender's badge uses the same isvip-to-icon pairing as the
                        // user's.
                        switch (model.my_recommender.isvip) {
                            case 0:
                                img_recommendType.setImageResource(R.mipmap.ic_vip0);
                                break;
                            case 1:
                                img_recommendType.setImageResource(R.mipmap.ic_vip1);
                                break;
                            case 2:
                                img_recommendType.setImageResource(R.mipmap.ic_vip3);
                                break;
                            case 3:
                                img_recommendType.setImageResource(R.mipmap.ic_vip2);
                                break;
                        }
                        // A recommender without a mobile leaves infoDialog as it was. A user who
                        // has never had one therefore gets the add-recommender prompt in
                        // showInfoDialog.
                        if (model.my_recommender.mobile != null) {
                            initRecommendInfoDialog(model.my_recommender);
                        }
                        // Hidden on every first page, and shown again just below only when the tab
                        // has no rows at all.
                        fl_root.setVisibility(View.GONE);
                    }


                    // Paging treats 20 rows as a full page. An empty page 1 hides the list, shows
                    // fl_root and appends nothing. Page 1 with 1 to 19 rows, or a later page with
                    // 0 rows, marks the end. Anything else, such as page 1 of 20 rows or page 3 of
                    // 7, leaves isEnd false. A short later page is therefore followed by one more
                    // request, which returns 0 rows and ends paging.
                    if (pageIndex == 1 && model.data.size()==0){
                        fl_list.setVisibility(View.GONE);
                        fl_root.setVisibility(View.VISIBLE);
                    }else {
                        if (pageIndex == 1 && model.data.size()<20){
                            fl_list.setVisibility(View.VISIBLE);
                            MyRecommendAdapter adapter = (MyRecommendAdapter) rv.getAdapter();
                            isEnd = true;
                            adapter.isEnd = true;
                            // Refreshes position mList.size(), the slot just past the rows held
                            // before this page, after the end flag changes. The new rows are
                            // appended below.
                            rv.getAdapter().notifyItemChanged(mList.size());
                        } else if (pageIndex > 1 && model.data.size() == 0) {
                            fl_list.setVisibility(View.VISIBLE);
                            MyRecommendAdapter adapter = (MyRecommendAdapter) rv.getAdapter();
                            isEnd = true;
                            adapter.isEnd = true;
                            rv.getAdapter().notifyItemChanged(mList.size());
                        } else {
                            fl_list.setVisibility(View.VISIBLE);
                            // When more pages may follow, the slot past the old rows is reported
                            // removed before the new rows are appended and the whole list is
                            // refreshed.
                            rv.getAdapter().notifyItemRemoved(mList.size());
                        }
                        for (RecommendInfoModel item : model.data) {
                            mList.add(item);
                        }
                        rv.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Tapping the active tab returns early so the list is not reloaded. Any switch reloads
        // page 1 and closes both panels.
        if (view == tv_member1) {
            if (type == 0) {
                return;
            }
            initMemberType(0);
            closeLevel2View();
            closeLevel3View();
        } else if (view == tv_member2) {
            if (type == 1) {
                return;
            }
            initMemberType(1);
            closeLevel2View();
            closeLevel3View();
        } else if (view == tv_member3) {
            if (type == 3) {
                return;
            }
            initMemberType(3);
            closeLevel2View();
            closeLevel3View();
        } else if (view == tv_member4) {
            if (type == 2) {
                return;
            }
            initMemberType(2);
            closeLevel2View();
            closeLevel3View();
        } else if (view == tv_inv) {
            startActivity(new Intent(mContext, InvitationActivity.class));
        } else if (view == tv_levelBack) {
            if (level3ViewIsShow) {
                closeLevel3View();
            } else if (level2ViewIsShow) {
                closeLevel2View();
            }
        } else if (view == ll_myRecommend) {
            showInfoDialog();
        }
    }

    /**
     * Resets all four tabs to the plain style, then highlights the one for the new type. The
     * parameter shadows the field, hence this.type below.
     */
    private void initMemberType(int type) {
        tv_member1.setTextColor(getResources().getColor(R.color.color_33));
        tv_member1.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member2.setTextColor(getResources().getColor(R.color.color_33));
        tv_member2.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member3.setTextColor(getResources().getColor(R.color.color_33));
        tv_member3.setBackgroundColor(getResources().getColor(R.color.white));
        tv_member4.setTextColor(getResources().getColor(R.color.color_33));
        tv_member4.setBackgroundColor(getResources().getColor(R.color.white));

        // The field must be set before initData, which captures it as the request's tab. Clearing
        // mList and the end flags first lets the new tab start empty at page 1.
        mList.clear();
        page = 1;
        this.type = type;
        MyRecommendAdapter adapter = (MyRecommendAdapter) rv.getAdapter();
        adapter.isEnd = false;
        isEnd = false;
        adapter.type = type;
        rv.getAdapter().notifyDataSetChanged();
        initData(page);

        // Type 2 highlights tv_member4 and type 3 highlights tv_member3, matching the tab mapping
        // in onClick.
        switch (this.type) {
            case 0:
                tv_member1.setTextColor(getResources().getColor(R.color.white));
                tv_member1.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 1:
                tv_member2.setTextColor(getResources().getColor(R.color.white));
                tv_member2.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 2:
                tv_member4.setTextColor(getResources().getColor(R.color.white));
                tv_member4.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
            case 3:
                tv_member3.setTextColor(getResources().getColor(R.color.white));
                tv_member3.setBackgroundColor(getResources().getColor(R.color.color_d1));
                break;
        }
    }

    private void initViewLevel2() {
        rl_level2 = findViewById(R.id.rl_level2);
        ll_leftLevel2 = findViewById(R.id.ll_leftLevel2);
        rimg_headLevel2 = findViewById(R.id.rimg_headLevel2);
        tv_nameLevel2 = findViewById(R.id.tv_nameLevel2);
        tv_memberTypeLevel2 = findViewById(R.id.tv_memberTypeLevel2);
        tv_recommendNumLevel2 = findViewById(R.id.tv_recommendNumLevel2);
        tv_phoneLevel2 = findViewById(R.id.tv_phoneLevel2);
        img_memberTypeLevel2 = findViewById(R.id.img_memberTypeLevel2);
        rv_level2 = findViewById(R.id.rv_level2);
        // Returning true consumes touches that reach the panel itself, so taps and drags on it do
        // not fall through to the main list beneath.
        rl_level2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        rv_level2.setLayoutManager(manager2);
        // The level-2 adapter reuses MyRecommendAdapter's click-listener type. Its row clicks open
        // the level-3 panel.
        RecommendLevel2Adapter adapter = new RecommendLevel2Adapter(mContext, mListLevel2, 2);
        adapter.setOnItemClickListener(new MyRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, RecommendInfoModel model) {
                if(model.recommend<1){
                    return;
                }
                // Opening level 3 slides the list and the member card in from opposite sides. Both
                // stay visible until closeLevel3View runs.
                if (!level3ViewIsShow) {
                    rv_level3.setVisibility(View.VISIBLE);
                    ll_userLevel3.setVisibility(View.VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_left_show);
                    rv_level3.startAnimation(animation);

                    Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.view_right_show);
                    ll_userLevel3.startAnimation(animation2);

                    level3ViewIsShow = true;
                }
                tv_nameLevel3.setText(model.user_nicename);
                ImgLoader.display(mContext, model.avatar, rimg_headLevel3);
                switch (model.isvip) {
                    case 0:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip0);
                        tv_memberTypeLevel3.setText("普通会员");
                        break;
                    case 1:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip1);
                        tv_memberTypeLevel3.setText("群主");
                        break;
                    case 2:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip3);
                        tv_memberTypeLevel3.setText("帮主");
                        break;
                    case 3:
                        img_memberTypeLevel3.setImageResource(R.mipmap.ic_vip2);
                        tv_memberTypeLevel3.setText("盟主");
                        break;
                }
                tv_phoneLevel3.setText(model.mobile != null && model.mobile.length() >= 7
                        ? model.mobile.substring(0, 3) + "****" + model.mobile.substring(model.mobile.length() - 4) : "暂无联系方式");
                tv_recommendNumLevel3.setText("推广：" + model.recommend);
                memberLevel3Id = model.user_login;
                // As with level 2, mListLevel3 and its end flags are reset when a new member is
                // picked.
                mListLevel3.clear();
                isEndLevel3 = false;
                ((RecommendLevel2Adapter) rv_level3.getAdapter()).isEnd = false;
                rv_level3.getAdapter().notifyDataSetChanged();
                pageLevel3 = 1;
                getDataLevel3(pageLevel3, memberLevel3Id);
            }
        });
        rv_level2.setAdapter(adapter);
        // Same load-more rule as the main list, keyed to the member picked for level 2.
        rv_level2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPositionLevel2 + 1 == rv_level2.getAdapter().getItemCount() &&
                        !isEndLevel2) {
                    pageLevel2++;
                    getDataLevel2(pageLevel2, memberLevel2Id);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPositionLevel2 = manager2.findLastVisibleItemPosition();
            }
        });
    }

    private void initViewLevel3() {
        ll_userLevel3 = findViewById(R.id.ll_userLevel3);
        rimg_headLevel3 = findViewById(R.id.rimg_headLevel3);
        tv_nameLevel3 = findViewById(R.id.tv_nameLevel3);
        tv_memberTypeLevel3 = findViewById(R.id.tv_memberTypeLevel3);
        tv_recommendNumLevel3 = findViewById(R.id.tv_recommendNumLevel3);
        tv_phoneLevel3 = findViewById(R.id.tv_phoneLevel3);
        img_memberTypeLevel3 = findViewById(R.id.img_memberTypeLevel3);

        rv_level3 = findViewById(R.id.rv_level3);
        LinearLayoutManager manager3 = new LinearLayoutManager(mContext);
        rv_level3.setLayoutManager(manager3);
        RecommendLevel2Adapter adapter = new RecommendLevel2Adapter(mContext, mListLevel3, 3);
        rv_level3.setAdapter(adapter);
        // No click listener is set on the level-3 adapter, so drilling stops at this depth.
        rv_level3.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPositionLevel3 + 1 == rv_level3.getAdapter().getItemCount() &&
                        !isEndLevel3) {
                    pageLevel3++;
                    getDataLevel3(pageLevel3, memberLevel3Id);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPositionLevel3 = manager3.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Fetches one page of a member's referrals for the level-2 panel.
     */
    private void getDataLevel2(final int pageIndex, String memberId) {
        if (memberId == null) {
            return;
        }
        MainHttpUtil.getSubordinate(pageIndex, memberId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A reply for a member picked before the current one is dropped.
                if (!memberId.equals(memberLevel2Id)) {
                    return;
                }
                if (code == 0) {
                    RecommendDataModel model = new Gson().fromJson(info[0], RecommendDataModel.class);

                    // An empty first page leaves the panel showing an empty list without marking
                    // the end. The other cases follow the same 20-row paging rule as initData.
                    if (pageIndex == 1 && model.data.size() == 0) {
                        return;
                    }
                    if (pageIndex == 1 && model.data.size() < 20) {
                        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level2.getAdapter();
                        isEndLevel2 = true;
                        adapter.isEnd = true;
                        rv_level2.getAdapter().notifyItemChanged(mListLevel2.size());
                    } else if (pageIndex > 1 && model.data.size() == 0) {
                        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level2.getAdapter();
                        isEndLevel2 = true;
                        adapter.isEnd = true;
                        rv_level2.getAdapter().notifyItemChanged(mListLevel2.size());
                    } else {
                        rv_level2.getAdapter().notifyItemRemoved(mListLevel2.size());
                    }
                    for (RecommendInfoModel item : model.data) {
                        mListLevel2.add(item);
                    }
                    rv_level2.getAdapter().notifyDataSetChanged();
                } else {
                    // A non-zero code shows the server's message and changes nothing.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // A network failure only shows a toast; the list and flags are left as they were.
                ToastUtil.show("请求失败，请返回重试！");
            }
        });
    }

    /**
     * Level-3 counterpart of getDataLevel2. It checks replies against memberLevel3Id and fills
     * mListLevel3 and rv_level3.
     */
    private void getDataLevel3(final int pageIndex, String memberId) {
        if (memberId == null) {
            return;
        }
        MainHttpUtil.getSubordinate(pageIndex, memberId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (!memberId.equals(memberLevel3Id)) {
                    return;
                }
                if (code == 0) {
                    RecommendDataModel model = new Gson().fromJson(info[0], RecommendDataModel.class);
                    if (pageIndex == 1 && model.data.size() == 0) {
                        return;
                    }

                    if (pageIndex == 1 && model.data.size() < 20) {
                        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level3.getAdapter();
                        isEndLevel3 = true;
                        adapter.isEnd = true;
                        rv_level3.getAdapter().notifyItemChanged(mListLevel3.size());
                    } else if (pageIndex > 1 && model.data.size() == 0) {
                        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level3.getAdapter();
                        isEndLevel3 = true;
                        adapter.isEnd = true;
                        rv_level3.getAdapter().notifyItemChanged(mListLevel3.size());
                    } else {
                        rv_level3.getAdapter().notifyItemRemoved(mListLevel3.size());
                    }
                    for (RecommendInfoModel item : model.data) {
                        mListLevel3.add(item);
                    }
                    rv_level3.getAdapter().notifyDataSetChanged();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("请求失败，请返回重试！");
            }
        });
    }

    /**
     * Back closes level 3, then level 2, and only leaves the activity when neither panel is open.
     */
    @Override
    public void onBackPressed() {
        if (level3ViewIsShow) {
            closeLevel3View();
        } else if (level2ViewIsShow) {
            closeLevel2View();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the level-2 list state and slides the panel and back label out. Each view is set to
     * GONE in its animation's onAnimationEnd, so it stays on screen until its animation finishes.
     */
    private void closeLevel2View() {
        if (!level2ViewIsShow) {
            return;
        }
        mListLevel2.clear();
        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level2.getAdapter();
        isEndLevel2 = false;
        adapter.isEnd = false;
        pageLevel2 = 1;

        if (rl_level2.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_level2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_level2.startAnimation(animation);
        }

        if (tv_levelBack.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_levelBack.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tv_levelBack.startAnimation(animation);
        }
        // The flag drops as soon as the hide animations start, not when they end.
        level2ViewIsShow = false;
    }

    /**
     * Same reset and slide-out for level 3, with the list and the member card leaving in opposite
     * directions.
     */
    private void closeLevel3View() {
        if (!level3ViewIsShow) {
            return;
        }
        mListLevel3.clear();
        RecommendLevel2Adapter adapter = (RecommendLevel2Adapter) rv_level3.getAdapter();
        isEndLevel3 = false;
        adapter.isEnd = false;
        pageLevel3 = 1;

        if (rv_level3.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_right_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rv_level3.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rv_level3.startAnimation(animation);
        }

        if (ll_userLevel3.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.view_left_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_userLevel3.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ll_userLevel3.startAnimation(animation);
        }
        level3ViewIsShow = false;
    }

    /**
     * Builds and keeps one dialog for the recommender. It is rebuilt each time page 1 arrives with
     * a recommender mobile.
     */
    private void initRecommendInfoDialog(RecommendModel.MyRecommendInfoModel model) {
        infoDialogBuilder = new MyRecommendInfoDialog.Builder(MyRecommendActivity.this, model);
        infoDialog = infoDialogBuilder.create();
        infoDialog.setCancelable(true);
    }

    /**
     * Shows the recommender dialog when one exists. Otherwise it asks whether to add a recommender
     * and, on confirm, opens the input dialog in showDialog.
     */
    private void showInfoDialog() {
        if (infoDialog != null) {
            infoDialog.show();
        } else {
            DialogUitl.showSimpleDialog(mContext, "您还没有推荐人！可以手动添加推荐人，是否现在添加？", "取消", "添加", true,
                    true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            showDialog();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under the "myRecommend" and "getSubordinate" tags before the
        // base teardown runs.
        MainHttpUtil.cancel("myRecommend");
        MainHttpUtil.cancel("getSubordinate");
        super.onDestroy();
    }

    /**
     * Shows the loading indicator first, then the input dialog. Each confirm with text submits it
     * through setRecommendCode.
     */
    private void showDialog() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        DialogUitl.showSimpleInputDialog(mContext, "添加推荐人", "请输入推荐码或手机号", 0, 13, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // Empty input shows a toast and returns without submitting.
                if (content.length() == 0) {
                    ToastUtil.show("请输入推荐码或手机号");
                    return;
                }
                MainHttpUtil.setRecommendCode(content, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The indicator is dismissed on every reply. On success, the current tab
                        // reloads from page 1, which refreshes the header and can build
                        // infoDialog, and the input dialog closes. On a failure code, the input
                        // dialog stays open and the server message is shown.
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            ToastUtil.show("填写成功");
                            initMemberType(type);
                            dialog.dismiss();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        ToastUtil.show("网络链接失败！请稍后再试。");
                    }
                });
            }
        });
    }
}

/*
 * Builds a user profile screen: a collapsing header filled from a user-home request, a two-tab
 * pager of the user's works and liked items, and a side drawer of shortcuts that gestures cannot
 * open. init() must run first to bind views and wire listeners. loadData() then requests the
 * profile for mToUid, which setToUid must have set beforehand, and creates the current tab's page
 * holder on first use. Drawer item clicks only record a choice in layoutType and close the drawer;
 * the drawer-closed callback reads that field to open the chosen screen. Server replies reach
 * showData, which shows or hides owner-only controls by comparing uids, and are passed on to the
 * ActionListener.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.ContactsNotesActivity;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.FansActivity;
import com.pelbelia.main.activity.FollowActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.main.activity.PhotoFrameActivity;
import com.pelbelia.main.activity.ShopDetailActivity;
import com.pelbelia.main.activity.UserBackgroundImgActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.activity.union.MerchantOrderListActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.identity.BusinessAgentActivity;
import com.pelbelia.main.identity.BusinessListActivity;
import com.pelbelia.main.live.AnchorCenterActivity;
import com.pelbelia.main.live.LiveShopActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.shop.MyShopActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own app bar offset listener, as the works page's count listener and as the click
 * handler for every bound button, with onClick dispatching on the clicked view's id.
 */
public class UserHomeViewHolder extends AbsMainViewHolder implements AppBarLayout.OnOffsetChangedListener, UserWorkViewHolder.ActionListener, View.OnClickListener {

    /**
     * Sizes both mViewHolders and mViewList; the titles array built in init has exactly two
     * entries to match.
     */
    private static final int PAGE_COUNT = 2;
    private AppBarLayout mAppBarLayout;
    private View mContent;
    private ImageView mBg;
    private TextView mTitleView;
    private RoundedImageView mAvatar;
    private TextView mName;
    private TextView mIdVal;
    private TextView mSign;
    private ImageView img_sex;
    private TextView mAge;
    private TextView mCity;
    private TextView mZanNum;
    private TextView mFansNum;
    private TextView mFollowNum;
    private ViewGroup mOptionGroup;
    private ViewGroup option_group2;
    private View mBtnShop;
    private TextView mShopName;
    private TextView tv_live;
    private TextView tv_merchant;
    private LinearLayout ll_my_hot;
    private ViewPager mViewPager;
    /**
     * One empty FrameLayout per tab, created in init; page holders are attached into these only
     * when their tab is first loaded.
     */
    private List<FrameLayout> mViewList;
    private MagicIndicator mIndicator;
    /**
     * Page holders indexed by tab position; a null slot means that tab has not been loaded yet,
     * and loadPageData fills it.
     */
    private AbsMainViewHolder[] mViewHolders;
    private UserWorkViewHolder mWorkViewHolder;
    private UserLikeViewHolder mLikeViewHolder;
    /**
     * Title views captured inside getTitleView so showData can append counts to them; they stay
     * null until the navigator has built its titles.
     */
    private TextView mWorkCountTextView;
    private TextView mLikeCountTextView;
    /**
     * uid of the profile being shown; compared with the logged-in uid to decide which owner-only
     * controls appear and which clicks are allowed.
     */
    private String mToUid;
    private String mWorkString;
    private String mLikeString;
    /**
     * Last alpha given to the title view, kept so onOffsetChanged only touches the view when the
     * value actually changes.
     */
    private float mRate;
    protected ProcessResultUtil mProcessResultUtil;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Built on the first loadData and reused by later reloads; release() clears it so the next
     * loadData builds a fresh one.
     */
    private HttpCallback mGetUserHomeCallback;
    /**
     * Last parsed profile, null until the first successful response; the background-image click
     * checks for that before reading it.
     */
    private UserBean mUserBean;
    private ActionListener mActionListener;
    /**
     * Built once in checkPermission and passed with every permission request as the action that
     * opens the merchant join screen.
     */
    private Runnable mStartRunnable;
    private ImageView img_edit;
    private TextView member_type;
    private TextView friend_num;
    private DrawerLayout drawer_layout;
    private NavigationView navigation_view;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;
    private LinearLayout ll_6;
    private LinearLayout ll_7;
    private LinearLayout ll_8;
    /**
     * Pending drawer choice: 0 means none, 1 to 7 are set by the ll_1 to ll_7 clicks and acted on
     * in onDrawerClosed; showNavi and closeNavi reset it to 0 so a plain close opens nothing.
     */
    private int layoutType = 0;
    private RelativeLayout rl_shop;
    private RoundedImageView img_shop;
    private TextView tv_shopName;
    private TextView tv_shopNum;
    private int vipLevel;
    private String realName;

    public UserHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home;
    }

    @Override
    public void init() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // The cast requires the hosting context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        mProcessResultUtil = new ProcessResultUtil((FragmentActivity) mContext);
        mWorkString = WordUtil.getString(R.string.user_work);
        mLikeString = WordUtil.getString(R.string.user_like);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        // Registering this holder is what drives the title fade in onOffsetChanged while the
        // header collapses.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mContent = findViewById(R.id.content);
        mBg = findViewById(R.id.bg_img);
        mTitleView = findViewById(R.id.titleView);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mIdVal = findViewById(R.id.id_val);
        mSign = findViewById(R.id.sign);
        member_type = findViewById(R.id.member_type);
        img_sex = findViewById(R.id.img_sex);
        mAge = findViewById(R.id.age);
        mCity = findViewById(R.id.city);
        mZanNum = findViewById(R.id.zan_num);
        mFansNum = findViewById(R.id.fans_num);
        mFollowNum = findViewById(R.id.follow_num);
        mOptionGroup = findViewById(R.id.option_group);
        option_group2 = findViewById(R.id.option_group2);
        mBtnShop = findViewById(R.id.btn_shop);
        mShopName = findViewById(R.id.shop_name);
        ll_my_hot = findViewById(R.id.ll_my_hot);
        tv_live = findViewById(R.id.tv_live);
        tv_merchant = findViewById(R.id.tv_merchant);
        img_edit = findViewById(R.id.img_edit);
        friend_num = findViewById(R.id.friend_num);
        drawer_layout = findViewById(R.id.drawer_layout);
        navigation_view = findViewById(R.id.navigation_view);
        rl_shop = findViewById(R.id.rl_shop);
        img_shop = findViewById(R.id.img_shop);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_shopNum = findViewById(R.id.tv_shopNum);
        img_edit.setOnClickListener(this);
        member_type.setOnClickListener(this);
        mBg.setOnClickListener(this);
        tv_live.setOnClickListener(this);
        tv_merchant.setOnClickListener(this);
        mBtnShop.setOnClickListener(this);
        findViewById(R.id.btn_fans).setOnClickListener(this);
        findViewById(R.id.btn_follow).setOnClickListener(this);
        findViewById(R.id.btn_friend).setOnClickListener(this);
        mViewPager = findViewById(R.id.viewPager);
        // With only two tabs, a limit of one keeps the neighbouring page alive, so both pages stay
        // attached once created.
        mViewPager.setOffscreenPageLimit(1);
        mViewHolders = new AbsMainViewHolder[PAGE_COUNT];
        mViewList = new ArrayList<>();
        FrameLayout frameLayout;
        // The loop only creates empty, full-size containers; page content is created on demand by
        // loadPageData.
        for (int i = 0; i < PAGE_COUNT; i++) {
            frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection reloads that tab, creating its holder on the first visit; moving
                // to any tab other than 0 reports notWork=false to the listener regardless of real
                // counts.
                loadPageData(position);
                if (position != 0) {
                    if (mActionListener != null) {
                        mActionListener.onWorkCountChanged(false);
                    }
                }
            }
        });
        mIndicator = findViewById(R.id.indicator);
        final String[] titles = new String[]{mWorkString, mLikeString};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Unselected titles use a fixed ARGB colour and the selected one uses the
                // textColor resource; ColorTransitionPagerTitleView blends between the two while
                // swiping.
                simplePagerTitleView.setNormalColor(0xff73737a);
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.textColor));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                if (index == 0) {
                    mWorkCountTextView = simplePagerTitleView;
                } else if (index == 1) {
                    mLikeCountTextView = simplePagerTitleView;
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setXOffset(DpUtil.dp2px(5));
                linePagerIndicator.setLineHeight(DpUtil.dp2px(2));
                linePagerIndicator.setRoundRadius(DpUtil.dp2px(1));
                linePagerIndicator.setColors(ContextCompat.getColor(mContext, R.color.textColor));
                return linePagerIndicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider draws nothing but reports a 60dp intrinsic width, so SHOW_DIVIDER_MIDDLE
        // leaves a 60dp gap between the two titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DpUtil.dp2px(60);
            }
        });
        // Binding forwards pager scroll and selection events to the indicator so the line and
        // title colours follow the swipe.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // Locked closed, the drawer cannot be opened by edge swipes; openDrawer in showNavi still
        // opens it in code.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Navigation waits until the drawer has finished closing; layoutType 0 matches no
                // case, so a close without a pending choice does nothing.
                switch (layoutType) {
                    case 1://我的钱包
                        mContext.startActivity(new Intent(mContext, WalletDetailsActivity.class));
                        break;
                    case 2://我的商城
                        // When canClick() returns false the pending choice is dropped and no
                        // screen opens.
                        if (!canClick()) {
                            return;
                        }
                        if (CommonAppConfig.getInstance().isLogin()) {
                            // The URL carries the uid read from shared preferences together with
                            // getSign(), which hashes that same stored uid.
                            String shopUrl = CommonAppConfig.SHOP_HOST + "/index.php?g=Appapi&m=PreferredShop&a=home&islogin=1&uid="
                                    + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
                            WebViewActivity.forward2(mContext, shopUrl);
                        }else {
                            Intent intent = new Intent();
                            // Logged-out users get an implicit intent identified only by its
                            // action string, so the system resolves the login screen from
                            // whichever activity declares that action.
                            intent.setAction("com.sjzc.century.activity.login");
                            mContext.startActivity(intent);
                        }
                        break;
                    case 3://门店订单
                        Intent storeOrders = new Intent(mContext, MerchantOrderListActivity.class);
                        // Both order screens receive -1 as their order type extra; the caller-type
                        // extras differ by key name between the two screens.
                        storeOrders.putExtra("OrderType", -1);
                        storeOrders.putExtra("IsUser", 2);
                        mContext.startActivity(storeOrders);
                        break;
                    case 4://直播商城订单
                        Intent liveOrders = new Intent(mContext, GoodsOrderActivity.class);
                        liveOrders.putExtra("userType", 2);
                        liveOrders.putExtra("orderType", -1);
                        mContext.startActivity(liveOrders);
                        break;
                    case 5://我的笔记
                        Intent notes = new Intent(mContext, ContactsNotesActivity.class);
                        mContext.startActivity(notes);
                        break;
                    case 6://生意助手
                        // Here the uid comes from CommonAppConfig while getSign() hashes the uid
                        // stored in preferences; the nickname and avatar come from the cached
                        // logged-in user bean, not from mUserBean.
                        String url = "http://im.example/?uid=" + CommonAppConfig.getInstance().getUid() + "&name=" +
                                CommonAppConfig.getInstance().getUserBean().getUserNiceName() + "&sign=" + getSign() +
                                "&avatar=" + CommonAppConfig.getInstance().getUserBean().getAvatar();
                        WebViewActivity.forward(mContext, url);
                        break;
                    case 7://更多
                        MoreActivity.forward(mContext);
                        break;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        ViewGroup.LayoutParams linearParams = navigation_view.getLayoutParams();
        // Sets the drawer to two thirds of the screen width, multiplying before the integer
        // division: a 1080px screen gives 1080 * 2 / 3 = 720px.
        linearParams.width = SystemUtils.getScreenWidth(mContext) * 2 / 3;
        navigation_view.setLayoutParams(linearParams);
        initNaviView();
    }

    private void initNaviView() {
        {
            // Entries ll_1 to ll_7 all route through onClick, which stores a choice and closes the
            // drawer.
            ll_1 = findViewById(R.id.ll_1);
            ll_1.setOnClickListener(this);
            ll_2 = findViewById(R.id.ll_2);
            ll_2.setOnClickListener(this);
            ll_3 = findViewById(R.id.ll_3);
            ll_3.setOnClickListener(this);
            ll_4 = findViewById(R.id.ll_4);
            ll_4.setOnClickListener(this);
            ll_5 = findViewById(R.id.ll_5);
            ll_5.setOnClickListener(this);
            ll_6 = findViewById(R.id.ll_6);
            ll_6.setOnClickListener(this);
            ll_7 = findViewById(R.id.ll_7);
            ll_7.setOnClickListener(this);
            ll_8 = findViewById(R.id.ll_8);
            ll_8.setOnClickListener(this);
            // The eighth entry gets a click listener like the others but starts hidden.
            ll_8.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early without loading when init has not built mViewHolders, when the position has no
     * container, or when the position is neither 0 nor 1.
     */
    private void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        // Example: the first visit to tab 1 finds a null slot, builds a UserLikeViewHolder inside
        // mViewList.get(1), caches it, attaches it and then loads it; later visits reuse the
        // cached holder.
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList != null && position < mViewList.size()) {
                FrameLayout frameLayout = mViewList.get(position);
                if (frameLayout == null) {
                    return;
                }
                if (position == 0) {
                    mWorkViewHolder = new UserWorkViewHolder(mContext, frameLayout, mToUid);
                    // Only the works holder gets this listener, so only it reports counts back
                    // through onWorkCountChanged.
                    mWorkViewHolder.setActionListener(UserHomeViewHolder.this);
                    vh = mWorkViewHolder;
                } else if (position == 1) {
                    mLikeViewHolder = new UserLikeViewHolder(mContext, frameLayout, mToUid);
                    vh = mLikeViewHolder;
                }
                if (vh == null) {
                    return;
                }
                mViewHolders[position] = vh;
                // Attaching and subscribing to the activity lifecycle happen once, at creation;
                // cached holders skip straight to loadData.
                vh.addToParent();
                vh.subscribeActivityLifeCycle();
            } else {
                return;
            }
        }
        // Runs on every tab selection and every profile reload, so pages refresh each time they
        // are shown.
        vh.loadData();
    }

    @Override
    public void loadData() {
        // With no target uid set, neither the profile request nor any page load happens.
        if (TextUtils.isEmpty(mToUid)) {
            return;
        }
        if (mGetUserHomeCallback == null) {
            mGetUserHomeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Only code 0 with at least one info entry is handled; other codes and empty
                    // arrays change nothing on screen.
                    if (code == 0) {
                        if (info.length > 0) {
                            UserBean bean = JSON.parseObject(info[0], UserBean.class);
                            // Stores the card flag as a string under the userIsOil preference key
                            // before the views are updated.
                            SpUtil.getInstance().setStringValue("userIsOil", String.valueOf(bean.getIs_card()));//是否有加油卡
                            showData(bean);
                            if (mActionListener != null) {
                                mActionListener.onUserInfoChanged(bean);
                            }
                        }
                    }
                }
            };
        }
        // The profile request and the current tab's page load start together; the page load does
        // not wait for the profile response.
        MainHttpUtil.getUserHome(mToUid, mGetUserHomeCallback);
        if (mViewPager != null) {
            loadPageData(mViewPager.getCurrentItem());
        }
    }

    private void showData(UserBean u) {
        mUserBean = u;
        if (mBg != null) {
            // An empty background URL leaves whatever image is already shown in place; otherwise
            // the bundled default is used if loading fails.
            if (!TextUtils.isEmpty(u.getBackground_url())) {
                ImgLoader.displayWithError(mContext, u.getBackground_url(), mBg, R.mipmap.ic_user_home_bg);
            }
        }
        if (mTitleView != null) {
            mTitleView.setText(u.getUserNiceName());
        }
        if (mAvatar != null) {
            ImgLoader.displayAvatar(mContext, u.getAvatar(), mAvatar);
        }
        if (mName != null) {
            mName.setText(u.getUserNiceName());
        }
        if (mIdVal != null) {
            mIdVal.setText("ID:" + u.getId());
        }
        if (mSign != null) {
            mSign.setText(u.getSignature());
        }
        // The membership label is visible only on the logged-in user's own profile and shows the
        // identity name from the response.
        if (member_type != null && mToUid.equals(CommonAppConfig.getInstance().getUid())) {
            member_type.setVisibility(View.VISIBLE);
            member_type.setText(u.getIdentity_name());
        } else {
            member_type.setVisibility(View.GONE);
        }
        if (img_sex != null) {
            // A sex value of 1 picks one icon; any other value, including 0, picks the other.
            img_sex.setImageResource(u.getSex() == 1 ? R.mipmap.ic_sex_1 : R.mipmap.ic_sex_0);
        }
        if (mAge != null) {
            mAge.setText(u.getAge());
        }
        if (mCity != null) {
            mCity.setText(u.getCity());
        }
        if (mZanNum != null) {
            mZanNum.setText(String.valueOf(u.getPraise()));
        }
        if (mFansNum != null) {
            mFansNum.setText(String.valueOf(u.getFans()));
        }
        if (mFollowNum != null) {
            mFollowNum.setText(String.valueOf(u.getFollows()));
        }
        if (friend_num != null) {
            friend_num.setText(String.valueOf(u.getFriends()));
        }
        if (mWorkCountTextView != null) {
            // The tab titles become the label, a space and the count, so a label "Works" with 12
            // videos reads "Works 12"; nothing is written if the titles are not built yet.
            mWorkCountTextView.setText(mWorkString + " " + u.getWorkVideos());
        }
        if (mLikeCountTextView != null) {
            mLikeCountTextView.setText(mLikeString + " " + u.getLikeVideos());
        }
        // The shop button follows getIsShop, and its visibility is only changed when it differs
        // from the current state.
        if (u.getIsShop() == 1) {//是否是商家
            if (mBtnShop != null && mBtnShop.getVisibility() != View.VISIBLE) {
                mBtnShop.setVisibility(View.VISIBLE);
            }
            if (mShopName != null) {
                mShopName.setText(u.getShopName());
            }
        } else {
            if (mBtnShop != null && mBtnShop.getVisibility() != View.GONE) {
                mBtnShop.setVisibility(View.GONE);
            }
        }

        // This owner check compares the returned id rather than mToUid and also requires a login;
        // the merchant label is chosen from getIs_shop, a different getter from the one above.
        if (CommonAppConfig.getInstance().getUid().equals(mUserBean.getId()) && CommonAppConfig.getInstance().isLogin()) {
            ll_my_hot.setVisibility(View.VISIBLE);
            img_edit.setVisibility(View.VISIBLE);
            if (mUserBean.getIs_shop() == 1) {
                tv_merchant.setText("线下医馆");
            } else {
                tv_merchant.setText("申请商家");
            }
        } else {
            img_edit.setVisibility(View.GONE);
            ll_my_hot.setVisibility(View.GONE);
        }
        // The live-shop card appears only when a room number id is present, and its click listener
        // is attached only in that case.
        if (TextUtils.isEmpty(mUserBean.getRoom_number_id())) {
            rl_shop.setVisibility(View.GONE);
        } else {
            rl_shop.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, mUserBean.getRoom_img(), img_shop);
            tv_shopName.setText(mUserBean.getRoom_autograph());
            // The on-sale product count from the response is placed between a fixed prefix and
            // suffix.
            tv_shopNum.setText("店铺在售".concat(mUserBean.getProduct_sum()).concat("件商品"));
            rl_shop.setOnClickListener(this);
        }
    }

    public void setToUid(String toUid) {
        mToUid = toUid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void release() {
        // Cancels the profile and merchant-auth requests by tag, then drops the callback so the
        // next loadData builds a new one.
        MainHttpUtil.cancel("getUserHome");
        MainHttpUtil.cancel("unionMerchantAuth");
        mGetUserHomeCallback = null;
        // Without a listener, later profile responses and count changes are no longer passed on.
        mActionListener = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative while collapsing; with a 400px range, an
        // offset of -100 gives 100 / 400 * 2 = 0.5, and -200 or beyond clamps to 1, so the title
        // is fully opaque halfway through the collapse.
        float rate = (float) (verticalOffset * -1) / appBarLayout.getTotalScrollRange() * 2;
        if (rate >= 1) {
            rate = 1;
        }
        if (mRate != rate) {
            mRate = rate;
            mTitleView.setAlpha(mRate);
        }
    }

    public ViewGroup getOptionContainer() {
        return mOptionGroup;
    }

    /**
     * The view is appended to the first option container; nothing happens if init has not bound
     * it.
     */
    public void setOptionView(View view) {
        if (mOptionGroup != null) {
            mOptionGroup.addView(view);
        }
    }

    public ViewGroup getOptionContainer2() {
        return option_group2;
    }

    /**
     * Same as setOptionView but for the second option container.
     */
    public void setOptionView2(View view) {
        if (option_group2 != null) {
            option_group2.addView(view);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onWorkCountChanged(int userWorkCount) {
        if (mActionListener != null) {
            mActionListener.onWorkCountChanged(userWorkCount == 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_fans) {
            FansActivity.forward(mContext, mToUid);
        } else if (id == R.id.btn_friend) {
            // The friends entry opens the notes screen only on the user's own profile; on other
            // profiles the click is ignored.
            if (!TextUtils.equals(mToUid, CommonAppConfig.getInstance().getUid())) {
                return;
            }
            Intent intent = new Intent(mContext, ContactsNotesActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.btn_follow) {
            FollowActivity.forward(mContext, mToUid);
        } else if (id == R.id.btn_shop) {
            ShopDetailActivity.forward(mContext, mToUid);
        } else if (id == R.id.tv_live) {//直播中心
            getLiveCenter();
        } else if (id == R.id.tv_merchant) {
            // The merchant entry does nothing when canClick() returns false; otherwise it starts
            // the auth request.
            if (!canClick()) {
                return;
            }
            getMerchantAuth();
        } else if (id == R.id.img_edit) {
            EditProfileActivity.forward(mContext);//编辑资料
        } else if (id == R.id.bg_img) {//编辑背景图片
            if (mUserBean == null) {
                return;
            }
            Intent intent = new Intent(mContext, UserBackgroundImgActivity.class);
            // The Self extra is added only when the viewed profile is the logged-in user's own;
            // otherwise the receiving screen gets only the image URL.
            if (CommonAppConfig.getInstance().getUid().equals(mUserBean.getId()) && CommonAppConfig.getInstance().isLogin()) {
                intent.putExtra("Self", 1);//是自己
            }
            intent.putExtra("BgImg", mUserBean.getBackground_url());//背景图地址
            mContext.startActivity(intent);
        } else if (id == R.id.rl_shop) {//我的店铺
            // The owner opens the shop editing screen; anyone else opens the shop viewer with the
            // room id and a status of 2.
            if (mToUid.equals(CommonAppConfig.getInstance().getUid())) {
                mContext.startActivity(new Intent(mContext, MyShopActivity.class));//我的直播店铺--编辑店铺
            } else {
                Intent intent = new Intent(mContext, LiveShopActivity.class);//直播店铺
                intent.putExtra("roomId", mUserBean.getRoom_number_id());
                intent.putExtra("status", 2);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.ll_1) {//我的钱包
            // Entries 1 to 7 only record the choice and close the drawer; the screen is opened
            // later in onDrawerClosed.
            layoutType = 1;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_2) {//我的商城
            layoutType = 2;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_3) {//门店订单
            layoutType = 3;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_4) {//直播商城订单
            layoutType = 4;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_5) {//我的笔记
            layoutType = 5;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_6) {//生意助手
            layoutType = 6;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_7) {//更多
            layoutType = 7;
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else if (id == R.id.ll_8) {//相框
            mContext.startActivity(new Intent(mContext, PhotoFrameActivity.class));
        } else if (id == R.id.member_type) {//查看会员信息
            // Role handling applies only on the user's own profile.
            if (!mToUid.equals(CommonAppConfig.getInstance().getUid())) {
                return;
            }
            Intent businessList = new Intent(mContext, BusinessListActivity.class);
            // Roles 1 and 3 open the agent screen; 2 and 4 open the list with Type 0, 5 with Type
            // 1 and 6 with Type 2; any other role opens nothing.
            switch (mUserBean.getRole()) {
                case 1:
                case 3:
                    Intent intent = new Intent(mContext, BusinessAgentActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 2:
                case 4:
                    businessList.putExtra("Type", 0);
                    mContext.startActivity(businessList);
                    break;
                case 5:
                    businessList.putExtra("Type", 1);
                    mContext.startActivity(businessList);
                    break;
                case 6:
                    businessList.putExtra("Type", 2);
                    mContext.startActivity(businessList);
                    break;
            }
        }
    }

    public void setVipLevelAndName(int vipLevel, String realName) {
        this.vipLevel = vipLevel;
        this.realName = realName;
    }

    //生成签名
    private String getSign() {
        // MD5 of the stored uid joined with a fixed suffix; the same signature is added to the
        // shop, assistant and merchant URLs.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    //商家认证
    private void getMerchantAuth() {
        // The loading dialog stays up until a reply or a network error arrives.
        progressDiglogUtils.showLoadDialog("查询中...",false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Dismissing before any branch means every reply, including failed parsing, clears
                // the dialog.
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    try {
                        // Code 0 means a merchant record exists; its id from the first info entry
                        // is passed to the merchant info screen, and a parse failure only prints
                        // the trace.
                        JSONObject json = new JSONObject(info[0]);
                        String merchantId = json.getString("id");
                        Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                        intent.putExtra("merchantId", merchantId);
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(code == 1006) {//未申请
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(info[0]);
                    // For code 1006 an isshopcheck above 0 leads to the permission request and
                    // then the join screen; 0 or less opens the signed equity web page instead.
                    int shopCheck = jsonObject.getInteger("isshopcheck");
                    if (shopCheck > 0) {
                        checkPermission();
                    } else {
                        String merchant = CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=equity&isApp=1&uid="
                                + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
                        WebViewActivity.forward2(mContext, merchant);
                    }

                }else if(code == 1008){//审核拒绝
                    // Code 1008 shows the server message with a reapply button that closes the
                    // dialog and goes through the same permission path.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true,
                            (dialog, param) -> {
                                dialog.dismiss();
                                checkPermission();
                            });
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络连接失败！");
                progressDiglogUtils.dismiss();
            }
        });
    }

    private void getLiveCenter() {
        // Shows a loading dialog while the live center info is fetched.
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        MainHttpUtil.liveCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // isShowing is checked first, so nothing is dismissed if the dialog is no longer
                // on screen.
                if (progressDiglogUtils.isShowing()) progressDiglogUtils.dismiss();
                if (code == 0) {
                    AnchorBean bean = new Gson().fromJson(info, AnchorBean.class);
                    // Only anchor type 1 opens the anchor center with the parsed bean attached;
                    // other types close the dialog and open nothing.
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(mContext, AnchorCenterActivity.class);//直播中心
                        intent.putExtra("info", bean);
                        mContext.startActivity(intent);
                    }
                } else if (code == 1001 || code == 1002 || code == 1003 || code == 1022) {
                    mContext.startActivity(new Intent(mContext, LiveUserCenterActivity.class));
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing()) progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // The runnable is built on the first call and reused by later requests.
        if (mStartRunnable == null) {
            mStartRunnable = () -> mContext.startActivity(new Intent(mContext, MerchantJoinActivity.class));
        }
        // Camera and storage reading are requested together; the join screen is opened only
        // through the runnable handed to ProcessResultUtil.
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, mStartRunnable);
    }


    /**
     * Lets the host receive each successfully parsed profile and a flag that is true when the
     * works page reports zero works and false when another tab is selected.
     */
    public interface ActionListener {
        void onUserInfoChanged(UserBean bean);

        void onWorkCountChanged(boolean notWork);
    }

    //显示导航栏
    public void showNavi() {
        // Clearing layoutType first means a close caused by this toggle opens no screen in
        // onDrawerClosed.
        layoutType = 0;
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else {
            drawer_layout.openDrawer(Gravity.LEFT);
        }
    }

    //关闭导航栏
    public void closeNavi() {
        // Closes only when the drawer is open and clears any pending choice, so closing from
        // outside never triggers navigation.
        layoutType = 0;
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            drawer_layout.closeDrawer(Gravity.LEFT);
        }
    }

    //判断导航栏是否显示
    public boolean getNaviIsShow() {
        // Reports the left drawer's state, letting a host decide whether a back press should close
        // it first.
        return drawer_layout.isDrawerOpen(Gravity.LEFT);
    }

    private void logout() {
        // Posts the login-invalid event, then removes the stored login user, resets the two
        // app-type flags and deletes the push alias.
        EventBus.getDefault().post(new LoginInvalidEvent());
        SpUtil.getInstance().removeValue("login_user");
        AppTypeConfig.writeTuanYouLogin(0);
        AppTypeConfig.writeMerchantInfo("");
        ImPushUtil.getInstance().deleteAlias();//删除极光推送别名
    }

}

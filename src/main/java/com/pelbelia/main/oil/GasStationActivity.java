/*
 * Hosts a two-page pager whose pages are filled by view holders, under a city-specific banner
 * carousel. On start it reads the stored city, builds two empty page containers and selects tab 0,
 * which creates that page's holder and loads it. Switching tabs by tap or swipe recolours the
 * labels, slides the indicator and creates or reloads the other holder. The banner and an optional
 * advert dialog come from a city request, which is repeated when the city picker returns a new
 * city; that return also reloads every holder already built. On each resume, a logged-in user
 * whose stored "userIsOil" value is "0" has the clipboard checked for a card number, which is then
 * bound by a server call.
 */
package com.pelbelia.main.oil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.ScaleInTransformer;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ClipBoardUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.city.CityLocationActivity;
import com.pelbelia.main.custom.AdvDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.AbsMainViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加气站
 *
 */
public class GasStationActivity extends AbsActivity implements View.OnClickListener, HolderCreator {


    /**
     * Request code that onActivityResult matches to recognise the result coming back from the city
     * picker.
     */
    private static int RequestCode = 54321;

    private TextView tv_type_1;
    private TextView tv_type_2;
    private TextView tv_city;
    private RelativeLayout rl_tab_position;

    /**
     * Index of the selected tab, 0 or 1, matching the pager page and the slot in mViewHolders.
     */
    private int mType = 0;

    private ViewPager mViewPager;
    private List<FrameLayout> mViewList;
    /**
     * One slot per pager page, filled lazily by loadPageData; a null slot means that page's holder
     * has not been created yet.
     */
    private AbsMainViewHolder[] mViewHolders;

    /**
     * Typed references to the same holders stored in mViewHolders, kept so onActivityResult can
     * reload them after a city change.
     */
    private OilWay1ViewHolder way1ViewHolder;
    private OilWay2ViewHolder way2ViewHolder;
    /**
     * Parallel lists: the image URL and the jump URL at the same index belong to one banner entry,
     * so a click at a given position opens the matching link.
     */
    private List<String> mListMapBannerUrl;
    private List<String> mListMapWebUrl;
    private Banner banner;
    public String city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_station;
    }

    public ProcessResultUtil mProcessResultUtil;
    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // Created before any click can reach onClick, which uses it for the scanner permission
        // request.
        mProcessResultUtil = new ProcessResultUtil(this);
        // The banner must be found before getBanner, because the request callback calls
        // initBanner, which uses this field.
        banner = findViewById(R.id.banner);
        initView();
        getBanner(AppTypeConfig.getCity());
    }

    private void initView() {
        tv_type_1 = findViewById(R.id.tv_type_1);
        tv_type_2 = findViewById(R.id.tv_type_2);
        tv_city = findViewById(R.id.tv_city);
        rl_tab_position = findViewById(R.id.rl_tab_position);
        rl_tab_position.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        params.height = DpUtil.dp2px(3);
        // The indicator is half the screen wide, one half per tab, and initTab slides it to the
        // selected label's x position.
        params.width = SystemUtils.getScreenWidth(mContext) / 2;
        rl_tab_position.setLayoutParams(params);

        city =  AppTypeConfig.getCity();

        tv_city.setText(city);
        initPager();
    }

    private void getBanner(String city) {
        MainHttpUtil.getOilBanner(city, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 is handled; any other result leaves the existing banner and lists
                // unchanged.
                if (code == 0) {
                    // Fresh lists on each successful response, so a city change replaces the old
                    // banners instead of appending to them.
                    mListMapBannerUrl = new ArrayList<>();
                    mListMapWebUrl = new ArrayList<>();

                    JSONObject obj = JSON.parseObject(info);
                    JSONArray array = obj.getJSONArray("list");
                    for (int x = 0; x < array.size(); x++) {
                        JSONObject bannerBean = array.getJSONObject(x);
                        mListMapBannerUrl.add(bannerBean.getString("banner_url"));
                        mListMapWebUrl.add(bannerBean.getString("jump_url"));
                    }
                    initBanner();

                    // The "url" value is first read as a string, and only when it is longer than
                    // five characters is it parsed as an object with banner_url and jump_url for
                    // the advert dialog.
                    if (obj.getString("url").length()>5){
                        JSONObject adv = obj.getJSONObject("url");
                        AdvDialog advDialog = new AdvDialog(adv.getString("banner_url"),adv.getString("jump_url"));
                        advDialog.show(getSupportFragmentManager(), "AdvDialog");
                    }
                }
            }
        });
    }

    private void initBanner() {
        // With no entries, the banner is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (mListMapBannerUrl.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setPageMargin(DpUtil.dp2px(10), DpUtil.dp2px(8))
                    .setPageTransformer(true, new ScaleInTransformer())
                    .setHolderCreator(this)
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, position) -> {
                        // Entries without a jump URL still show their image, but tapping them does
                        // nothing.
                        if (TextUtils.isEmpty(mListMapWebUrl.get(position))) {
                            return;
                        }
                        WebViewActivity.forward(mContext, mListMapWebUrl.get(position));
                    })
                    .setPages(mListMapBannerUrl);

            banner.startTurning();
        } else {
            banner.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public View createView(Context context, int position, Object obj) {
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setCornerRadius(DpUtil.dp2px(5));
        roundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImgLoader.display(context, obj.toString(), roundedImageView);
        return roundedImageView;
    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        mViewPager = findViewById(R.id.viewPager);
        // A limit of 2 keeps both pages alive, so a holder's view is not destroyed when the user
        // swipes away from it.
        mViewPager.setOffscreenPageLimit(2);
        mViewList = new ArrayList<>();
        // Two empty containers, one per tab; loadPageData later attaches a holder's view to the
        // container at the same index.
        for (int i = 0; i < 2; i++) {
            FrameLayout fl = new FrameLayout(mContext);
            fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(fl);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page's holder is created if needed and loaded before the tab is redrawn.
                // Because initTab also calls loadPageData, a selection reaches loadData through
                // both paths.
                loadPageData(position);

                mType = position;
                initTab();

                if (mViewHolders != null) {
                    int len = mViewHolders.length;
                    for (int i = 0; i < len; i++) {
                        AbsMainViewHolder vh = mViewHolders[i];
                        if (vh != null) {
                            // Exactly one holder is marked as shown, the one at the selected
                            // index; holders not yet created are skipped.
                            vh.setShowed(position == i);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sized to match the two containers. It must exist before initTab, because initTab calls
        // loadPageData, which returns early while this array is null.
        mViewHolders = new AbsMainViewHolder[2];
        initTab();
    }


    /**
     * Creates the holder for a page on first use, attaches it to its container and subscribes it
     * to the activity lifecycle once. It then calls loadData on every call. Positions outside 0
     * and 1, or without a container, are ignored.
     */
    private void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {

                return;
            }
            FrameLayout fl = mViewList.get(position);
            if (fl == null) {

                return;
            }

            if (position == 0) {
                vh = way1ViewHolder = new OilWay1ViewHolder(mContext,  fl);
            } else if (position == 1) {
                vh = way2ViewHolder = new OilWay2ViewHolder(mContext,  fl);
            }
            if (vh == null) {
                return;
            }
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        vh.loadData();
    }

    private void initTab() {

        // Both labels are reset to the normal colour first, so only the selected one keeps the
        // highlight.
        int normalColor = mContext.getResources().getColor(R.color.black);
        int selectedColor =  mContext.getResources().getColor(R.color.color_ff5);

        tv_type_1.setTextColor(normalColor);
        tv_type_2.setTextColor(normalColor);
        // Receives the selected label's window coordinates; location[0] is its x offset, used as
        // the indicator's translation.
        int[] location = new int[2];
        switch (mType) {
            case 0:
                tv_type_1.setTextColor(selectedColor);
                tv_type_1.getLocationInWindow(location);
                loadPageData(0);
                break;
            case 1:
                tv_type_2.setTextColor(selectedColor);
                tv_type_2.getLocationInWindow(location);
                loadPageData(1);
                break;
        }
        // Once the indicator is visible, it slides over 250 ms with deceleration; the first time,
        // it is shown and placed directly without animation.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate().translationX(location[0]).setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_type_1) {
            mType = 0;
            initTab();
            if (mViewPager != null) {
                // Passing false jumps without a scroll animation. If the page changes,
                // onPageSelected then runs and loads the page again.
                mViewPager.setCurrentItem(0, false);
            }
        } else if (id == R.id.tv_type_2) {
            mType = 1;
            initTab();
            if (mViewPager != null) {
                mViewPager.setCurrentItem(1, false);
            }
        } else if (id == R.id.ll_city) {
            startActivityForResult(new Intent(mContext, CityLocationActivity.class), RequestCode);
        } else if (id == R.id.btn_scan) {
            // The scanner opens only after storage and camera permissions are granted through the
            // result helper.
            mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    () -> CaptureActivity2.forward2((Activity)mContext, null));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Repositions the indicator when the window gains focus, but only while it is still
            // GONE, so label coordinates are read after the layout has been placed.
            if (rl_tab_position.getVisibility() == View.GONE) {
                initTab();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonAppConfig.getInstance().isLogin()){
            // The clipboard is checked only for a logged-in user whose stored "userIsOil" value is
            // "0".
            if (SpUtil.getInstance().getStringValue("userIsOil").equals("0")) {
                getClipboardData();
            }
        }

    }

    private void getClipboardData(){
        // Posted to the decor view so the clipboard is read on a later pass of the UI thread,
        // after the resumed window is set up, rather than inside onResume.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Clipboard text is considered only when it contains this fixed marker text and at
                // least one '#'.
                if (ClipBoardUtil.paste().contains("世纪新视商")){
                    if (ClipBoardUtil.paste().contains("#")){
                        // Example: for "xx#12345#yy", start is 2 and end is 8, so substring(3, 8)
                        // gives the card number "12345".
                        int start = ClipBoardUtil.paste().indexOf("#", 0);
                        int end = ClipBoardUtil.paste().lastIndexOf("#");
                        // the card number sits between the first and the last '#'
                        if (end > start) {
                            String cardNo = ClipBoardUtil.paste().substring(start+1, end);
                            bindOilCard(cardNo);
                        }

                    }
                }


            }
        });
    }
    private void bindOilCard(String cardNo){
        MainHttpUtil.bindUserOilCard(cardNo,new HttpCallback2(){
            @Override
            public void onSuccess(int code, String msg, String info) {
                // The success dialog appears only for code 0; other responses show nothing here.
                if (code ==0){
                    BindOilCadSuccessDialog successDialog = new BindOilCadSuccessDialog();
                    successDialog.show(getSupportFragmentManager(), "BindOilCadSuccessDialog");
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the city picker is handled; a cancelled picker leaves the
        // current city unchanged.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String City = data.getStringExtra("City");
                tv_city.setText(City);
                city = City;
                // The banner is requested again for the new city, and holders that already exist
                // are reloaded; holders not yet created load when their tab is first selected.
                getBanner(city);
                if (way1ViewHolder!=null){
                    way1ViewHolder.loadData();
                }

                if (way2ViewHolder!=null){
                    way2ViewHolder.loadData();
                }
            }
        }
    }

}

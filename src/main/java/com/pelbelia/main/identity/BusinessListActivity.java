/*
 * Shows a member-rights screen: a header with avatar, name, turnover, service fee and identity
 * badge, above a paged list of businesses. main fits the top bar under the status bar, reads the
 * "Type" extra into mType, binds views, applies colors, requests the header and then sets up the
 * list. At type 2, tapping an item drills into it: its uid goes into toUid, the screen switches to
 * type 1, and both header and list reload for that uid. Back then restores type 2 and a null uid
 * instead of closing. mType, isClick and toUid are shared by the click handlers, the header
 * request and the list loader.
 */
package com.pelbelia.main.identity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.identity.bean.MemberRightsBean;
import com.pelbelia.main.identity.bean.MemberRightsTopBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 会员特权--商家列表
 * */
public class BusinessListActivity extends AbsActivity implements OnItemClickListener<MemberRightsBean> {

    /**
     * Created in initRv; the back and item handlers call initData on it to reload the list.
     */
    private CommonRefreshView refreshView;
    private BusinessAdapter mAdapter;
    /**
     * Controls looks and behaviour: 0 hides the open button and settlement text, 2 uses yellow
     * colors and allows drilling into items, any other value uses white.
     */
    private int mType;
    private RelativeLayout rl_top;
    private RoundedImageView img_head;
    private TextView tv_head;
    private ImageView btn_back;
    private TextView tv_name, tv_identity;
    private ImageView img_identity;
    private TextView tv_service, tv_turnover;
    private LinearLayout ll_identity, ll_content;
    private TextView tv_title, tv_1, tv_2, tv_content;
    private ImageView img_1, img_2;
    private RelativeLayout rl_1, rl_2;
    private TextView tv_open;
    /**
     * True while a drilled-in entry is shown, so back returns to type 2 instead of finishing.
     */
    private boolean isClick = false;
    /**
     * Uid sent with every list page request; null at the top level.
     */
    private String toUid;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_merchant;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        // The bar is 45dp plus the status bar, with that height as top padding, e.g. a 24px status
        // bar at density 2 gives 90 + 24 = 114px with 24px padding.
        int statusBarH = ScreenDimenUtil.getInstance().getStatusBarHeight(); //获取状态栏高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(45) + statusBarH);
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0, statusBarH, 0, 0);
        // Falls back to 1 when the intent has no "Type" extra.
        mType = getIntent().getIntExtra("Type", 1);
        // initView must run first because initColor and getTopData write to the views it binds;
        // initRv runs last and creates mAdapter, which the back handler uses.
        initView();
        initColor();
        getTopData(null, null);
        initRv();
    }

    private void initView() {
        img_head = findViewById(R.id.img_head);
        tv_head = findViewById(R.id.tv_head);
        btn_back = findViewById(R.id.btn_back);
        tv_name = findViewById(R.id.tv_name);
        tv_identity = findViewById(R.id.tv_identity);
        img_identity = findViewById(R.id.img_identity);
        tv_service = findViewById(R.id.tv_service);
        tv_turnover = findViewById(R.id.tv_turnover);
        ll_identity = findViewById(R.id.ll_identity);
        tv_title = findViewById(R.id.tv_title);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        ll_content = findViewById(R.id.ll_content);
        tv_content = findViewById(R.id.tv_content);
        tv_open = findViewById(R.id.tv_open);
        if(mType == 0){
            tv_open.setVisibility(View.GONE);
        }else{
            tv_open.setVisibility(View.VISIBLE);
            tv_open.setOnClickListener(v -> startActivity(new Intent(mContext, OpenPartnerActivity.class)));
        }
        btn_back.setOnClickListener(v ->{
            // Leaving a drilled-in entry resets uid and type and reloads both header and list.
            if(isClick){
                if(!progressDiglogUtils.isShowing()){
                    // The list callbacks in initRv dismiss this dialog when the reload finishes or
                    // fails.
                    progressDiglogUtils.showLoadDialog("请稍后...", false);
                }
                isClick = false;
                toUid = null;
                mType = 2;
                mAdapter.setType(mType);
                initColor();
                getTopData(null, null);
                refreshView.initData();
            }else{
                finish();
            }
        });
    }

    //获取顶部数据
    private void getTopData(String uid, String adcode){
        // With a real uid the area code is dropped, e.g. ("5", "110101") sends only the uid, while
        // (null, ...) or ("0", ...) keep the area code.
        if(uid != null && !uid.equals("0")){
            adcode = null;
        }
        MainHttpUtil.getMemberRights(uid, adcode, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Any non-zero code shows the message and closes the screen.
                if(code == 0){
                    MemberRightsTopBean topBean = new Gson().fromJson(info, MemberRightsTopBean.class);
                    ImgLoader.displayAvatar(mContext, topBean.shop_picture, img_head);//头像
                    tv_name.setText(topBean.shop_name);//名称
                    tv_identity.setText(topBean.content);//信息
                    // Settlement text appears only outside type 0 and only when it is non-empty.
                    if(mType != 0 && !TextUtils.isEmpty(topBean.settlement)){//结算说明
                        tv_content.setText(topBean.settlement);
                        ll_content.setVisibility(View.VISIBLE);
                    }else{
                        ll_content.setVisibility(View.GONE);
                    }
                    // moneyText enlarges the amount after the currency sign.
                    tv_turnover.setText(moneyText("¥"+topBean.totalmoney));//营业额
                    tv_service.setText(moneyText("¥"+topBean.service));//服务费
                    int usertype = topBean.usertype;
                    // Only usertypes 6 to 11 set a badge; other values leave ll_identity as the
                    // previous response left it.
                    switch (usertype){
                        case 6:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_1);
                            break;
                        case 7:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_3);
                            break;
                        case 8:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_2);
                            break;
                        case 9:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_4);
                            break;
                        case 10:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_5);
                            break;
                        case 11:
                            ll_identity.setVisibility(View.VISIBLE);
                            img_identity.setImageResource(R.mipmap.ic_identity_6);
                            break;
                    }
                    // A shop_id of "0" shows a placeholder name chosen by usertype, moves content
                    // into tv_head and hides the badge even if the switch above showed it.
                    if(topBean.shop_id.equals("0")){
                        if(usertype == 11){
                            tv_name.setText("暂无商家信息");
                        }else{
                            tv_name.setText("暂无区级代理");
                        }
                        tv_head.setVisibility(View.VISIBLE);
                        tv_head.setText(topBean.content);
                        tv_identity.setVisibility(View.GONE);
                        ll_identity.setVisibility(View.GONE);
                    }else{
                        tv_head.setVisibility(View.GONE);
                        tv_identity.setVisibility(View.VISIBLE);
                    }
                }else{
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Sizes every character after index 0 at 20dp, e.g. "¥12.50" keeps "¥" at the default size and
     * shows "12.50" at 20dp; text needs at least one character, which the "¥" prefix ensures.
     */
    private CharSequence moneyText(String text){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //更换配色
    private void initColor() {
        int colorWhite = mContext.getResources().getColor(R.color.white);
        int yellow = mContext.getResources().getColor(R.color.color_ffd8);
        int black = mContext.getResources().getColor(R.color.black);
        if(mType == 2){
            btn_back.setColorFilter(yellow);
            tv_title.setTextColor(yellow);
            tv_name.setTextColor(yellow);
            tv_identity.setTextColor(yellow);
            tv_1.setTextColor(black);
            tv_2.setTextColor(black);
            tv_turnover.setTextColor(black);
            tv_service.setTextColor(black);
            img_1.setImageResource(R.mipmap.ic_zuanshi_2);
            img_2.setImageResource(R.mipmap.ic_woshou_2);
            rl_1.setBackgroundResource(R.drawable.bg_agent_card_2);
            rl_2.setBackgroundResource(R.drawable.bg_agent_card_2);
        }else{
            btn_back.setColorFilter(colorWhite);
            tv_title.setTextColor(colorWhite);
            tv_name.setTextColor(colorWhite);
            tv_identity.setTextColor(colorWhite);
            tv_1.setTextColor(colorWhite);
            tv_2.setTextColor(colorWhite);
            tv_turnover.setTextColor(colorWhite);
            tv_service.setTextColor(colorWhite);
            img_1.setImageResource(R.mipmap.ic_zuanshi);
            img_2.setImageResource(R.mipmap.ic_woshou);
            rl_1.setBackgroundResource(R.drawable.bg_agent_card_1);
            rl_2.setBackgroundResource(R.drawable.bg_agent_card_1);
        }
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        // The adapter gets the starting type here; later changes are pushed with setType.
        mAdapter = new BusinessAdapter(mContext, mType);
        mAdapter.setOnItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<MemberRightsBean>() {
            @Override
            public RefreshAdapter<MemberRightsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // toUid is read when each page loads, so setting it before initData switches which
                // list is fetched.
                MainHttpUtil.getBusinessList(toUid, p, callback);
            }

            @Override
            public List<MemberRightsBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", which parses as a JSON array
                // when each element is a JSON object string.
                return JSON.parseArray(Arrays.toString(info), MemberRightsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MemberRightsBean> list, int listCount) {
                // All four callbacks dismiss the dialog, so the wait dialog closes after a reload
                // whether it succeeds or fails; the first load shows none, hence the isShowing
                // check.
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onRefreshFailure() {
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreSuccess(List<MemberRightsBean> loadItemList, int loadItemCount) {
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if(progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
            }
        });
        refreshView.initData();
    }

    @Override
    public void onItemClick(MemberRightsBean bean, int position) {
        // Only type 2 items respond, so a drilled-in list cannot be drilled into again.
        if(mType == 2){
            progressDiglogUtils.showLoadDialog("请稍后...", false);
            // toUid must be set before initData below so the list loads for this uid.
            toUid = bean.uid;
            isClick = true;
            mType = 1;
            mAdapter.setType(mType);
            initColor();
            // The area is passed as the area code but getTopData drops it whenever this uid is set
            // and not "0".
            getTopData(bean.uid, bean.area);
            refreshView.initData();
        }
    }

    /**
     * Long clicks do nothing.
     */
    @Override
    public void onItemLongClick(MemberRightsBean bean, int position) {

    }
}

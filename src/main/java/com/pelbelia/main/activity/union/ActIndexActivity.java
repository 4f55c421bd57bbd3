/*
 * Shows a shop home page with three product sections (new, hot and nearby), a category grid and a
 * popup menu. Each onResume calls getData, which parses the server JSON with Gson into
 * ActIndexBean and rebuilds each section's cards, hiding sections with no items and showing a
 * placeholder when all three are empty. The category grid is built from the category text cached
 * in AppTypeConfig, or fetched and cached first. A card's buy button checks login and then calls
 * createOrder, which opens UnionPayActivity with the new order number. The popup menu is inflated
 * again on each showPop, and toggleBright runs an animation when it opens and when it closes.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActIndexBean;
import com.pelbelia.main.adapter.GridViewAdapter;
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
 * 活动首页
 */

public class ActIndexActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Outer containers for the three sections. Each is shown or hidden together with its matching
     * ll_ list in getData.
     */
    private RelativeLayout rl_new;
    private RelativeLayout rl_hot;
    private RelativeLayout rl_near;
    private RelativeLayout rl_title;

    /**
     * Containers for the inflated item_act cards. getData empties them on every load, so cards
     * never pile up across resumes.
     */
    private LinearLayout ll_new;
    private LinearLayout ll_hot;
    private LinearLayout ll_near;

    private TextView tv_new_more;
    private TextView tv_hot_more;
    private TextView tv_near_more;

    private MyGridView gridView;
    /**
     * Grid rows built by initO2OType. Index 0 is always the added "全部" entry with an empty id. It
     * stays null until initO2OType has run.
     */
    private List<Map> mO2OType;

    private PopupWindow mPopupWindow;
    private ImageView img_clear;
    private AnimUtil animUtil;
    /**
     * Flipped each time a toggleBright animation ends.
     */
    private boolean bright = false;
    /**
     * Animation range for toggleBright: from 0.7 to 1 over 500 ms.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private static final long DURATION = 500;
    private ImageView img_more;

    /**
     * Rows of the popup menu. showPop assigns them again each time, because it inflates a new
     * content view.
     */
    private RelativeLayout rl_more_home;
    private RelativeLayout rl_more_comment;
    private RelativeLayout rl_more_me;
    private RelativeLayout rl_more_act;
    private TextView tv_search;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_index;
    }

    @Override
    protected void main() {

        rl_title = findViewById(R.id.rl_title);
        // The bar is 45dp plus the status bar tall, and its top padding equals the status bar
        // height. For example, if dp2px(45) gives 135 and the status bar is 72px, the bar is 207px
        // with 72px of padding, so its own 135px sits below the status bar.
        int stateBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(45) + stateBarHeight);
        rl_title.setLayoutParams(params);
        rl_title.setPadding(0, stateBarHeight, 0, 0);

        // initView must run first, because initType uses gridView right away to set its click
        // listener and adapter.
        initView();
        initType();
        initPop();
    }


    private void initView() {
        gridView = findViewById(R.id.gridView);

        tv_new_more = findViewById(R.id.tv_new_more);
        tv_hot_more = findViewById(R.id.tv_hot_more);
        tv_near_more = findViewById(R.id.tv_near_more);

        ll_new = findViewById(R.id.ll_new);
        ll_hot = findViewById(R.id.ll_hot);
        ll_near = findViewById(R.id.ll_near);
        img_clear = findViewById(R.id.img_clear);
        tv_search = findViewById(R.id.tv_search);
        img_more = findViewById(R.id.img_more);
        rl_new = findViewById(R.id.rl_new);
        rl_hot = findViewById(R.id.rl_hot);
        rl_near = findViewById(R.id.rl_near);


    }

    /**
     * Called from onResume, so every return to this screen fetches and rebuilds all three
     * sections. Each section is handled on its own: it either gets fresh cards or is cleared and
     * hidden.
     */
    private void getData() {
        MainHttpUtil.getActIndexData(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ActIndexBean bean = new Gson().fromJson(info, ActIndexBean.class);
                    // Counts how many of the three sections had no items. It reaches 3 only when
                    // every section is null or empty.
                    int emptySections = 0;

                    if (bean.new_recommend != null && bean.new_recommend.size() > 0) {
                        // Clears the cards from the previous load before inflating the new ones,
                        // and shows the section again if an earlier empty load hid it.
                        ll_new.removeAllViews();
                        ll_new.setVisibility(View.VISIBLE);
                        rl_new.setVisibility(View.VISIBLE);

                        for (ActIndexBean.NewRecommend newRecommend : bean.new_recommend) {
                            View view = View.inflate(mContext, R.layout.item_act, null);

                            RoundedImageView img = view.findViewById(R.id.img);
                            TextView tv_num = view.findViewById(R.id.tv_num);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            TextView tv_price = view.findViewById(R.id.tv_price);
                            TextView tv_market_price = view.findViewById(R.id.tv_market_price);
                            TextView tv_discount = view.findViewById(R.id.tv_discount);
                            TextView tv_buy = view.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, newRecommend.pic_url, img);
                            // With sales_volume "12" the text reads "已售12件".
                            tv_num.setText("已售".concat(newRecommend.sales_volume).concat("件"));
                            tv_name.setText(newRecommend.product_name);
                            tv_price.setText("¥".concat(newRecommend.price));
                            tv_market_price.setText("¥".concat(newRecommend.market_selling));
                            // setFlags replaces all of the paint's flags with just strike-through
                            // and anti-alias.
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线
                            // A discount of "8.5" is shown as "8.5折".
                            tv_discount.setText(newRecommend.discount.concat("折"));

                            // A tap on the card opens the detail page for this product. The lambda
                            // keeps the loop's own item, so each card opens its own product.
                            view.setOnClickListener(view1 -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", newRecommend.product_id);
                                startActivity(intent);
                            });
                            // The buy button has its own listener, so a tap on it goes to the
                            // order flow instead of the card's detail page. Users who are not
                            // logged in go to login, and no order is created.
                            tv_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!CommonAppConfig.getInstance().isLogin()) {
                                        LoginActivity.forward(mContext);
                                        return;
                                    }
                                    createOrder(newRecommend.product_id);
                                }
                            });

                            ll_new.addView(view);
                        }
                    } else {
                        // The views are cleared here too, so cards or a placeholder left from an
                        // earlier load don't stay on screen while the section is hidden.
                        emptySections++;
                        ll_new.removeAllViews();
                        ll_new.setVisibility(View.GONE);
                        rl_new.setVisibility(View.GONE);
                    }

                    // Same card layout and handlers as the new section, filled from hot_sale.
                    if (bean.hot_sale != null && bean.hot_sale.size() > 0) {
                        ll_hot.removeAllViews();
                        ll_hot.setVisibility(View.VISIBLE);
                        rl_hot.setVisibility(View.VISIBLE);

                        for (ActIndexBean.HotSale hotSale : bean.hot_sale) {
                            View view = View.inflate(mContext, R.layout.item_act, null);

                            RoundedImageView img = view.findViewById(R.id.img);
                            TextView tv_num = view.findViewById(R.id.tv_num);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            TextView tv_price = view.findViewById(R.id.tv_price);
                            TextView tv_market_price = view.findViewById(R.id.tv_market_price);
                            TextView tv_discount = view.findViewById(R.id.tv_discount);
                            TextView tv_buy = view.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, hotSale.pic_url, img);
                            tv_num.setText("已售".concat(hotSale.sales_volume).concat("件"));
                            tv_name.setText(hotSale.product_name);
                            tv_price.setText("¥".concat(hotSale.price));
                            tv_market_price.setText("¥".concat(hotSale.market_selling));
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线
                            tv_discount.setText(hotSale.discount.concat("折"));

                            view.setOnClickListener(view1 -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", hotSale.product_id);
                                startActivity(intent);
                            });
                            tv_buy.setOnClickListener((v) -> {
                                if (!CommonAppConfig.getInstance().isLogin()) {
                                    LoginActivity.forward(mContext);
                                    return;
                                }
                                createOrder(hotSale.product_id);
                            });

                            ll_hot.addView(view);
                        }
                    } else {
                        emptySections++;
                        ll_hot.removeAllViews();
                        ll_hot.setVisibility(View.GONE);
                        rl_hot.setVisibility(View.GONE);
                    }

                    // The nearby section is filled from bean.list.
                    if (bean.list != null && bean.list.size() > 0) {
                        ll_near.removeAllViews();
                        ll_near.setVisibility(View.VISIBLE);
                        rl_near.setVisibility(View.VISIBLE);

                        for (ActIndexBean.NearList nearList : bean.list) {
                            View view = View.inflate(mContext, R.layout.item_act, null);

                            RoundedImageView img = view.findViewById(R.id.img);
                            TextView tv_num = view.findViewById(R.id.tv_num);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            TextView tv_price = view.findViewById(R.id.tv_price);
                            TextView tv_market_price = view.findViewById(R.id.tv_market_price);
                            TextView tv_discount = view.findViewById(R.id.tv_discount);
                            TextView tv_buy = view.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, nearList.pic_url, img);
                            tv_num.setText("已售".concat(nearList.sales_volume).concat("件"));
                            tv_name.setText(nearList.product_name);
                            tv_price.setText("¥".concat(nearList.price));
                            tv_market_price.setText("¥".concat(nearList.market_selling));
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线
                            tv_discount.setText(nearList.discount.concat("折"));

                            view.setOnClickListener(view1 -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", nearList.product_id);
                                startActivity(intent);
                            });
                            tv_buy.setOnClickListener((v) -> {
                                if (!CommonAppConfig.getInstance().isLogin()) {
                                    LoginActivity.forward(mContext);
                                    return;
                                }
                                createOrder(nearList.product_id);
                            });

                            ll_near.addView(view);
                        }
                    } else {
                        emptySections++;
                        ll_near.removeAllViews();
                        ll_near.setVisibility(View.GONE);
                        rl_near.setVisibility(View.GONE);
                    }

                    // 三个分区都没有数据时显示空页面
                    if (emptySections == 3) {
                        // The placeholder goes into ll_near, which was just emptied and hidden,
                        // and ll_near is made visible again while rl_near stays GONE. The next
                        // load removes it in either branch of the nearby section.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.view_null_data_2, null);
                        ll_near.addView(view);
                        ll_near.setVisibility(View.VISIBLE);
                    }


                } else {
                    // On a non-zero code only the message is shown, and every section keeps what
                    // it showed before.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * A cached category string longer than one character is used directly. Otherwise the
     * categories are fetched, cached and then used.
     */
    private void initType() {
        if (AppTypeConfig.getSerCats() != null && AppTypeConfig.getSerCats().length() > 1) {
            initO2OType();
        } else {
            CommonHttpUtil.getO2OType(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // Arrays.toString stores the elements as "[e1, e2]". initO2OType can parse
                        // that as a JSON array only when each element is itself JSON object text.
                        AppTypeConfig.writeSerCats(Arrays.toString(info));
                        // On a non-zero code nothing happens, so the grid gets no adapter and
                        // mO2OType stays null.
                        initO2OType();
                    }
                }
            });
        }

        // initO2OType sets the grid's adapter once it has built mO2OType, on both paths.
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            // position indexes mO2OType directly. Position 0 is the "全部" entry, so it sends an
            // empty TypeId. "res" 0 is the same value the search entry sends.
            Map map = mO2OType.get(position);
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 0);
            intent.putExtra("TypeId", map.get("management_id").toString());
            intent.putExtra("pos", position);
            startActivity(intent);
        });
    }

    private void initO2OType() {
        // A new list on every call, so a second call does not duplicate entries.
        mO2OType = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(AppTypeConfig.getSerCats());
            Map map = new ArrayMap<String, String>();
            map.put("imageurl", "");
            map.put("management_id", "");
            map.put("management_name", "全部");
            mO2OType.add(map);
            // Every element must have imageurl, management_id and management_name. A missing key
            // throws JSONException. The catch then keeps the entries added so far, and the adapter
            // is still set below.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String imageUrl = obj.getString("imageurl");
                String id = obj.getString("management_id");
                String name = obj.getString("management_name");

                Map map2 = new ArrayMap<String, String>();
                map2.put("imageurl", imageUrl);
                map2.put("management_id", id);
                map2.put("management_name", name);
                mO2OType.add(map2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on both success and parse failure. On failure the grid shows at least the "全部"
        // entry.
        gridView.setAdapter(new GridViewAdapter(mContext, mO2OType));
    }

    private void initPop() {
        // The window is created once here. Its content and settings are applied in showPop every
        // time it opens.
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // A new content view is inflated on each call, so the row lookups and listeners below must
        // be repeated every time.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        // Focusable and outside-touchable let a tap outside the popup or the back key close it.
        // Each close runs the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup drops below img_more, shifted 100 pixels to the left of the icon's left edge.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        // Every dismissal, whether from a menu row or an outside tap, runs toggleBright a second
        // time.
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

        // The act row is hidden. Only home, comment and me are routed to onClick.
        rl_more_act.setVisibility(View.GONE);
        rl_more_home.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
        rl_more_me.setOnClickListener(this);


    }


    /**
     * Sets the animator from 0.7 to 1 over 500 ms and starts it. The progress callback is empty,
     * so the only effect is flipping bright when the animation ends. It runs once when the popup
     * opens and once when it closes.
     */
    private void toggleBright() {
        //三个参数分别为起始值 结束值 时长，整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        animUtil.addEndListner(animation -> bright = !bright);
        animUtil.startAnimator();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the canClick check, so it closes even when the click is
        // then ignored.
        hideKeyBoard();
        if (!canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_more) {
            // The popup is shown and then the open animation runs. The close animation comes later
            // from the dismiss listener.
            showPop();
            toggleBright();
        } else if (id == R.id.rl_more_home) {
            // The popup is dismissed before finishing, so its dismiss listener runs while the
            // activity is still alive.
            mPopupWindow.dismiss();
            finish();
        } else if (id == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        } else if (id == R.id.rl_more_me) {
            mPopupWindow.dismiss();
            // The popup has already closed, so a user who is not logged in sees only the login
            // screen.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            startActivity(new Intent(mContext, UnionUserInfoActivity.class));
        } else if (id == R.id.tv_new_more) {
            // ActListActivity gets "res" 1 here, 2 for hot, 3 for nearby, and 0 for search and the
            // category grid.
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 1);
            startActivity(intent);
        } else if (id == R.id.tv_hot_more) {
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 2);
            startActivity(intent);
        } else if (id == R.id.tv_near_more) {
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 3);
            startActivity(intent);
        } else if (id == R.id.tv_search) {
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 0);
            startActivity(intent);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means coming back from detail, login or payment shows the
        // latest section data.
        getData();
    }

    /**
     * Asks the server to create an order for one product. On code 0 it reads order_sn from the
     * info JSON with fastjson and opens UnionPayActivity with Type 0. Otherwise it only shows the
     * message.
     */
    private void createOrder(String productId) {

        MainHttpUtil.unionCreateOrder(productId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(info);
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


}

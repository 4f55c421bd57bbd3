/*
 * Shows a city picker and returns the chosen city name to the caller. CityLocationViewModel holds
 * the data: mListIndex pairs each letter with its position in mListCity, mListCity holds city
 * entries where those with an "index" key start a letter group, and search() fills mListSearch for
 * the search overlay. The letter bar scrolls the main list, and hot cities, list rows, search
 * results and the current-location row all end in setCityLocation. That method puts the name under
 * the "City" extra with RESULT_OK and finishes. main calls mCityLocationViewModel.init before
 * initView, so the lists exist when the views read them.
 */
package com.pelbelia.main.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.IndexView;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.RecyclerViewBase;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FocusedUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.CityLocationViewModel;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.view.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 城市选择
 */
public class CityLocationActivity extends AbsActivity implements View.OnClickListener {

    private IndexView iv;
    private RecyclerView rv_city;
    private RecyclerView rv_city_search;
    private NewLineLayout nll_hot_city;
    private RelativeLayout rl_search;
    private RelativeLayout rl_location;
    private TextView textv_search;
    private TextView textv_location;
    private TextView textv_location_tag;

    CityLocationViewModel mCityLocationViewModel = new CityLocationViewModel();
    private ImageView imgv_location;
    private LinearLayout ll_rv_city_top;
    private EditText et_search;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_loation;
    }

    @Override
    protected void main() {
        //设置状态栏颜色
        setWindowStatusBar(this, R.color.white);
        //初始化
        mCityLocationViewModel.init(this);
        //初始化视图
        initView();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        iv = findViewById(R.id.iv);
        rv_city = findViewById(R.id.rv_city);
        rv_city_search = findViewById(R.id.rv_city_search);
        nll_hot_city = findViewById(R.id.nll_hot_city);
        imgv_location = findViewById(R.id.imgv_location);
        rl_search = findViewById(R.id.rl_search);
        rl_location = findViewById(R.id.rl_location);
        et_search = findViewById(R.id.et_search);
        ll_rv_city_top = findViewById(R.id.ll_rv_city_top);
        textv_search = findViewById(R.id.textv_search);
        textv_location = findViewById(R.id.textv_location);
        textv_location_tag = findViewById(R.id.textv_location_tag);

        // Only the search button and the current-location text use this activity's onClick; list
        // rows, search results and hot-city items set their own listeners.
        textv_search.setOnClickListener(this);
        textv_location.setOnClickListener(this);

        init_iv();
        init_rv_city();
        init_rv_city_search();
        init_nll_hot_city();

        // With no stored city the current-location row and its label are hidden, so textv_location
        // can't be tapped to return an empty name.
        if(AppTypeConfig.getCity().equals("")){
            textv_location_tag.setVisibility(View.GONE);
            rl_location.setVisibility(View.GONE);
        }

        ViewUtil.setDrawable(textv_search, DpUtil.dp2px(18),
                ViewUtil.getColor(this, R.color.background_main));
        ViewUtil.setDrawable(et_search, DpUtil.dp2px(18), Color.WHITE);
        ViewUtil.setDrawable(textv_location,
                DpUtil.dp2px(1)/2,DpUtil.dp2px(3), Color.WHITE, ViewUtil.getColor(this, R.color.line));

        // Gaining focus dims the icon and text to 0.7 alpha over 250 ms; losing it brings both
        // back to full opacity.
        ViewUtil.setFocused(textv_location,(view, hasFocus) -> {
            if (hasFocus) {
                imgv_location.animate().alpha(0.7f).setDuration(250).start();
                textv_location.animate().alpha(0.7f).setDuration(250).start();
            } else {
                imgv_location.animate().alpha(1f).setDuration(250).start();
                textv_location.animate().alpha(1f).setDuration(250).start();
            }
        });

        // Returning true consumes every touch on the overlay itself, so touches that reach it only
        // hide the keyboard.
        rl_search.setOnTouchListener((v, event) -> {
            hideKeyBoard(); //强制隐藏键盘
            return true;
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reruns the search with the full current text and redraws the results;
                // an empty text is searched too, as happens when onClick calls setText("").
                mCityLocationViewModel.search(s.toString());
                rv_city_search.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void init_iv() {
        // Clearing first keeps a rebuild from duplicating letters; with a null or empty index list
        // the bar stays empty and gets no selection listener.
        iv.removeAllViews();
        if (mCityLocationViewModel.mListIndex == null) return;
        if (mCityLocationViewModel.mListIndex.size() == 0) return;

        //字母数量
        int size = mCityLocationViewModel.mListIndex.size();
        //创建所有的字母
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(CityLocationActivity.this);
            textView.setTextSize(14);
            textView.setTextColor(ViewUtil.getColor(this,R.color.color_66));
            textView.setGravity(Gravity.CENTER);
            // The letter comes from the entry's "key", upper-cased with the default locale, so "b"
            // shows as "B".
            textView.setText(mCityLocationViewModel.mListIndex.get(i).get("key").toUpperCase(Locale.getDefault()));
            ViewUtil.setLayoutParams(textView, 1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iv.addView(textView);
        }
        iv.setOnSelection(new IndexView.OnSelectionListener() {
            @Override
            public void onSelection(int position) {
                // "index" is stored as a string and parsed here, so an entry {key "b", index "12"}
                // scrolls rv_city to position 12; the value must be a numeric string or
                // Integer.valueOf throws.
                rv_city.scrollToPosition(Integer.valueOf(mCityLocationViewModel.mListIndex.get(position).get("index")));
            }
        });
    }
    private void init_rv_city() {
        rv_city.setLinearLayout();
        rv_city.setGetItemCount(new RecyclerViewBase.GetItemCount() {
            @Override
            public int getItemCount() {
                return mCityLocationViewModel.mListCity.size();
            }
        });
        rv_city.setGetView(new RecyclerViewBase.GetView() {
            @Override
            public void getView(Context context, FrameLayout nestRootView, int position) {
                // Rows are recycled: a CityItem is built once per root view and kept as its tag,
                // later binds reuse it, and clearFocusedEffect resets it before the effect is
                // applied again to textv_name.
                CityItem cityItem;
                if (nestRootView.getTag() == null) {
                    cityItem = new CityItem(context);
                    nestRootView.addView(cityItem.getRootView());
                    nestRootView.setTag(cityItem);
                } else {
                    cityItem = (CityItem) nestRootView.getTag();
                }
                ViewUtil.clearFocusedEffect(cityItem.getRootView());

                ArrayMap<String, String> map = mCityLocationViewModel.mListCity.get(position);

                // Entries carrying "index" begin a letter group, so they show the upper-cased
                // letter as a header and hide the top divider; other rows get no header and show
                // the line.
                if (map.containsKey("index")) {
                    cityItem.setTag(map.get("key").toUpperCase(Locale.getDefault()));
                } else {
                    cityItem.setTag(null);
                }

                cityItem.v_top_line.setVisibility(map.containsKey("index") ? View.GONE : View.VISIBLE);

                // A new listener is set on every bind so that a recycled row returns the name of
                // the entry it now shows, captured in map.
                cityItem.textv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canClick()) return;
                        setCityLocation(map.get("name"));
                    }
                });

                ViewUtil.setFocusedEffect(cityItem.textv_name);

                cityItem.setName(map.get("name"));
            }
        });
        rv_city.setAdapter();
        rv_city.addTop(ll_rv_city_top);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is visible, back hides the keyboard and closes the overlay but
        // keeps the activity; only a press without the overlay reaches super.
        if (rl_search.getVisibility() == View.VISIBLE) {
            hideKeyBoard();
            rl_search.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
    /**
     * The keyboard is hidden before finishing; the caller receives the name under the "City" extra
     * with RESULT_OK.
     */
    private void setCityLocation(String city) {
        hideKeyBoard();
        //设置城市定位
        Intent intent = new Intent();
        intent.putExtra("City", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init_rv_city_search() {
        rv_city_search.setLinearLayout();
        // mListSearch can be null before any search has run, which yields an empty list instead of
        // a null dereference.
        rv_city_search.setGetItemCount(() -> mCityLocationViewModel.mListSearch == null ? 0 : mCityLocationViewModel.mListSearch.size());
        rv_city_search.setGetView((context, nestRootView, position) ->
        {
            CityItem item;
            if (nestRootView.getTag() == null) {
                item = new CityItem(context);
                nestRootView.addView(item.getRootView());
                nestRootView.setTag(item);
            } else {
                item = (CityItem) nestRootView.getTag();
            }
            // Search rows never show a letter header, and only the first result hides its top
            // divider.
            ViewUtil.clearFocusedEffect(item.getRootView());
            ArrayMap<String, String> map = mCityLocationViewModel.mListSearch.get(position);
            item.setTag(null);
            item.setName(map.get("name"));
            item.v_top_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            item.textv_name.setOnClickListener(v -> {
                if (!canClick()) return;
                setCityLocation(map.get("name"));
            });

            ViewUtil.setFocusedEffect(item.textv_name);
        });
        rv_city_search.setAdapter();
        // Returning false hides the keyboard on touch while still letting the list scroll and its
        // rows receive clicks.
        rv_city_search.setOnTouchListener((v, event) -> {
            hideKeyBoard();
            return false;
        });
    }

    private void init_nll_hot_city() {
        // Each hot-city entry is a map whose "name" is shown and returned when tapped.
        ArrayList<ArrayMap<String, String>> listMapHotCity = AppTypeConfig.getHotCity();
        // The layout is sized to the screen width and holds at most three items per row.
        nll_hot_city.init(SystemUtils.getScreenWidth(mContext)).setMaxColumn(3);
        nll_hot_city.setGetItemCount(() -> listMapHotCity.size());
        nll_hot_city.setGetView(new NewLineLayout.GetView() {
            // The field is overwritten on every call, while each click lambda captures its own
            // local city, so taps return the right name.
            TextView textv;

            @Override
            public View getView(Context context, int position) {
                final String city = listMapHotCity.get(position).get("name");

                textv = new TextView(context);

                textv.setText(city);
                textv.setTextSize(15);
                textv.setTextColor(ViewUtil.getColor(context,R.color.black));
                textv.setGravity(Gravity.CENTER);
                textv.setSingleLine();

                ViewUtil.setLayoutParams(textv, 1, DpUtil.dp2px(100),
                        DpUtil.dp2px(33));
                ViewUtil.setDrawable(textv, DpUtil.dp2px(1)/2,DpUtil.dp2px(3), Color.WHITE, ViewUtil.getColor(context, R.color.line));

                // Position 0 gets no margins; positions 1 to 3 get 33dp as the first argument and
                // 0 as the second, and from position 4 the second is 10dp, so position 5 gets
                // (33dp, 10dp, 0, 0).
                if (position != 0) {
                    ViewUtil.setMargins(textv, DpUtil.dp2px(33),
                            position <= 3 ? 0 : DpUtil.dp2px(10), 0, 0);
                }
                else
                    ViewUtil.setMargins(textv, 0, 0,0,0);

                textv.setOnClickListener(v -> {
                    if (!canClick()) return;

                    setCityLocation(city);
                });

                FocusedUtil.buttonFill(textv);
                return textv;
            }
        });
        // The add callback sets margins again as each view is placed: offset 0 gets 10dp in the
        // second argument, any other offset gets 0, and the last two are always 10dp.
        nll_hot_city.setAdd((view, position, offset) ->
        {
            if (offset == 0)
                ViewUtil.setMargins(view, 0, DpUtil.dp2px(10), DpUtil.dp2px(10),
                        DpUtil.dp2px(10));
            else
                ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(10),
                        DpUtil.dp2px(10));
        });
        // Items are built only here, after the count, view and add callbacks are set.
        nll_hot_city.refresh();
    }

    @Override
    public void onClick(View v) {
        // Opening search shows the overlay and clears its text, which re-runs the search through
        // the watcher; it then focuses the field, shows the keyboard and scrolls the main list to
        // the top.
        if (v == textv_search) {
            rl_search.setVisibility(View.VISIBLE);
            et_search.setText("");
            et_search.requestFocus();
            shiftKeyBoard(); //强制显示键盘
            rv_city.scrollToTop();
        } else if (v == textv_location) {
            // Returns the stored city, which this row only offers when initView found it
            // non-empty.
            setCityLocation(AppTypeConfig.getCity());
        }
    }
}

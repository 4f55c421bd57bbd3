/*
 * Search entry screen. The keyboard's search action, or a tap on any keyword chip, calls doSearch.
 * doSearch posts a LiveSearchEvevt on EventBus, adds the keyword to a comma-separated history kept
 * through AppTypeConfig, and closes the screen. wwv2 shows the saved history, built once when the
 * screen opens; wwv1 shows keywords fetched by getLiveSearch. The clear icon wipes the history and
 * its chips, and cancel closes the screen without searching.
 */
package com.pelbelia.main.live;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.WordWrapView;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

public class LiveSearchActivity extends AbsActivity implements View.OnClickListener {


    private EditText et_search;
    private ImageView img_clear;
    private WordWrapView wwv1, wwv2;

    private TextView tv_cancel;
    private RelativeLayout rl_top;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_search;
    }

    @Override
    protected void main() {
        rl_top = findViewById(R.id.rl_top);
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The top bar is sized to 45dp plus the status bar height, with padding so its content
        // sits below the status bar; LinearLayout params match its parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0, statusBarHeight, 0, 0);
        wwv1 = findViewById(R.id.wwv1);
        wwv2 = findViewById(R.id.wwv2);
        et_search = findViewById(R.id.et_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        img_clear = findViewById(R.id.img_clear);
        tv_cancel.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or space-only text uses up the search action but starts no search. Other
                // actions return false so they keep their default handling.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    hideKeyBoard();
                    doSearch(et_search.getText().toString().trim());
                }

                return true;
            }
            return false;
        });
        initMySearch();
        initData();
    }


    private void doSearch(String keyword) {

        // Subscribers to LiveSearchEvevt receive the keyword before the history is saved and this
        // screen finishes.
        EventBus.getDefault().post(new LiveSearchEvevt(keyword));

        String key = AppTypeConfig.getLiveSearch();

        // The check compares whole saved terms, so "ab" is saved although "abc" is.
        if (!Arrays.asList(key.split(",")).contains(keyword)) {
            // An empty history is written as the keyword alone, so the stored text never starts
            // with a comma.
            if (TextUtils.isEmpty(AppTypeConfig.getLiveSearch())) {
                AppTypeConfig.writeLiveSearch(keyword);
            } else {
                // Once the history holds ten or more entries, the text up to the first comma (the
                // oldest entry) is dropped before appending. For example, "a,b,…,j" plus "k"
                // becomes "b,…,j,k", so the count stays at ten.
                if (key.split(",").length > 9) {
                    key = key.substring(key.indexOf(",", 0) + 1).concat(",").concat(keyword);
                    AppTypeConfig.writeLiveSearch(key);
                } else {
                    key = key.concat(",").concat(keyword);
                    AppTypeConfig.writeLiveSearch(key);
                }

            }
        }

        finish();
    }

    private void initMySearch() {
        // With no history, no chips are added.
        if (AppTypeConfig.getLiveSearch().length() < 1) return;
        String[] split = AppTypeConfig.getLiveSearch().split(",");
        for (int i = 0; i < split.length; i++) {
            // Empty pieces, such as those from two commas in a row, get no chip. A keyword that
            // contains a comma is split into separate chips.
            if (split[i].length() > 0) {
                TextView t = new TextView(mContext);
                t.setBackgroundResource(R.drawable.bg_radius_90_99_20);
                t.setTextColor(mContext.getResources().getColor(R.color.color_66));
                t.setTextSize(14f);
                t.setText(split[i]);
                // The index is copied into a final local so the click listener can read the
                // matching entry of split.
                final int index = i;
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doSearch(split[index]);
                    }
                });
                // Chips are added in stored order, oldest first.
                wwv2.addView(t);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            finish();
        } else if (v == img_clear) {
            // Clears the stored history and its chips together; the fetched keywords in wwv1 stay.
            AppTypeConfig.writeLiveSearch("");
            wwv2.removeAllViews();
        }
    }

    private void initData() {
        MainHttpUtil.getLiveSearch(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Each info element is parsed as a JSON object whose "keyword" becomes a
                    // chip's text. The listener keeps that object, so a tap searches the same
                    // keyword.
                    for (int i = 0; i < info.length; i++) {
                        JSONObject jsonObject = JSON.parseObject(info[i]);
                        TextView t = new TextView(mContext);
                        t.setBackgroundResource(R.drawable.bg_radius_90_99_20);
                        t.setTextColor(mContext.getResources().getColor(R.color.color_99));
                        t.setTextSize(14f);
                        t.setText(jsonObject.getString("keyword"));
                        t.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doSearch(jsonObject.getString("keyword"));
                            }
                        });
                        wwv1.addView(t);

                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged "liveSearch" before the activity is torn down.
        MainHttpUtil.cancel("liveSearch");
        super.onDestroy();
    }
}

/*
 * Subclasses supply the title, the request and the row mapping. main sets the title, sends the
 * request once and builds a SimpleAdapter of two-line rows from the response. The list gets an
 * adapter only after a successful response, so until then, and after a failed one, the ListView
 * shows tv_empty.
 */
package com.pelbelia.main.activity;

import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record screen: loads one list from the server and shows each row as a title and a line of text.
 */
public abstract class RecordListActivity extends AbsActivity {

    protected abstract String title();

    protected abstract void load(HttpCallback callback);

    /** The row's title and text. */
    protected abstract String[] row(JSONObject obj);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void main() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title());
        ListView lv = findViewById(R.id.lv);
        lv.setEmptyView(findViewById(R.id.tv_empty));
        load(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                // Each element of info is one record's JSON object text. row must return at least
                // two strings: index 0 is the title and index 1 is the text.
                for (String s : info) {
                    String[] texts = row(JSON.parseObject(s));
                    Map<String, String> row = new HashMap<>();
                    row.put("title", texts[0]);
                    row.put("text", texts[1]);
                    rows.add(row);
                }
                // The keys title and text map to text1 and text2 of the platform's two-line item
                // layout. An empty info gives an empty adapter, so the empty view stays shown.
                lv.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }
}

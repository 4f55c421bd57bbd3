package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * My withdrawals: amount, time and state.
 */
public class CashListActivity extends AbsActivity {

    private ListView lv;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, CashListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void main() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提现记录");
        lv = findViewById(R.id.lv);
        lv.setEmptyView(findViewById(R.id.tv_empty));
        MainHttpUtil.getCashList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (String s : info) {
                    JSONObject obj = JSON.parseObject(s);
                    Map<String, String> row = new HashMap<>();
                    row.put("title", obj.getString("money") + "元");
                    row.put("text", obj.getString("addtime") + "  " + cashState(obj.getIntValue("status")));
                    rows.add(row);
                }
                lv.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    private static String cashState(int status) {
        if (status == 1) {
            return "提现成功";
        } else if (status == 2) {
            return "提现失败";
        }
        return "审核中";
    }
}

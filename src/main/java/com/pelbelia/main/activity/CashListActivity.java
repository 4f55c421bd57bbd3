/*
 * Lists the user's withdrawals on the shared record screen. The base class calls load to fetch the
 * list, then calls row to turn each record into a title and a line of text.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * My withdrawals: amount, time and state.
 */
public class CashListActivity extends RecordListActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, CashListActivity.class));
    }

    @Override
    protected String title() {
        return "提现记录";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getCashList(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // The amount becomes the title, so money "100" gives "100元". The text line is addtime, two
        // spaces, then the state label.
        return new String[]{obj.getString("money") + "元", obj.getString("addtime") + "  " + cashState(obj.getIntValue("status"))};
    }

    /**
     * Maps the status code to a label: 1 gives 提现成功 and 2 gives 提现失败. Any other value, such as 0
     * or 3, falls through to 审核中.
     */
    private static String cashState(int status) {
        if (status == 1) {
            return "提现成功";
        } else if (status == 2) {
            return "提现失败";
        }
        return "审核中";
    }
}

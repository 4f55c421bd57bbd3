/*
 * Reuses My_EvaluateActivity's list, but loads the reviews of the merchant's goods and makes each
 * item's button dial the reviewer.
 */
package com.pelbelia.main.evaluate;

import android.content.Intent;
import android.net.Uri;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.bean.Evaluate_Bean_tow;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The reviews of my shop's goods; "联系" calls the reviewer.
 */
public class MerchantEvaluateListActivity extends My_EvaluateActivity {

    @Override
    protected void main() {
        super.main();
        // Must follow super.main, which creates mAdapter.
        mAdapter.setType(1);
    }

    @Override
    protected void load(int p, HttpCallback callback) {
        MainHttpUtil.getMerchantEvaluate(p, callback);
    }

    @Override
    protected void onButtonClick(Evaluate_Bean_tow bean) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        intent.setData(Uri.parse("tel:" + bean.getMobile()));
        startActivity(intent);
    }
}

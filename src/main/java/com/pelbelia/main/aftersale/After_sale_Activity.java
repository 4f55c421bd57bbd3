/*
 * Lists the user's after-sale requests in a pull-to-refresh view and routes each row's buttons to
 * a details screen or the phone dialer. main wires the adapter and a DataHelper that fetches pages
 * through MainHttpUtil.User_rf_list and parses the returned strings into beans, and onResume
 * reloads the list through initData. A header text opens a support web page whose query carries
 * the uid, nickname, avatar and an MD5 sign.
 */
package com.pelbelia.main.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.Arrays;
import java.util.List;

public class After_sale_Activity extends AbsActivity implements View.OnClickListener,
        After_sale_Adapter.OnLiveOrderItemButtonOnClick {
    private CommonRefreshView refreshView;
    private After_sale_Adapter mAdapter;
    private TextView tv_terrace;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale;
    }

    @Override
    protected void main() {
        super.main();
        // Colors the status bar and requests dark status-bar icons before the views are wired.
        setWindowStatusBarColor(this, R.color.textColor);

        refreshView = findViewById(R.id.refreshView);
        tv_terrace = findViewById(R.id.tv_terrace);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new After_sale_Adapter(mContext);
        mAdapter.setOnLiveOrderItemButtonOnClick(this);
        // The helper supplies adapter, paging request and parsing to CommonRefreshView; the four
        // result callbacks add no handling of their own.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<After_sale_Bean>() {

            @Override
            public RefreshAdapter<After_sale_Bean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.User_rf_list(p, callback);
            }

            @Override
            public List<After_sale_Bean> processData(String[] info) {
                // Arrays.toString joins the items as "[a, b]", which is a JSON array when each
                // element is a JSON object string, so fastjson parses every record in one call.
                return JSON.parseArray(Arrays.toString(info), After_sale_Bean.class);
            }

            @Override
            public void onRefreshSuccess(List<After_sale_Bean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<After_sale_Bean> list, int listCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        tv_terrace.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view==tv_terrace){
            // Nickname and avatar are URL-encoded since they may hold spaces or reserved
            // characters; uid and sign are inserted as they are.
            String url = "http://support.example/?uid=" + CommonAppConfig.getInstance().getUid() + "&name="
                    + Uri.encode(CommonAppConfig.getInstance().getUserBean().getUserNiceName()) + "&sign=" +
                    getSign() + "&avatar=" + Uri.encode(CommonAppConfig.getInstance().getUserBean().getAvatar());
            WebViewActivity.forward(mContext, url);
        }
    }


    @Override
    public void onLiveOrderItemButtonOnClick(int buttonType, int buttonId, After_sale_Bean bean, int position) {

        // Type 2 is the details button and type 1 the contact button, as sent by
        // After_sale_Adapter.
        if (buttonType == 2) {
                        Intent intent = new Intent(mContext, Details_Barter_Activity.class);
                        intent.putExtra("refund_id", bean.getRefund_id());
                        intent.putExtra("Mobile", bean.getMobile());
                        intent.putExtra("type", "0");
                        startActivity(intent);
        }else if (buttonType == 1) {
            // 拨打电话!!!
            Intent phoneIntent = new Intent(
                    "android.intent.action.DIAL");
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            phoneIntent.setData(Uri.parse("tel:" + bean.getMobile()));
            // 启动
            mContext.startActivity(phoneIntent);
        }
    }

    /**
     * setStatusBarColor needs Lollipop, hence the version check; setSystemUiVisibility replaces
     * any other UI flags on the decor view, and any exception is printed so a styling failure does
     * not stop screen setup.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On code 0 the row at pos is removed locally, otherwise the server message is toasted; pos
     * must still point to the same row when the response arrives.
     */
    private void deleteOrder(String orderId, final int pos) {
        MainHttpUtil.deleteOrder(orderId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    mAdapter.removeData(pos);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again on every return to this screen, so changes made in
        // screens opened from here appear without a manual pull.
        refreshView.initData();
    }
    /**
     * The sign is the MD5 of the uid stored in SpUtil with a fixed suffix appended.
     */
    private String getSign(){
        String sign = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        sign = Encript.md5(sign);
        return sign;
    }

}

/*
 * One tab of GasStationActivity that lists stations from getTuanStationList for the activity's
 * city, paged by CommonRefreshView through the DataHelper set in initRv. Tapping a station opens
 * GasStationInfoActivity with the station's fields as extras. Before that it runs a signed
 * platform login over OkHttp, unless AppTypeConfig already records a successful one. The
 * navigation button hands the station's coordinates and address to MapUtil. init() must run before
 * loadData(), since loadData uses the refresh view and page requests read activity.city.
 */
package com.pelbelia.main.oil;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.MapUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.video.event.OkHttpHelper;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 加油tab
 * 团油
 */

public class OilWay1ViewHolder extends AbsMainViewHolder implements OnItemClickListener<GasStationBean>, GasStationAdapter.OnNaviOnClick {

    private CommonRefreshView refreshView;
    private GasStationAdapter adapter;
    private GasStationActivity activity;
    private ProgressDiglogUtils progressDiglogUtils;

    public OilWay1ViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_holder_recycleview;
    }

    @Override
    public void init() {
        // The cast requires the holder to be hosted by GasStationActivity; each page request takes
        // its city from it.
        activity = (GasStationActivity) mContext;
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initRv();
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new GasStationAdapter(mContext);
        adapter.setOnItemClickListener(this);
        adapter.setOnNaviOnClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<GasStationBean>() {
            @Override
            public RefreshAdapter<GasStationBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView; city is read when each
                // request is made, so a changed city applies from the next load.
                MainHttpUtil.getTuanStationList(activity.city, p, callback);
            }

            @Override
            public void onRefreshSuccess(List<GasStationBean> list, int i) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<GasStationBean> list, int i) {

            }

            @Override
            public void onLoadMoreFailure() {

            }

            @Override
            public List<GasStationBean> processData(String[] info) {
                // Each element of info is one station's JSON object. Arrays.toString joins them as
                // "[a, b]", which is a valid JSON array; e.g. items {"gasId":1} and {"gasId":2}
                // become [{"gasId":1}, {"gasId":2}].
                return JSON.parseArray(Arrays.toString(info), GasStationBean.class);
            }
        });
    }


    @Override
    public void onItemClick(GasStationBean bean, int position) {
        if (!canClick())
            return;
        loginTuanYou(bean);
    }

    @Override
    public void onItemLongClick(GasStationBean bean, int position) {

    }

    @Override
    public void OnNaviOnClick(GasStationBean bean) {
        MapUtil.initMap(mContext, bean.gasAddressLatitude, bean.gasAddressLongitude, bean.gasAddress);
    }

    private void loginTuanYou(GasStationBean bean) {
        // A stored flag of 1 means an earlier login succeeded, so the request is skipped.
        if (AppTypeConfig.getTuanYouLogin() == 1) {
            startIntent(bean);
        } else {
            progressDiglogUtils.showLoadDialog("请稍后...", true);
            String url = OilUtils.TUANYOU_URL + "/services/v3/begin/platformLoginSimpleAppV4";
            Map<String, String> params = new ArrayMap<>();
            params.put("app_key", OilUtils.TUANYOU_KEY);
            params.put("platformType", OilUtils.TUANYOU_CODE);
            String userPhone = AppTypeConfig.getUserPhone();
            // Falls back to the logged-in user's mobile when no phone is stored; this phone is
            // sent as platformCode.
            if (TextUtils.isEmpty(userPhone)) {
                userPhone = CommonAppConfig.getInstance().getUserBean().getMobile();
            }
            params.put("platformCode", userPhone);
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put("timestamp", timestamp);
            // 签名
            String signString = "app_key" + OilUtils.TUANYOU_KEY + "platformCode" + userPhone + "platformType" + OilUtils.TUANYOU_CODE + "timestamp" + timestamp;
            params.put("sign", OilUtils.oilTuanYouSign(signString));
            OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    if (progressDiglogUtils.isShowing())
                        progressDiglogUtils.dismiss();
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    if (progressDiglogUtils.isShowing())
                        progressDiglogUtils.dismiss();
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    // Only code 200 counts as success and caches the flag as 1; any other code
                    // sets it to 0, so the next tap runs the login again.
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        AppTypeConfig.writeTuanYouLogin(1);
                        startIntent(bean);
                    } else {
                        AppTypeConfig.writeTuanYouLogin(0);
                        ToastUtil.show("操作频繁，请稍后再试");
                    }
                }
            });
        }
    }

    private void startIntent(GasStationBean bean) {
        // These extra keys are what GasStationInfoActivity receives; juli is passed as the
        // distance.
        Intent intent = new Intent(mContext, GasStationInfoActivity.class);
        intent.putExtra("GasId", bean.gasId);
        intent.putExtra("GasImg", bean.gasLogoSmall);
        intent.putExtra("GasName", bean.gasName);
        intent.putExtra("GasAddress", bean.gasAddress);
        intent.putExtra("GasDistance", bean.juli);
        intent.putExtra("GasLat", bean.gasAddressLatitude);
        intent.putExtra("GasLng", bean.gasAddressLongitude);
        mContext.startActivity(intent);
    }


    /**
     * 加载页面数据
     */
    @Override
    public void loadData() {
        super.loadData();
        // Starts the first page load through the DataHelper.
        refreshView.initData();
    }

}

/*
 * Second station tab of GasStationActivity, filled by getYiStationList for the activity's city and
 * paged by CommonRefreshView. A station tap first fetches the user's points. If they are positive,
 * it requests that station's H5 URL with the stored user phone and opens it in WebViewActivity;
 * otherwise it shows a dialog saying the red packet balance is too low. One loading dialog covers
 * both requests: getPoints shows it, and whichever callback ends the chain dismisses it.
 * Navigation taps pass the station's latitude, longitude and location to MapUtil.
 */
package com.pelbelia.main.oil;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.MapUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 加油tab
 * 易加油
 */

public class OilWay2ViewHolder extends AbsMainViewHolder implements OnItemClickListener<GasStation2Bean>, GasStation2Adapter.OnNaviOnClick {

    private CommonRefreshView refreshView;
    private GasStation2Adapter adapter;
    private GasStationActivity activity;
    private ProgressDiglogUtils progressDiglogUtils;

    public OilWay2ViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_holder_recycleview;
    }

    @Override
    public void init() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // The cast requires hosting by GasStationActivity, whose city scopes each list request.
        activity = (GasStationActivity) mContext;
        initRv();
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new GasStation2Adapter(mContext);
        adapter.setOnItemClickListener(this);
        adapter.setOnNaviOnClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<GasStation2Bean>() {
            @Override
            public RefreshAdapter<GasStation2Bean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getYiStationList(activity.city, p, callback);
            }

            @Override
            public void onRefreshSuccess(List<GasStation2Bean> list, int i) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<GasStation2Bean> list, int i) {

            }

            @Override
            public void onLoadMoreFailure() {

            }

            @Override
            public List<GasStation2Bean> processData(String[] info) {
                // Wraps the item JSON strings as "[a, b]" so fastjson parses them as one array.
                return JSON.parseArray(Arrays.toString(info), GasStation2Bean.class);
            }


        });
    }


    @Override
    public void onItemClick(GasStation2Bean bean, int position) {
        if (!canClick())
            return;
        // canClick() is checked before the two-request chain starts.
        getPoints(bean);
    }

    @Override
    public void onItemLongClick(GasStation2Bean bean, int position) {

    }

    @Override
    public void OnNaviOnClick(GasStation2Bean bean) {
        MapUtil.initMap(mContext, bean.latitude, bean.longitude, bean.location);
    }

    // 查询易加油中心油站H5连接
    private void openStationPage(String stationId) {
        // Reached from getPoints with the loading dialog still showing; both callbacks dismiss it
        // if it is shown.
        MainHttpUtil.getYiH5(AppTypeConfig.getUserPhone(), stationId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String url = jsonObject.getString("url");
                    // The response's url field opens in the in-app WebViewActivity.
                    WebViewActivity.forward2(mContext, url);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！请稍后再试");
            }
        });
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

    private void getPoints(GasStation2Bean bean) {
        // Cancelable dialog, shown here and left open for openStationPage when points are
        // available.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getTuanYouPoints(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                double score = jsonObject.getDoubleValue("integral");
                // Any integral above zero, even 0.5, counts as enough; zero or less shows the
                // dialog instead and ends the chain.
                if (score > 0) {
                    // 红包余额充足，获取油站H5链接
                    openStationPage(bean.station_id);
                } else {
                    // 红包余额不足，提示用户
                    progressDiglogUtils.dismiss();
                    DialogUitl.showSimpleDialog(mContext, "您的红包余额不足，无法使用优惠加油功能！", null, "知道了", true, true, (Dialog dialog, String input) -> {
                        dialog.dismiss();
                    });
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！请稍后再试");
            }
        });
    }

}

/*
 * Shows one gas station's details and lets the user pick a fuel type, a grade and a pump gun
 * before paying. Name, address, distance, logo and coordinates arrive as intent extras. getData
 * then posts a signed price query and turns the reply into three lists of selection maps that back
 * three grids: type, grade and gun. Each choice rebuilds the lists below it and refreshes the
 * price labels. The next button needs a selected gun, checks the user's points balance, then
 * requests an authorization code and opens a payment web page for that station and gun.
 */
package com.pelbelia.main.oil;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.MapUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.event.OkHttpHelper;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GasStationInfoActivity extends AbsActivity implements View.OnClickListener {


    private RelativeLayout rl_root;
    private RoundedImageView img_logo;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_distance;

    private TextView tv_price;
    private TextView tv_market_price;
    private TextView tv_money;

    private MyGridView gridView1;
    private MyGridView gridView2;
    private MyGridView gridView3;

    /**
     * Backing data for the three grids: fuel types, grades of the chosen type, and guns of the
     * chosen grade. Each entry is a map with "name", "id" and "select" (1 chosen, 0 not), and
     * grade entries also carry "price" and "price2". initOil and initGun replace mList2 and mList3
     * with new lists, so any adapter built on the old lists must be recreated.
     */
    private List<Map> mList1;
    private List<Map> mList2;
    private List<Map> mList3;
    private String mGasId;
    private String mGasName;
    private String mGasAddress;
    private String mGasImg;
    private String mGasDistance;
    private String mGasLat;
    private String mGasLng;

    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Parsed price reply. initOil and initGun read the first entry of its result list, so they may
     * run only after getData has received a code 200 reply.
     */
    private OilInfoDataBean mDataBean;
    private List<OilPriceListBean> mOilList;
    private int color1;
    private int color2;
    private String jsonStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_station_info;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(this);
        mGasId = getIntent().getStringExtra("GasId");
        mGasName = getIntent().getStringExtra("GasName");
        mGasAddress = getIntent().getStringExtra("GasAddress");
        mGasImg = getIntent().getStringExtra("GasImg");
        mGasDistance = getIntent().getStringExtra("GasDistance");
        mGasLat = getIntent().getStringExtra("GasLat");
        mGasLng = getIntent().getStringExtra("GasLng");
        initView();
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);
        img_logo = findViewById(R.id.img_logo);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        tv_price = findViewById(R.id.tv_price);
        tv_market_price = findViewById(R.id.tv_market_price);
        tv_money = findViewById(R.id.tv_money);
        gridView1 = findViewById(R.id.gridView1);
        gridView2 = findViewById(R.id.gridView2);
        gridView3 = findViewById(R.id.gridView3);
        ImgLoader.display(mContext, mGasImg, img_logo);
        tv_distance.setText(mGasDistance);
        tv_address.setText(mGasAddress);
        tv_name.setText(mGasName);
        color1 = mContext.getResources().getColor(R.color.color_d1);
        color2 = mContext.getResources().getColor(R.color.black);
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        // Fetches prices last, once every view the response callback writes to has been looked up.
        getData();
    }

    private void getData() {
        String url = OilUtils.TUANYOU_URL + "/services/v3/gas/queryPriceByPhone";

        Map params = new ArrayMap<>();
        params.put("app_key", OilUtils.TUANYOU_KEY);
        params.put("gasIds", mGasId);
        // Falls back to the mobile number of the logged-in user bean when the app-type config
        // holds no phone.
        String phone = AppTypeConfig.getUserPhone();
        if (TextUtils.isEmpty(phone)) {
            phone = CommonAppConfig.getInstance().getUserBean().getMobile();
        }
        params.put("phone", phone);
        params.put("platformType", OilUtils.TUANYOU_CODE);
        // Millisecond timestamp, sent both as a parameter and inside the signed string so the two
        // values match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        // The signed string joins each parameter name with its value in alphabetical name order
        // (app_key, gasIds, phone, platformType, timestamp) with no separators. Adding or changing
        // a parameter without changing this string makes the signature disagree with the request.
        String signString = "app_key" + OilUtils.TUANYOU_KEY + "gasIds".concat(mGasId) + "phone" + phone + "platformType" + OilUtils.TUANYOU_CODE + "timestamp" + timestamp;
        String sign = OilUtils.oilTuanYouSign(signString);
        params.put("sign", sign);

        OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(e.getMessage());
                finish();
            }

            @Override
            public void onResponse(final String response) {
                Gson gson = new Gson();
                mDataBean = gson.fromJson(response, OilInfoDataBean.class);
                // Only a code 200 reply makes the root layout visible and builds the grids. Any
                // other code toasts and closes the screen.
                if (mDataBean.code == 200) {
                    rl_root.setVisibility(View.VISIBLE);
                    OilInfoDataBean.OilResultBean oilResultBean = mDataBean.result.get(0);
                    mList1 = new ArrayList<>();
                    mList2 = new ArrayList<>();
                    mList3 = new ArrayList<>();
                    // The flags keep one entry per fuel type even when several grades share a
                    // type. oilType 1 is added as petrol and preselected, oilType 2 as diesel and
                    // unselected, in the order each type first appears in the price list.
                    boolean hasPetrol = false;
                    boolean hasDiesel = false;
                    for (OilPriceListBean priceListBean : oilResultBean.oilPriceList) {
                        if (!hasPetrol && priceListBean.oilType == 1) {
                            Map<String, Object> map = new ArrayMap<>();
                            map.put("name", "汽油");
                            map.put("id", priceListBean.oilType);
                            map.put("select", 1);
                            mList1.add(map);
                            hasPetrol = true;
                        }
                        if (!hasDiesel && priceListBean.oilType == 2) {
                            Map<String, Object> map = new ArrayMap<>();
                            map.put("name", "柴油");
                            map.put("id", priceListBean.oilType);
                            map.put("select", 0);
                            mList1.add(map);
                            hasDiesel = true;
                        }
                    }
                    // When diesel is the only type, it is selected here, so exactly one type is
                    // selected whenever mList1 is non-empty. Example: only oilType 2 entries give
                    // mList1 = [diesel, select 0], which becomes select 1.
                    if (mList1.size() == 1) {
                        if (Integer.parseInt(mList1.get(0).get("id").toString()) == 2) {
                            Map<String, Object> map = mList1.get(0);
                            map.put("select", 1);
                            mList1.set(0, map);
                        }
                    }
                    // Fills mList2 and mList3 for the selected type before the adapters below are
                    // built on them.
                    initOilNo();
                    gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView3.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView1.setAdapter(new OilGridViewAdapter(mContext, mList1));
                    gridView2.setAdapter(new OilGridViewAdapter(mContext, mList2));
                    gridView3.setAdapter(new OilGridViewAdapter(mContext, mList3));
                    // On a tap on a fuel type, nothing happens if the tapped cell is already
                    // selected. Otherwise the selection moves to the tapped position and grades
                    // and guns are rebuilt for the new type. Prices are then refreshed, and both
                    // lower grids get new adapters because initOil replaced their lists.
                    gridView1.setOnItemClickListener((parent, view, position, id) -> {
                        if (view.isSelected()) {
                            return;
                        }
                        for (int i = 0; i < mList1.size(); i++) {
                            Map<String, Object> map = mList1.get(i);
                            map.put("select", position == i ? 1 : 0);
                            mList1.set(i, map);
                        }
                        OilGridViewAdapter gridViewAdapter = (OilGridViewAdapter) gridView1.getAdapter();
                        gridViewAdapter.notifyDataSetChanged();
                        for (int i = 0; i < mList1.size(); i++) {
                            Map<String, Object> map = mList1.get(i);
                            if (Integer.parseInt(map.get("select").toString()) == 1) {
                                initOil(Integer.parseInt(map.get("id").toString()));
                            }
                        }
                        initPrice();
                        gridView2.setAdapter(new OilGridViewAdapter(mContext, mList2));
                        gridView3.setAdapter(new OilGridViewAdapter(mContext, mList3));
                    });

                    // On a tap on a grade, that grade is marked, the gun list is rebuilt for it,
                    // and the gun grid gets a new adapter with no gun selected. Prices for the new
                    // grade are then shown. The break stops at the single selected entry.
                    gridView2.setOnItemClickListener((parent, view, position, id) -> {
                        if (view.isSelected()) {
                            return;
                        }
                        for (int i = 0; i < mList2.size(); i++) {
                            Map<String, Object> map = mList2.get(i);
                            map.put("select", position == i ? 1 : 0);
                            mList2.set(i, map);
                        }
                        for (int i = 0; i < mList2.size(); i++) {
                            Map<String, Object> map = mList2.get(i);
                            if (Integer.parseInt(map.get("select").toString()) == 1) {
                                initGun(map.get("id").toString());
                                gridView3.setAdapter(new OilGridViewAdapter(mContext, mList3));
                                break;
                            }
                        }
                        initPrice();
                        OilGridViewAdapter gridViewAdapter = (OilGridViewAdapter) gridView2.getAdapter();
                        gridViewAdapter.notifyDataSetChanged();
                    });
                    // A gun tap only moves the selection mark; onClick reads the chosen gun back
                    // from mList3.
                    gridView3.setOnItemClickListener((parent, view, position, id) -> {
                        if (view.isSelected()) {
                            return;
                        }
                        for (int i = 0; i < mList3.size(); i++) {
                            Map<String, Object> map = mList3.get(i);
                            map.put("select", position == i ? 1 : 0);
                            mList3.set(i, map);
                        }
                        OilGridViewAdapter adapter = (OilGridViewAdapter) gridView3.getAdapter();
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    ToastUtil.show("操作频繁，请稍后再试");
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Returns early whenever canClick() reports false.
        if (!canClick()) return;
        int id = view.getId();
        if (id == R.id.tv_next) {
            // Takes the id of the gun whose select is 1. initGun selects no gun, so the user must
            // tap one first; otherwise no stays null and a toast asks for a choice.
            String no = null;
            for (int i = 0; i < mList3.size(); i++) {
                Map<String, Object> map = mList3.get(i);
                if (Integer.parseInt(map.get("select").toString()) == 1) {
                    no = map.get("id").toString();
                }
            }
            if (TextUtils.isEmpty(no)) {
                ToastUtil.show("请选择抢号！");
            } else {
                getPoints(no);
            }
        } else if (id == R.id.ll_navi) {
            // Hands the station coordinates and address from the intent to MapUtil for navigation.
            MapUtil.initMap(mContext, mGasLat, mGasLng, mGasAddress);
        }
    }

    /**
     * Loads the grades for the selected fuel type and shows their prices. With an empty mList1
     * nothing runs, and mList2 and mList3 stay the empty lists made in onResponse.
     */
    private void initOilNo() {
        for (int i = 0; i < mList1.size(); i++) {
            Map<String, Object> map = mList1.get(i);
            if (Integer.parseInt(map.get("select").toString()) == 1) {
                initOil(Integer.parseInt(map.get("id").toString()));
                initPrice();
            }
        }

    }


    /**
     * Rebuilds mList2 with every price entry of the given oil type, selecting only the first entry
     * added, and builds mList3 for that grade through initGun. Example: type 1 entries for grades
     * A then B give [A select 1, B select 0] and the guns of A.
     */
    private void initOil(int id) {
        mList2 = new ArrayList<>();
        for (OilPriceListBean priceBean : mDataBean.result.get(0).oilPriceList) {
            if (id == priceBean.oilType) {
                Map<String, Object> map = new ArrayMap<>();
                map.put("name", priceBean.oilName);
                map.put("id", priceBean.oilNo);
                map.put("price", priceBean.priceYfq);
                map.put("price2", priceBean.priceOfficial);
                // Only the first matching entry is selected, because the list is empty only at
                // that moment.
                map.put("select", mList2.size() == 0 ? 1 : 0);
                mList2.add(map);
                for (int i = 0; i < mList2.size(); i++) {
                    if (Integer.parseInt(mList2.get(i).get("select").toString()) == 1) {
                        initGun(mList2.get(i).get("id").toString());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds mList3 from the gun numbers of every price entry whose oilNo equals id. The display
     * name gets the 号 suffix (gun "3" shows "3号"), the id keeps the bare number, and no gun starts
     * selected.
     */
    private void initGun(String id) {
        mList3 = new ArrayList<>();
        for (OilPriceListBean priceBean : mDataBean.result.get(0).oilPriceList) {
            if (id.equals(priceBean.oilNo)) {
                for (int i = 0; i < priceBean.gunNos.size(); i++) {
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("name", priceBean.gunNos.get(i).gunNo.concat("号"));
                    map.put("id", priceBean.gunNos.get(i).gunNo);
                    map.put("select", 0);
                    mList3.add(map);
                }

            }
        }

    }


    /**
     * Writes the selected grade's prices with two decimals. price2 comes from priceOfficial and is
     * shown struck through, and tv_money shows price2 minus price. Example: price 6.5 and price2
     * 7.2 show ¥6.50, ¥7.20 and ¥0.70, where the formatter rounds away the floating-point
     * remainder of 7.2 - 6.5.
     */
    private void initPrice() {
        for (int i = 0; i < mList2.size(); i++) {
            Map<String, Object> map = mList2.get(i);
            if (Integer.parseInt(map.get("select").toString()) == 1) {
                double price = Double.parseDouble(map.get("price").toString());
                double price2 = Double.parseDouble(map.get("price2").toString());
                DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
                tv_price.setText("¥".concat(df.format(price)));
                tv_market_price.setText("¥".concat(df.format(price2)));
                tv_money.setText("¥".concat(df.format(price2 - price)));
            }
        }

    }

    /**
     * Requests a one-time code for the user's phone, then opens the payment page with that code,
     * the station id and the chosen gun.
     */
    private void goPay(String gunNo) {
        String url = OilUtils.TUANYOU_URL + "/services/v3/begin/getSecretCode";

        Map params = new ArrayMap<>();
        params.put("app_key", OilUtils.TUANYOU_KEY);
        String phone = AppTypeConfig.getUserPhone();
        if (TextUtils.isEmpty(AppTypeConfig.getUserPhone())) {
            phone = CommonAppConfig.getInstance().getUserBean().getMobile();
        }
        params.put("phone", phone);
        params.put("platformId", OilUtils.TUANYOU_CODE);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        // Signed the same way as getData, in alphabetical name order. This endpoint names the
        // platform parameter platformId and takes no gas id.
        String signString = "app_key" + OilUtils.TUANYOU_KEY + "phone" + phone + "platformId" + OilUtils.TUANYOU_CODE + "timestamp" + timestamp;
        String sign = OilUtils.oilTuanYouSign(signString);
        params.put("sign", sign);

        OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Closes the loading dialog that getPoints left open, on failure as well as on
                // success.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接失败！请稍后再试");
            }

            @Override
            public void onResponse(final String response) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                JSONObject jsonObject = JSON.parseObject(response);
                // On code 200 the result field holds the code placed in authCode. Code 10014 gets
                // the "too frequent" toast, and any other code shows the server's message.
                if (jsonObject.getInteger("code") == 200) {
                    String h5Url = "https://open.czb365.com/redirection/todo/?platformType=" + OilUtils.TUANYOU_CODE +
                            "&authCode=" + jsonObject.getString("result") + "&gasId=" + mGasId + "&gunNo=" + gunNo;
                    WebViewActivity.forward2(mContext, h5Url);
                } else if (jsonObject.getInteger("code") == 10014) {
                    ToastUtil.show("操作频繁，请稍后再试");
                } else {
                    ToastUtil.show(jsonObject.getString("message"));
                }
            }
        });
    }

    /**
     * Shows a loading dialog, then asks the server for the user's points. A positive integral
     * passes on to goPay, which keeps the dialog open until its own response arrives. Zero or less
     * closes the dialog and explains that the balance is too low.
     */
    private void getPoints(String gunNo) {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getTuanYouPoints(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                // fastjson's getDoubleValue yields 0 for a missing key, so a reply without
                // integral counts as an insufficient balance.
                double integral = jsonObject.getDoubleValue("integral");
                if (integral > 0) {
                    goPay(gunNo);
                } else {
                    progressDiglogUtils.dismiss();
                    DialogUitl.showSimpleDialog(mContext, "您的红包余额不足，无法使用优惠加油功能！", null, "知道了", true, true, (dialog, text) -> dialog.dismiss());
                }

            }

            @Override
            public void onError() {
                // A failed points request closes the dialog and toasts a network error, and
                // payment does not start.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！请稍后再试");
            }
        });

    }


}

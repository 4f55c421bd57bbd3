/*
 * Gets one device position fix through the AMap location client, saves the latitude and longitude,
 * reports them to the server, and asks for a reverse-geocode lookup tagged "getLocationByTxSdk".
 * mCallback receives the lookup result, writes city, district, area code and address into
 * AppTypeConfig and CommonAppConfig, and then ends the session through stopLocation. The
 * mLocationStarted flag links startLocation, the listener's error branch and stopLocation, so only
 * one session runs at a time. A LocationEvent is posted on a fix only if
 * setNeedPostLocationEvent(true) was called first.
 */
package com.pelbelia.main.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.common.event.LocationFailEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton that holds one AMapLocationClient for the life of the app.
 */
public class ALiMaoLocationUtil {
    private static final String TAG = "定位";
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption locationClientOption;
    /**
     * Set by startLocation and cleared by stopLocation or a failed fix; it blocks a second start
     * and decides whether stopLocation stops the client.
     */
    private boolean mLocationStarted;
    /**
     * Read when a fix arrives, so it must be set before that point to take effect.
     */
    private boolean mNeedPostLocationEvent;
    private static ALiMaoLocationUtil sInstance;

    private ALiMaoLocationUtil() {
        // Built from CommonAppContext.sInstance, which must already exist before the first
        // getInstance call.
        mLocationClient = new AMapLocationClient(CommonAppContext.sInstance);
    }

    public static ALiMaoLocationUtil getInstance() {
        if (sInstance == null) {
            synchronized (ALiMaoLocationUtil.class) {
                // Checked again inside the lock so that two threads that both passed the first
                // null check create only one instance.
                if (sInstance == null) {
                    sInstance = new ALiMaoLocationUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 定位监听
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is AMap's success code; any other code takes the failure branch.
                if (amapLocation.getErrorCode() == 0) {
                    double lng = amapLocation.getLongitude();
                    double lat = amapLocation.getLatitude();
                    L.e(TAG, "获取经纬度成功------>经度：" + lng + "，纬度：" + lat);
                    AppTypeConfig.writeLat(String.valueOf(lat));
                    AppTypeConfig.writeLng(String.valueOf(lng));
                    // The lookup result goes to mCallback, and the tag lets stopLocation cancel a
                    // lookup that is still in flight.
                    CommonHttpUtil.getAddressInfoByTxLocaitonSdk(lng, lat, 0, 1, "getLocationByTxSdk", mCallback);

                    // The upload result is ignored, so a failed upload has no effect on the
                    // session.
                    CommonHttpUtil.recordLngLat(String.valueOf(lng), String.valueOf(lat), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {

                        }
                    });
                    if (mNeedPostLocationEvent) {
                        EventBus.getDefault().post(new LocationEvent(lng, lat));
                    }
                } else {
                    L.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // On failure the client is stopped and mLocationStarted cleared, so a later
                    // startLocation() tries again.
                    if (mLocationClient.isStarted()) {
                        mLocationClient.stopLocation();
                    }
                    mLocationStarted = false;
                    EventBus.getDefault().post(new LocationFailEvent());
                }
            }
        }
    };
    /**
     * 地址回调
     */
    private HttpCallback mCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // On success, info[0] holds the geocoder's JSON object with location,
            // address_component, formatted_addresses and ad_info sections.
            if (code == 0 && info.length > 0) {
                JSONObject obj = JSON.parseObject(info[0]);
                if (obj != null) {
                    //当前真实地址
                    L.e(TAG, "Ali获取位置信息成功---当前地址--->" + obj.getString("address"));
                    JSONObject location = obj.getJSONObject("location");//经纬度值
                    JSONObject addressComponent = obj.getJSONObject("address_component");//地址信息
                    JSONObject formattedAddresses = obj.getJSONObject("formatted_addresses");//附近地址信息
                    JSONObject adInfo = obj.getJSONObject("ad_info");//所属行政区域
                    AppTypeConfig.writeCity(addressComponent.getString("city"));
                    AppTypeConfig.writeDistrict(addressComponent.getString("district"));
                    AppTypeConfig.writeDistrictCode(adInfo.getString("adcode"));
                    // CommonAppConfig gets the geocoder's own coordinates, not the raw fix,
                    // together with province, city and district.
                    CommonAppConfig.getInstance().setLocationInfo(location.getDoubleValue("lng"),location.getDoubleValue("lat"),addressComponent.getString("province"),addressComponent.getString("city"),addressComponent.getString("district"));
                    // Wrapped in a try block so that a failure reading the recommended address is
                    // only logged, and stopLocation below still runs.
                    try {
                        AppTypeConfig.writeAddressInfo(formattedAddresses.getString("recommend"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //只要一个定位成功就停止定位了
                    stopLocation();
                }
            } else {
                // A failed lookup ends the session too, so a later startLocation() tries again.
                stopLocation();
            }

        }

        @Override
        public void onError() {
            // A network error also ends the session, so a later startLocation can try again.
            super.onError();
            stopLocation();
        }
    };

    /**
     * 开始定位
     */
    public void startLocation() {
        // Calls made while a session is running are ignored. This includes the gap between a fix
        // and the end of its geocode lookup.
        if (!mLocationStarted && mLocationClient != null) {
            mLocationStarted = true;
            L.e(TAG, "开启定位");
            mLocationClient.setLocationListener(mLocationListener);
            locationClientOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //定位间隔，单位毫秒
            locationClientOption.setInterval(3600000);
            // With once-location set, the client returns a single fix. The one-hour interval
            // (3600000 ms) applies only to repeated mode.
            locationClientOption.setOnceLocation(true);
            mLocationClient.setLocationOption(locationClientOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        // The cancel always runs, even when no session is marked started. When mCallback calls
        // this method, it cancels its own request, which has already finished.
        CommonHttpUtil.cancel("getLocationByTxSdk");
        if (mLocationStarted && mLocationClient != null) {
            L.e(TAG, "关闭定位");
            mLocationClient.stopLocation();
            mLocationStarted = false;
        }
    }

    public void setNeedPostLocationEvent(boolean needPostLocationEvent) {
        mNeedPostLocationEvent = needPostLocationEvent;
    }
}

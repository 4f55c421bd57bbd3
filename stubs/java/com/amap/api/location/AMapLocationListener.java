// Stand-in for AMap location (com.amap.api.location, a location service): hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

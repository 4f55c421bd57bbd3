/*
 * Opens any app that handles a geo: uri at the given coordinates, labeled with the address, and
 * shows a toast when none is installed.
 */
package com.pelbelia.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a destination to the phone's map app for navigation.
 */
public final class MapUtil {

    public static void initMap(Context context, String lat, String lng, String address) {
        String label = address == null ? "" : address;
        // E.g. lat 31.2, lng 121.5 and address "A B" give geo:31.2,121.5?q=31.2,121.5(A%20B); a
        // null address leaves empty parentheses.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未安装地图应用");
        }
    }
}

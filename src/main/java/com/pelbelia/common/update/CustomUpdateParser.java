/*
 * Turns the config reply into an XUpdate UpdateEntity, or null when ret is not 200, code is not 0
 * or info is missing or empty. Only the first info entry is read: isNewer compares its apk_ver
 * with the installed version from CommonAppConfig to set hasUpdate, and its description and
 * download address fill the rest.
 */
package com.pelbelia.common.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * Reads the Home.getConfig reply ({"ret":200,"data":{"code":0,"info":[{"apk_ver","apk_url","apk_des"}]}})
 * for XUpdate: there is an update when apk_ver is newer than the installed version.
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject obj = JSON.parseObject(json);
        if (obj.getIntValue("ret") != 200) {
            return null;
        }
        JSONObject data = obj.getJSONObject("data");
        if (data == null || data.getIntValue("code") != 0) {
            return null;
        }
        JSONArray info = data.getJSONArray("info");
        if (info == null || info.isEmpty()) {
            return null;
        }
        JSONObject config = info.getJSONObject(0);
        String version = config.getString("apk_ver");
        return new UpdateEntity()
                .setHasUpdate(isNewer(version, CommonAppConfig.getInstance().getVersion()))
                .setVersionName(version)
                .setUpdateContent(config.getString("apk_des"))
                .setDownloadUrl(config.getString("apk_url"));
    }

    /** Compares dotted versions number by number, e.g. 1.0.10 is newer than 1.0.9. */
    private static boolean isNewer(String version, String current) {
        // An empty or missing apk_ver never counts as an update.
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        // Missing parts count as 0, so 1.2 equals 1.2.0; for 1.0.10 against 1.0.9 the first
        // difference is 10 > 9, so it is newer.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        // Non-digits are dropped before parsing, so "2-beta" reads as 2 and "rc" as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

package com.pelbelia.common.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.utils.VersionUtil;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * Reads the app's settings (Home.getConfig: apk_ver, apk_url, apk_des) as an update: there is one
 * when apk_ver is newer than the installed version.
 */
public class CustomUpdateParser implements IUpdateParser {

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject data = JSON.parseObject(json).getJSONObject("data");
        if (data == null || data.getIntValue("code") != 0) {
            return null;
        }
        Object info = data.get("info");
        JSONObject config = info instanceof JSONArray ? ((JSONArray) info).getJSONObject(0) : (JSONObject) info;
        String version = config.getString("apk_ver");
        return new UpdateEntity()
                .setHasUpdate(isNewer(version, VersionUtil.getVersionName()))
                .setVersionName(version)
                .setUpdateContent(config.getString("apk_des"))
                .setDownloadUrl(config.getString("apk_url"));
    }

    /** Compares dotted versions number by number, e.g. 1.0.10 is newer than 1.0.9. */
    private static boolean isNewer(String version, String current) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

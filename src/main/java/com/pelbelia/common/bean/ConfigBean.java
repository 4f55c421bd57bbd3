package com.pelbelia.common.bean;

/**
 * The app's settings from the server (Home.getConfig).
 */
public class ConfigBean {

    /**
     * fastjson binds public fields by name, so these names are the JSON keys.
     */
    public String apk_ver;
    public String apk_url;
    public String apk_des;
    /** The live categories, a JSON array of {category_id, category_name}. */
    public String live_types;
}

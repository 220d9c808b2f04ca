/*
 * Stores the SDK's settings and the saved login in the private SharedPreferences file "dm_sdk".
 * init has to run first: it keeps the context, creates the instance, and copies the saved URLs and
 * the last CMS config into DMConfig. Strings are read with "" as the default and written with null
 * turned into "", so empty means unset. Writes use apply, which saves to disk in the background.
 */
package com.fentaza.dm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.JsonErrorException;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.CmsConfig;

public class SpUtils {
    /**
     * Static so that getInstance can build the instance later; it holds the application context
     * when there is one.
     */
    private static Context context;
    private static SpUtils instance;
    private final SharedPreferences sp;

    /**
     * Reads the static context, so building the instance relies on init having set it.
     */
    private SpUtils() {
        sp = context.getSharedPreferences("dm_sdk", Context.MODE_PRIVATE);
    }

    // also restores the urls and the CMS config saved from the last start
    public static void init(Context c) {
        // Uses the application context when there is one, and the given context otherwise.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        instance = new SpUtils();
        // Only non-empty saved values replace the DMConfig fields, so the defaults stay when
        // nothing was saved.
        if (!instance.get("httpUrl").isEmpty()) DMConfig.HTTP_URL = instance.get("httpUrl");
        if (!instance.get("webUrl").isEmpty()) DMConfig.WEB_URL = instance.get("webUrl");
        if (!instance.get("webUrl2").isEmpty()) DMConfig.WEB_URL2 = instance.get("webUrl2");
        if (!instance.get("webUrl3").isEmpty()) DMConfig.WEB_URL3 = instance.get("webUrl3");
        if (!instance.get("wsUrl").isEmpty()) DMConfig.WS_URL = instance.get("wsUrl");
        try {
            // the last CMS config, for a start whose config doesn't come in time
            if (!instance.get("cmsJson").isEmpty()) DMConfig.cmsConfigBean = JsonUtils.fromJson(instance.get("cmsJson"), CmsConfig.class).getConfig();
        } catch (JsonErrorException e) {
            // A broken saved config is only logged, and cmsConfigBean keeps its earlier value.
            Logger.e("saved cms config: " + e);
        }
    }

    public static SpUtils getInstance() {
        // Without an earlier init, this builds the instance from the static context and skips the
        // URL restore that init does.
        if (instance == null) instance = new SpUtils();
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        // null is written as "", to match the "" default of get.
        sp.edit().putString(key, value == null ? "" : value).apply();
    }

    public String getUrl() { return get("url"); }
    public void setUrl(String v) { put("url", v); }
    public String getTitle() { return get("title"); }
    public void setTitle(String v) { put("title", v); }
    public String getPrefix() { return get("prefix"); }
    public void setPrefix(String v) { put("prefix", v); }
    public String getToken() { return get("token"); }
    public void setToken(String v) { put("token", v); }
    /**
     * Stored as a long, with 0 meaning never set.
     */
    public long getConfigDate() { return sp.getLong("configDate", 0); }
    public void setConfigDate(long v) { sp.edit().putLong("configDate", v).apply(); }
    public void setHttpUrl(String v) { put("httpUrl", v); }
    public void setWebUrl(String v) { put("webUrl", v); }
    public void setWebUrl2(String v) { put("webUrl2", v); }
    public void setWebUrl3(String v) { put("webUrl3", v); }
    public void setWsUrl(String v) { put("wsUrl", v); }
    public void setCmsJson(String v) { put("cmsJson", v); }
    /**
     * Defaults to 1, the same starting value as DMConfig.COLOR_STATUS.
     */
    public int getColorType() { return sp.getInt("colorType", 1); }
    public void setColorType(int v) { sp.edit().putInt("colorType", v).apply(); }

    public String getLoginName() { return get("loginName"); }
    /**
     * Passwords and types are kept under per-name keys, so name u1 uses "pwd_u1" and "type_u1";
     * only loginName holds the last name used.
     */
    public String getLoginPassword(String name) { return get("pwd_" + name); }
    public String getLoginType(String name) { return get("type_" + name); }

    public void saveLogin(String prefix, String name, String password, String type) {
        // One editor writes all four keys together. A null prefix becomes "", but the other values
        // are written as given, and a null password or type removes that key, as
        // SharedPreferences.Editor.putString does with null.
        sp.edit().putString("prefix", prefix == null ? "" : prefix).putString("loginName", name)
                .putString("pwd_" + name, password).putString("type_" + name, type).apply();
    }
}

package com.fentaza.dmdemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.JsonErrorException;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.CustomBean;
import com.fentaza.dm.http.bean.CustomConfig;

// the custom UI config (tabs, privacy urls) and the first-launch flag
public class CustomSpUtils {
    private static final CustomSpUtils INSTANCE = new CustomSpUtils();
    private static Context app;
    private static SharedPreferences sp;
    private CustomBean pages;

    public static void init(Context context) {
        app = context.getApplicationContext();
        sp = app.getSharedPreferences("dm_custom", Context.MODE_PRIVATE);
        INSTANCE.pages = null;
    }

    public static CustomSpUtils getInstance() {
        return INSTANCE;
    }

    // the stored config, else the local asset (not cached: CMS_DOMAIN may come later)
    public CustomBean getCustomPages() {
        if (pages == null) {
            pages = parse(sp.getString("custom_pages", ""), CustomBean.class);
        }
        if (pages == null) {
            CustomConfig local = parse(JsonUtils.loadLocalJson(app, "custom_ui_config.json")
                    .replace("[cms_domain]", DMConfig.CMS_DOMAIN), CustomConfig.class);
            return local == null ? null : local.getCustom();
        }
        return pages;
    }

    public void addCustomPages(CustomBean bean) {
        pages = bean;
        sp.edit().putString("custom_pages", JsonUtils.toJson(bean)).apply();
    }

    public boolean getFirstLauncher() {
        return sp.getBoolean("first_launcher", true);
    }

    public void setFirstLauncher(boolean first) {
        sp.edit().putBoolean("first_launcher", first).apply();
    }

    public CustomBean.PrivacyBean getPrivacy() {
        CustomBean bean = getCustomPages();
        return bean == null ? null : bean.getPrivacy();
    }

    private static <T> T parse(String json, Class<T> cls) {
        try {
            return json.isEmpty() ? null : JsonUtils.fromJson(json, cls);
        } catch (JsonErrorException e) {
            return null;
        }
    }
}

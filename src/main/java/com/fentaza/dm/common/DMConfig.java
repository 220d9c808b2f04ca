/*
 * Holds process-wide settings as mutable static fields: two check URLs built from the dm.server
 * system property, fixed app identifiers, and endpoint URLs that start empty and are filled at run
 * time, for example by SpUtils.init from saved preferences. HttpUtils puts HTTP_URL in front of
 * every API path.
 */
package com.fentaza.dm.common;

import com.fentaza.dm.http.bean.CmsConfigBean;

import java.util.LinkedList;

public class DMConfig {
    // server address only from system property dm.server
    private static final String SERVER = System.getProperty("dm.server", "dm-server.example:80");
    /**
     * Computed once when the class loads, so the property has to be set before DMConfig is first
     * used; the field itself stays writable.
     */
    public static String CHECK_UPDATE_URL = "http://" + SERVER + "/app/checkVersion";
    public static String CHECK_CONFIG_URL = "http://" + SERVER + "/app/checkConfig";
    public static String APP_NO = "dc7app";
    public static String HTTP_APPKEY = "dmdemo";
    public static String COMPANY_ID = "1";
    // 1 green rise, 2 red rise
    public static int COLOR_STATUS = 1;
    /**
     * Stays empty until restored or set; while it is empty HttpUtils builds a URL with no scheme,
     * which fails and reaches the callback as code "-1".
     */
    public static String HTTP_URL = "";
    public static String WEB_URL = "";
    public static String WEB_URL2 = "";
    public static String WEB_URL3 = "";
    public static LinkedList<String> WEB_ARR = new LinkedList<>();
    public static String WS_URL = "";
    public static String CMS_URL = "";
    public static String CMS_DOMAIN = "";
    public static CmsConfigBean cmsConfigBean = null;
}

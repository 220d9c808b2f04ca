/*
 * Maps each API endpoint to its form fields and passes the request to HttpUtils.post, which adds
 * the base URL and the token, parses the answer envelope and delivers typed data on the main
 * thread. Callers get results only through HttpCallBack; postImei passes no callback, so its
 * result is dropped.
 */
package com.fentaza.dm.http;

import com.fentaza.dm.http.bean.LoginResp;
import com.fentaza.dm.http.bean.UnreadResp;
import com.fentaza.dm.http.bean.UpdateInfoResp;
import com.fentaza.dm.http.bean.UrlInfo;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DMHttpService {

    /**
     * Pairs the varargs as key, value, key, value; the i + 1 bound skips a trailing key with no
     * value, and a repeated key keeps its last value. Null values go on to formBody, which sends
     * them as "".
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    public static void login(String prefix, String name, String password, String type, HttpCallBack<LoginResp> callBack) {
        HttpUtils.post("/user/login", form("prefix", prefix, "name", name, "password", password, "type", type), LoginResp.class, callBack);
    }

    public static void postImei(String imei) {
        // Object.class accepts any data shape, and the null callback is allowed because the
        // success path and HttpUtils2.fail both check for null.
        HttpUtils.post("/user/imei", form("imei", imei), Object.class, null);
    }

    public static void getAccountSelfInfo(HttpCallBack<UrlInfo> callBack) {
        // A null form becomes an empty form body, so this is still a POST.
        HttpUtils.post("/user/selfInfo", null, UrlInfo.class, callBack);
    }

    public static void updateConfigInfo(int type, HttpCallBack<UpdateInfoResp> callBack) {
        HttpUtils.post("/user/updateConfig", form("colorType", String.valueOf(type)), UpdateInfoResp.class, callBack);
    }

    public static void getDeals(HttpCallBack<ArrayList<DealAdd>> callBack) {
        // The anonymous TypeToken subclass keeps the generic element type that a class literal
        // would lose, so Gson builds DealAdd items.
        HttpUtils.post("/trade/deals", null, new TypeToken<ArrayList<DealAdd>>() {
        }.getType(), callBack);
    }

    public static void getUnreadTotal(HttpCallBack<UnreadResp> callBack) {
        HttpUtils.post("/msg/unread", null, UnreadResp.class, callBack);
    }
}

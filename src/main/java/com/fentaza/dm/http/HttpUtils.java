/*
 * Sends form POSTs to DMConfig.HTTP_URL plus a path and decodes the JSON envelope. The saved
 * token, when there is one, goes in the Authorization header. OkHttp runs the call off the main
 * thread. Each outcome (success, network error, parse error or non-zero code) is handed back
 * through HttpUtils2 on the main thread. Code 401 also posts LoginStatusError on RxBus.
 */
package com.fentaza.dm.http;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

// API calls on HTTP_URL: answer {"code":0,"msg":"","data":...}
public class HttpUtils {
    // error code -> message, loaded by the start screen
    public static Map errCodeMap;

    public static <T> void post(String path, Map<String, String> form, final Type dataType, final HttpCallBack<T> callBack) {
        Request.Builder b;
        try {
            // An empty or malformed HTTP_URL makes the builder throw; the catch reports it as code
            // "-1" with the exception's message, and no call is made.
            b = new Request.Builder().url(DMConfig.HTTP_URL + path).post(HttpUtils2.formBody(form));
        } catch (Exception e) {
            HttpUtils2.fail(callBack, "-1", e.getMessage());
            return;
        }
        String token = SpUtils.getInstance().getToken();
        // getToken returns "" when nothing has been saved, so no header is sent before the first
        // login.
        if (!token.isEmpty()) b.header("Authorization", token);
        HttpUtils2.client.newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils2.fail(callBack, "-1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code;
                String msg;
                T data = null;
                try {
                    // Reads the whole body as a string; a missing body, non-object JSON or an
                    // absent "code" throws and goes to the catch below.
                    JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    code = o.get("code").getAsInt();
                    JsonElement m = o.get("msg");
                    // A missing or JSON-null msg becomes "", so errMsg is never null.
                    msg = m == null || m.isJsonNull() ? "" : m.getAsString();
                    JsonElement de = o.get("data");
                    // Data is parsed only when code is 0 and stays null for other codes. A code 0
                    // answer with absent or null data reaches onSuccess with null; data that
                    // JsonUtils can't map to dataType throws and turns the call into a "-1"
                    // failure.
                    if (code == 0 && de != null && !de.isJsonNull()) data = JsonUtils.fromJson(de.toString(), dataType);
                } catch (Exception e) {
                    Logger.e("http " + path + ": " + e);
                    // When the HTTP status was not 2xx, the message names the status, e.g. "HTTP
                    // 502"; otherwise it carries the parse error's message.
                    HttpUtils2.fail(callBack, "-1", response.isSuccessful() ? e.getMessage() : "HTTP " + response.code());
                    return;
                } finally {
                    // The finally block closes the response on every path, including the early
                    // return from the catch.
                    response.close();
                }
                final T d = data;
                // The map is keyed by the code as a string, so code 1003 looks up "1003"; a hit
                // replaces the server's msg, and a miss keeps it.
                Object mapped = errCodeMap == null ? null : errCodeMap.get(String.valueOf(code));
                final String errMsg = mapped != null ? mapped.toString() : msg;
                HttpUtils2.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (callBack != null) callBack.onSuccess(d);
                            return;
                        }
                        // A 401 still reaches onFailure after the bus event, so both the bus
                        // listener and the caller see it.
                        if (code == 401) RxBus.getInstance().post("LoginStatusError", errMsg);
                        if (callBack != null) callBack.onFailure(String.valueOf(code), errMsg);
                    }
                });
            }
        });
    }
}

/*
 * Owns the OkHttp client and the main-thread helpers that HttpUtils also uses, and offers plain
 * form POST and GET calls. Each public call builds a request, reports a build error as code "-1",
 * and enqueues the request through call. Results and failures are posted to the main looper
 * through runOnMain and fail, and both allow a null callback.
 */
package com.fentaza.dm.http;

import android.os.Handler;
import android.os.Looper;

import com.fentaza.dm.http.callback.HttpCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Raw HTTP: the body as a String, callbacks on the main thread
public class HttpUtils2 {
    /**
     * HttpUtils uses this same client too, so these timeouts (10 s to connect, 15 s to read) and
     * the connection pool apply to its calls as well.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static void post(String url, Map<String, String> form, HttpCallBack<String> callBack) {
        Request request;
        try {
            // A URL that OkHttp can't parse makes the builder throw; that is reported as "-1" and
            // no network call is made.
            request = new Request.Builder().url(url).post(formBody(form)).build();
        } catch (Exception e) {
            fail(callBack, "-1", e.getMessage());
            return;
        }
        call(request, callBack);
    }

    public static void get(String url, HttpCallBack<String> callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            fail(callBack, "-1", e.getMessage());
            return;
        }
        call(request, callBack);
    }

    /**
     * A null form gives an empty body, and a null value is sent as "" because FormBody.Builder.add
     * rejects null; a null key still throws, which both callers' try blocks report as "-1".
     */
    static FormBody formBody(Map<String, String> form) {
        FormBody.Builder b = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                b.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return b.build();
    }

    private static void call(Request request, final HttpCallBack<String> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, "-1", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check; a non-2xx status fails with, for
                    // example, "HTTP 404" and drops the body, and a read error goes to the
                    // IOException branch.
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callBack, "-1", "HTTP " + response.code());
                        return;
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, "-1", e.getMessage());
                } finally {
                    // Closes the response on every path, whether the call succeeded or not.
                    response.close();
                }
            }
        });
    }

    static void runOnMain(Runnable r) {
        // Posting to the main looper lets this be called from any thread, including OkHttp's
        // callback threads.
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void fail(final HttpCallBack<?> callBack, final String code, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null message, such as from an exception that has none,
                // into "null", so onFailure always gets a non-null string.
                if (callBack != null) callBack.onFailure(code, String.valueOf(msg));
            }
        });
    }
}

/*
 * Wraps one shared Gson instance so that a parse either yields a non-null object or throws
 * JsonErrorException. It also reads asset files as UTF-8 text for JSON that ships with the app.
 */
package com.fentaza.dm.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) throws JsonErrorException {
        // The cast picks the Type overload, so both entry points share one error path.
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) throws JsonErrorException {
        T t;
        try {
            // Gson's runtime exceptions become the checked JsonErrorException, keeping the
            // original message.
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            throw new JsonErrorException(String.valueOf(e.getMessage()));
        }
        // Gson returns null for empty or "null" input; that becomes an error, so callers never
        // receive null.
        if (t == null) throw new JsonErrorException("empty json");
        return t;
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    // an asset file as text, "" on error
    public static String loadLocalJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks until read returns -1; the > 0 test also ends the loop on a
            // zero-byte read.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics service, which no registry serves: it logs each event. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", eventId + ":" + label);
    }
}

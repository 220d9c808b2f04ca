package com.fentaza.dmdemo.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtils {
    public static void event(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}

package com.fentaza.dmdemo.utils;

public class OtherUtils {
    private static long lastClick;

    // true when called again within 500 ms
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}

/*
 * Keeps an ordered list of live activities so that the last one pushed counts as the top one, and
 * can finish every activity of all classes but one at once. One shared instance owns the list:
 * pushActivity and removeActivity change it, popAllActivityExceptOne sweeps it, and isTopActivity
 * only reads it.
 */
package com.fentaza.dm.base;

import android.app.Activity;

import java.util.ArrayList;

// Open activities, pushed/removed by the app's base activity
public class AppActivities {
    private static final AppActivities instance = new AppActivities();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static AppActivities getSingleton() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        // Removing first keeps an activity from appearing twice, so pushing it again moves it to
        // the end, which isTopActivity reads as the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popAllActivityExceptOne(String simpleName) {
        // Loops over a copy because the body removes entries from the live list; a matching simple
        // name keeps every instance of that class, not just one.
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.getClass().getSimpleName().equals(simpleName)) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    public static boolean isTopActivity(Activity activity) {
        ArrayList<Activity> list = instance.activities;
        // True only when the list is non-empty and the last entry is this very object, compared by
        // identity rather than equals.
        return !list.isEmpty() && list.get(list.size() - 1) == activity;
    }
}

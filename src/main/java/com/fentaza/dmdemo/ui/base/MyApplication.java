/*
 * Sets up the shared preference and toast helpers once per process, before any activity starts,
 * and holds APP_STATUS, which is 0 in every new process.
 */
package com.fentaza.dmdemo.ui.base;

import android.app.Application;

import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.utils.CustomSpUtils;

public class MyApplication extends Application {
    // 1 once the start screen ran in this process
    public static int APP_STATUS = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
        ToastUtils.init(this);
        CustomSpUtils.init(this);
    }
}

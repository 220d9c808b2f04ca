package com.fentaza.dmdemo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dmdemo.ui.activity.DMAssetsActivity;
import com.fentaza.dmdemo.ui.activity.DMCloseResultActivity;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;
import com.fentaza.dmdemo.ui.activity.DMMainActivity;
import com.fentaza.dmdemo.ui.activity.DMSearchActivity;
import com.fentaza.dmdemo.ui.activity.DMSettingsBeforeActivity;
import com.fentaza.dmdemo.ui.activity.DMWebPageActivity;

public class LinkUtils {

    private static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    // a page of the broker's web site
    private static void linkToSite(Context context, String path, String title) {
        linkToWebPageActivity(context, DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY + path, title);
    }

    public static void linkToMainActivityByChannel(Context context) {
        start(context, DMMainActivity.class);
    }

    public static void linkToLoginActivity(Context context) {
        start(context, DMLoginActivity.class);
    }

    public static void linkToWebPageActivity(Context context, String url, String title) {
        context.startActivity(new Intent(context, DMWebPageActivity.class).putExtra("url", url).putExtra("title", title));
    }

    // showTitle false: the page fills the screen without the title bar
    public static void linkToWebPageActivity(Context context, String url, boolean showTitle) {
        context.startActivity(new Intent(context, DMWebPageActivity.class).putExtra("url", url).putExtra("showTitle", showTitle));
    }

    public static void linkToSettingsBeforeActivity(Context context) {
        start(context, DMSettingsBeforeActivity.class);
    }

    public static void linkToSettingsActivity(Context context) {
        start(context, DMSettingsBeforeActivity.class);
    }

    public static void linkToSearchActivity(Context context) {
        start(context, DMSearchActivity.class);
    }

    public static void linkToAssetsActivity(Context context) {
        start(context, DMAssetsActivity.class);
    }

    // for result: its buttons answer 501 (hold tab) or 503 (closed tab)
    public static void linkToCloseResultActivity(Activity activity, DealAdd deal) {
        activity.startActivityForResult(new Intent(activity, DMCloseResultActivity.class).putExtra("deal", deal), 0);
    }

    public static void linkToDeposit(Context context) {
        linkToSite(context, "/deposit", "入金");
    }

    public static void linkToCsActivity(Context context) {
        linkToSite(context, "/cs", "在线客服");
    }

    public static void linkToUpdatePassword(Context context) {
        linkToSite(context, "/mine/resetpwd", "修改密码");
    }

    public static void linkToAssetsDetailList(Context context) {
        linkToSite(context, "/mine/fundingDetails", "资金记录");
    }

    public static void linkToMsgCenterActivity(Context context) {
        linkToSite(context, "/msg", "消息中心");
    }
}

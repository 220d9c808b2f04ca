/*
 * Decides from the login manager's account type and an optional time window whether a popup
 * applies, and maps a popup's action string to navigation.
 */
package com.fentaza.dmdemo.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

// CMS popups (ad dialog, envelope): who sees them, when, and what a click does
public class MjManager {
    private static final MjManager INSTANCE = new MjManager();
    /**
     * Plain flag on the singleton, so it starts false and lasts as long as the process.
     */
    public boolean homeAdShown = false;

    public static MjManager getInstance() {
        return INSTANCE;
    }

    // "G" guest, "D" demo, "N" real
    public String getUserStatus() {
        // Any other type, including null, counts as guest.
        String type = DMLoginManager.getInstance().accountType;
        if ("real".equalsIgnoreCase(type)) {
            return "N";
        }
        return "demo".equalsIgnoreCase(type) ? "D" : "G";
    }

    // now within [start, end]; an empty bound is open
    public boolean isTimeOK(String start, String end) {
        // A new format on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Both bounds are inclusive. A bound that fails to parse makes the whole check return
        // false.
        try {
            return (TextUtils.isEmpty(start) || format.parse(start).getTime() <= now)
                    && (TextUtils.isEmpty(end) || format.parse(end).getTime() >= now);
        } catch (ParseException e) {
            return false;
        }
    }

    // action = "href,other_href"
    public void handleMjAction(Activity activity, String action) {
        // The split limit of 2 keeps commas inside the second part; for example "gotoOther,a,b"
        // gives other "a,b". A missing second part or the literal "null" gives an empty string.
        String[] parts = action.split(",", 2);
        String other = parts.length > 1 && !"null".equals(parts[1]) ? parts[1] : "";
        boolean guest = DMLoginManager.getInstance().hasGuest();
        // An unknown first part does nothing.
        switch (parts[0]) {
            case "gotoOther":
                // gotoOther with no target opens nothing.
                if (!TextUtils.isEmpty(other)) {
                    LinkUtils.linkToWebPageActivity(activity, other, "");
                }
                break;
            case "gotoDeposit":
                // Guests are sent to login first, and the deposit request is stored so it can run
                // after login.
                if (guest) {
                    // DMMainActivity opens it after the login
                    DMLoginManager.getInstance().actionAfterLogin = "appGoDeposit";
                    LinkUtils.linkToLoginActivity(activity);
                } else {
                    LinkUtils.linkToDeposit(activity);
                }
                break;
            case "gotoCS":
                LinkUtils.linkToCsActivity(activity);
                break;
            case "gotoLogin":
                LinkUtils.linkToLoginActivity(activity);
                break;
        }
    }
}

/*
 * Robolectric tests of DMStartActivity's launch flow: the privacy dialog, the update dialog,
 * config fetching with a 3 s fallback, approval routing, and the offline fallback. Each test sets
 * the test server's answers (version, config delay, approval state) or the DMConfig url statics.
 * It then checks which activity the start screen opens through follow, and what is left in
 * DMConfig, SpUtils and CustomSpUtils. dialog waits for a showing dialog of a given class, and
 * grant answers the last permission request as granted.
 */
package com.fentaza.dmdemo;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dmdemo.ui.activity.*;
import com.fentaza.dmdemo.ui.view.*;
import com.fentaza.dmdemo.utils.CustomSpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import okhttp3.mockwebserver.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartScreenTest extends AppTestBase {
    private final String b = "http://" + server.hostPort();
    /**
     * These are denied up front in some tests, so the app has to ask for them and grant can
     * answer.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static View dialog(Class<? extends Dialog> cls) {
        // Waits until the latest dialog is both of the class and showing, then returns its decor
        // view for click and find.
        waitUntil(cls.getSimpleName() + " shows", () -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    // the permissions were asked for; the user grants them
    private static void grant(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission request", r);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // The system request intent is consumed here so later checks see only the app's own
        // starts; the zero-filled array is PERMISSION_GRANTED (0) for each permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        step();
    }

    @Test
    public void privacyAcceptOrDecline() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMS);
        DMStartActivity s = startApp(true, null);
        // With checkActivities on, starting an intent no activity resolves fails, so the link
        // click must survive that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);  // a phone with no app for the link
        click(dialog(PrivacyDialog.class), "《隐私政策》");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(dialog(PrivacyDialog.class), "同意");
        grant(s);
        follow(s, DMMainActivity.class);
        // Accepting the privacy dialog clears the first-launch flag.
        assertFalse(CustomSpUtils.getInstance().getFirstLauncher());
        DMStartActivity s2 = startApp(true, null);
        click(dialog(PrivacyDialog.class), "不同意");
        // Declining finishes the start screen without starting any activity.
        assertTrue(s2.isFinishing());
        assertNull(shadowOf(s2).peekNextStartedActivity());
    }

    @Test
    public void newVersionLaterOrForcedUpdate() throws Exception {
        server.setVersion(101, 90);
        // A 4 s config delay makes the update dialog come first, which is why cmsConfigBean is
        // still null when "later" is pressed.
        server.setConfigDelay(4000);
        DMStartActivity s = startApp(false, null);
        View d = dialog(UpdateDialog.class);
        assertNotNull(find(d, "发现新版本"));
        assertNull("later before the config answer", DMConfig.cmsConfigBean);
        click(d, "稍后再说");
        follow(s, DMMainActivity.class);
        // With this version pair the update is forced, so the dialog has no "later" button.
        server.setVersion(101, 101);
        DMStartActivity f = startApp(false, null);
        d = dialog(UpdateDialog.class);
        assertNull("forced: no later", find(d, "稍后再说"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMS);
        click(d, "立即更新");
        grant(f);
        boolean[] asked = {false};
        waitUntil("asks to install", () -> {  // (main may start too if the config beat the version answer)
            Intent i = shadowOf(f).getNextStartedActivity();
            // asked[0] latches once the install-settings intent is seen, while each poll consumes
            // one start, so a main-screen start in between is skipped.
            return asked[0] |= i != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction());
        });
        // The downloaded package is saved as update.apk in the files directory, holding the test
        // server's body.
        assertTrue(Files.readString(new File(f.getFilesDir(), "update.apk").toPath()).startsWith("dm.apk"));
    }

    @Test
    public void configFromServerNoAnswerGoesOnIn3s() throws Exception {
        // a first launch whose config answer comes after the 3 s fallback: the main screen once it comes
        server.setConfigDelay(4000);
        DMStartActivity first = startApp(false, null);
        // Idling 3 s of looper time triggers the fallback before the 4 s config answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(first, DMMainActivity.class);
        step();
        assertEquals(b + "/api", DMConfig.HTTP_URL);
        assertEquals(b + "/web", DMConfig.WEB_URL);
        assertEquals(3, DMConfig.WEB_ARR.size());
        assertEquals("ws://" + server.hostPort() + "/ws", DMConfig.WS_URL);
        assertEquals(b + "/cms/conf_dc7.json", DMConfig.CMS_URL);
        assertTrue(server.hostPort().startsWith(DMConfig.CMS_DOMAIN + ":"));
        assertEquals(b + "/web/h5", DMConfig.cmsConfigBean.getH5_url());
        serverUi();
        waitUntil("socket on the config's url", () -> QuoteClient.getInstance().status == QuoteClient.WsStatus.CONNECT_SUCCESS);
        // the next launch knows the urls and goes on at 3 s: its late config answer logs in no second time
        DMStartActivity again = startApp(false, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(again, DMMainActivity.class);
        String token = SpUtils.getInstance().getToken();
        Object cms = DMConfig.cmsConfigBean;
        // The late config is seen once cmsConfigBean is replaced; the 20 further steps give a
        // second login the chance to change the token.
        waitUntil("the late config", () -> DMConfig.cmsConfigBean != cms);
        for (int i = 0; i < 20; i++) step();
        assertEquals(token, SpUtils.getInstance().getToken());
        // a second launch, its config answer unusable: nothing until 3 s, then it goes on
        DMConfig.CHECK_CONFIG_URL = b + "/web/notconfig";
        DMStartActivity s = startApp(false, null);
        // Fifty steps with an unusable answer start nothing; 2 more seconds of looper time reach
        // the fallback.
        for (int i = 0; i < 50; i++) step();
        assertNull(shadowOf(s).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(s, DMMainActivity.class);
        // a config file that can't be fetched: the CMS config at once, and that config date is not kept
        MockWebServer check = new MockWebServer();
        // This server answers once, with a config date and a config url on the test server that
        // cannot be fetched.
        check.enqueue(new MockResponse().setBody("{'code':0,'data':{'configDate':'99999999999999','configUrl':'" + b + "/app/none'}}"));
        DMConfig.CHECK_CONFIG_URL = check.url("/app/checkConfig").toString();
        long date = SpUtils.getInstance().getConfigDate();
        DMStartActivity t = startApp(false, null);
        // Steps until a start appears, at most 120, so that reaching the next screen before 3 s is
        // shown.
        for (int i = 0; i < 120 && shadowOf(t).peekNextStartedActivity() == null; i++) step();
        assertNotNull("goes on before 3 s", shadowOf(t).peekNextStartedActivity());
        assertEquals(date, SpUtils.getInstance().getConfigDate());
        check.shutdown();
    }

    @Test
    public void approvalOpensH5ElseSavedLoginElseGuest() {
        // With approval state "2", the start screen opens the H5 page with no title bar and
        // finishes; with "1" a null login gives a visitor and "demo" a demo account.
        server.setApprovalState("2");
        DMStartActivity s = startApp(false, null);
        DMWebPageActivity w = follow(s, DMWebPageActivity.class);
        assertEquals(b + "/web/h5", w.getIntent().getStringExtra("url"));
        assertEquals(View.GONE, w.findViewById(R.id.ll_title_bar).getVisibility());
        assertTrue(s.isFinishing());
        server.setApprovalState("1");
        startToMain(null);
        assertEquals("visitor", DMLoginManager.getInstance().accountType);
        startToMain("demo");
        assertEquals("demo", DMLoginManager.getInstance().accountType);
    }

    // rules: an unreachable server means the local assets; a failed login retries three times, then net_error
    @Test
    public void serverDownUsesAssetsLoginRetriesThrice() {
        // Port 1 on localhost refuses connections, so both the config check and the CMS fetch
        // fail.
        DMConfig.CHECK_CONFIG_URL = "http://127.0.0.1:1/app/checkConfig";
        DMConfig.CMS_URL = "http://127.0.0.1:1/cms/conf_[channel].json";
        DMStartActivity s = startApp(false, null);
        String err = s.getString(R.string.net_error);
        waitUntil("net_error toast", () -> err.equals(ShadowToast.getTextOfLatestToast()));
        // The three retries counted by guestLoginTime come before the single net_error toast.
        assertEquals(3, s.guestLoginTime);
        assertEquals("https://127.0.0.1/h5/index_dc7.html", DMConfig.cmsConfigBean.getH5_url());
        assertEquals("https://127.0.0.1/h5/home.html", CustomSpUtils.getInstance().getCustomPages().getTabs().get(0).getUrl());
        // More steps show no second toast and no navigation after the retries run out.
        for (int i = 0; i < 20; i++) step();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(s).peekNextStartedActivity());
    }
}

package com.fentaza.dmdemo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.HttpUtils;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.manager.MjManager;
import com.fentaza.dmdemo.ui.activity.DMMainActivity;
import com.fentaza.dmdemo.ui.activity.DMStartActivity;
import com.fentaza.dmdemo.ui.base.MyApplication;
import com.fentaza.dmdemo.utils.CustomSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BrokerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Runs the app as the start command does: the broker's server stand-in, the start screen, the looper's clock
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BrokerServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private static final List<Throwable> rxErrors = new java.util.Vector<>();  // a subscriber's exception: RxJava only prints it

    // before the application exists: DMConfig reads dm.server when it loads
    @BeforeClass
    public static void startServer() {
        server = BrokerServer.start();
        System.setProperty("dm.server", server.hostPort());
    }

    @Before
    public void resetState() throws ReflectiveOperationException {
        server.reset();
        rxErrors.clear();
        RxJavaPlugins.setErrorHandler(rxErrors::add);
        // ButterKnife's click debounce: re-enabled by a posted runnable that a test's end can drop
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        DMConfig.CHECK_UPDATE_URL = "http://" + server.hostPort() + "/app/checkVersion";
        DMConfig.CHECK_CONFIG_URL = "http://" + server.hostPort() + "/app/checkConfig";
        DMMessageManager.getInstance().resetUnReadMessageCount();
        DMConfig.HTTP_URL = DMConfig.WEB_URL = DMConfig.WS_URL = DMConfig.CMS_URL = DMConfig.CMS_DOMAIN = "";
        DMConfig.WEB_ARR.clear();
        DMConfig.cmsConfigBean = null;
        DMConfig.COLOR_STATUS = 1;
        HttpUtils.errCodeMap = null;
        QuoteClient.getInstance().closeWs();
        DMManager.getInstance().subscribe(null); // empties the static symbols in view; no token, so nothing is sent
        DMLoginManager.getInstance().accountType = "visitor";
        MjManager.getInstance().homeAdShown = false;
        MyApplication.APP_STATUS = 0;
        DMMainActivity.hasRegister = false;
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        QuoteClient.getInstance().closeWs();
    }

    // the main looper's clock follows the wall clock, as on a phone
    protected static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (!rxErrors.isEmpty()) throw new AssertionError("a subscriber failed", rxErrors.get(0));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void waitUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) step();
        assertTrue(what, done.getAsBoolean());
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    // savedType: a saved login of demo01 with that account type, or null; the privacy dialog only on a first launch
    protected DMStartActivity startApp(boolean firstLaunch, String savedType) {
        CustomSpUtils.getInstance().setFirstLauncher(firstLaunch);
        if (savedType != null) SpUtils.getInstance().saveLogin("86", "demo01", "123456", savedType);
        return launch(DMStartActivity.class, null);
    }

    // the user leaves the screen and comes back to it
    protected void comeBack(Activity a) {
        for (ActivityController<?> c : controllers) if (c.get() == a) c.pause().resume();
        step();
    }

    // the system builds the screen again (a rotation): the old one goes, the new one restores its state
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T a) {
        for (ActivityController<?> c : controllers) if (c.get() == a) return (T) c.recreate().get();
        throw new AssertionError("not launched here");
    }

    // the activity that `from` starts next, created
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        T a = launch(cls, assertStarts(from, cls));
        for (ActivityController<?> c : controllers) {  // as the system would: a finished screen goes
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        return a;
    }

    // the server's custom UI, whose answer may come after the login's
    protected static void serverUi() {
        String home = "http://" + server.hostPort() + "/web/home";
        waitUntil("custom UI from the server", () -> home.equals(CustomSpUtils.getInstance().getCustomPages().getTabs().get(0).getUrl()));
    }

    protected DMMainActivity startToMain(String savedType) {
        DMStartActivity s = startApp(false, savedType);
        serverUi();
        DMMainActivity main = follow(s, DMMainActivity.class);
        step();
        return main;
    }

    protected static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    protected static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    protected static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull("no view shows " + label, v);
        assertTrue(v.performClick());
        step();
    }

    // the next activity that `from` starts (waited for) is a cls
    protected static Intent assertStarts(Activity from, Class<?> cls) {
        waitUntil("starts " + cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}

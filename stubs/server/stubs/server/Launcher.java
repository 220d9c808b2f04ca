// The start command (README): plays the phone under Robolectric. Starts the broker's server stand-in, points the
// app at it (dm.server), optionally saves a demo login (-Ddm.login=demo), grants what a user would allow, runs the
// manifest's launcher activity until DMMainActivity shows and prints what the main screen shows. Not a test.
package stubs.server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMMainActivity;
import com.fentaza.dmdemo.ui.view.PrivacyDialog;
import com.fentaza.dmdemo.utils.CustomSpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        for (String a : args) if (a.startsWith("dm.login=")) System.setProperty("dm.login", a.substring(9));
        Result r = new JUnitCore().run(Launcher.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    // runs before Robolectric creates the application, so the app reads dm.server from its first class on
    @BeforeClass
    public static void startServer() {
        if (System.getProperty("dm.server") == null) System.setProperty("dm.server", BrokerServer.start().hostPort());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean demo = "demo".equals(System.getProperty("dm.login"));
        System.out.println("server http://" + System.getProperty("dm.server") + (demo ? ", saved demo login" : ", guest"));
        if (demo) {
            SpUtils.init(app);
            SpUtils.getInstance().saveLogin("86", "demo01", "123456", "demo");
            CustomSpUtils.getInstance().setFirstLauncher(false);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int i = 0; i < 500 && !(shown instanceof DMMainActivity); i++) {
            if (next != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName());
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            step();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof PrivacyDialog && d.isShowing()) {
                System.out.println("privacy dialog: 同意");
                click(d.getWindow().getDecorView(), "同意");
            }
            next = shadowOf(shown).getNextStartedActivity();
        }
        if (!(shown instanceof DMMainActivity)) throw new AssertionError("DMMainActivity did not show; last: " + shown);
        for (int i = 0; i < 150 && !DMLoginManager.getInstance().hasGuest() && DMPositionManager.getInstance().getPositions().isEmpty(); i++) {
            step();
        }
        for (int i = 0; i < 25; i++) step();

        StringBuilder tabs = new StringBuilder();
        String selected = "";
        RecyclerView bar = shown.findViewById(R.id.recycler_tabs);
        for (int i = 0; i < bar.getChildCount(); i++) {
            String title = text(bar.getChildAt(i));
            tabs.append(i == 0 ? "" : " | ").append(title);
            if (bar.getChildAt(i).isSelected()) selected = title;
        }
        System.out.println("tabs: " + tabs);
        System.out.println("selected tab: " + selected);
        for (Fragment f : ((DMMainActivity) shown).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) System.out.println("visible page: " + f.getClass().getSimpleName()
                    + (f.getArguments() == null ? "" : " " + f.getArguments().getString("webUrl", "")));
        }
        DMAssetsManager a = DMAssetsManager.getInstance();
        System.out.println("account: " + DMLoginManager.getInstance().accountType + (DMLoginManager.getInstance().hasGuest() ? ""
                : String.format(", balance %.2f, equity %.2f, margin %.2f", a.balance, a.equity, a.margin)));
        for (Position p : DMPositionManager.getInstance().getPositions()) {
            System.out.println(String.format("  position %d %s %s %.2f lots @ %s, now %s, profit %.2f", p.getId(), p.getSymbol(),
                    p.getType() % 2 == 0 ? "buy" : "sell", p.getVolume(), p.getOpen_price(), p.getClose_price(), p.getProfit()));
        }
    }

    // the main looper's clock follows the wall clock, so delayed posts run as on a phone
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }
}

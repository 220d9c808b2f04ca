package com.fentaza.dmdemo;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.*;
import com.fentaza.dm.http.bean.*;
import com.fentaza.dm.manager.*;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.ui.activity.*;
import com.fentaza.dmdemo.ui.view.HomeAdDialog;
import com.fentaza.dmdemo.utils.CustomSpUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.*;
import java.util.function.IntSupplier;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")  // every mine row on screen
public class MainScreenTest extends AppTestBase {
    private final String b = "http://" + server.hostPort();

    private static void tap(View root, String label) {  // the clickable view or ancestor showing label
        View v = find(root, label);
        assertNotNull("no view shows " + label, v);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        step();
    }

    private static View dialogWith(String label) {
        waitUntil("dialog with " + label, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), label) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String cell(View root, String row, int id) {  // a mine row's tip / badge, "" if hidden
        TextView v = ((View) find(root, row).getParent()).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static boolean selected(DMMainActivity m, String tab) {
        return ((View) find(m.findViewById(R.id.recycler_tabs), tab).getParent()).isSelected();
    }

    private static boolean up() {
        return QuoteClient.getInstance().status == QuoteClient.WsStatus.CONNECT_SUCCESS;
    }

    @Test
    public void tabBarTapTradeAsGuestDeepLinkOnce() {
        SpUtils.getInstance().setUrl(b + "/web/deep");
        SpUtils.getInstance().setTitle("活动");
        DMMainActivity m = startToMain(null);
        Intent w = assertStarts(m, DMWebPageActivity.class);
        assertEquals(b + "/web/deep", w.getStringExtra("url"));
        assertEquals("活动", w.getStringExtra("title"));
        assertEquals("", SpUtils.getInstance().getUrl());
        ViewGroup bar = m.findViewById(R.id.recycler_tabs);
        List<CustomBean.TabsBean> tabs = CustomSpUtils.getInstance().getCustomPages().getTabs();
        assertEquals(b + "/web/home", tabs.get(0).getUrl());
        Map<String, Integer> icon = Map.of("home", R.drawable.selector_main_tabber_home, "market", R.drawable.selector_main_tabber_trader,
                "trade", R.mipmap.rob_money, "mine-default", R.drawable.selector_main_tabber_mine);
        int n = 0;
        for (CustomBean.TabsBean t : tabs) if (!t.getPath().equals("mine")) {  // a guest's is mine-default
            View v = bar.getChildAt(n++);
            assertEquals(t.getTitle(), text(v.findViewById(R.id.tv_tab_title)));
            if (icon.containsKey(t.getPath())) assertEquals(t.getPath(), (int) icon.get(t.getPath()),
                    shadowOf(((ImageView) v.findViewById(R.id.iv_tab_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(n, bar.getChildCount());
        tap(bar, "行情");
        assertTrue(m.webFragment.isHidden());
        assertFalse(m.marketFragment.isHidden());
        tap(bar, "交易");
        assertStarts(m, DMLoginActivity.class);
        assertFalse(m.marketFragment.isHidden());
        tap(bar, "自选");
        assertTrue(selected(m, "自选") && !selected(m, "行情"));
    }

    // a rotation: the new screen takes the restored tab fragments; the old one stops its envelope timer
    @Test
    public void recreatedTakesRestoredTabsOldStopsTimer() throws Exception {
        DMMainActivity m = startToMain("demo");
        Field h = DMMainActivity.class.getDeclaredField("mHandler");
        h.setAccessible(true);
        DMMainActivity r = recreate(m);
        step();
        assertFalse(((android.os.Handler) h.get(m)).hasMessages(202));
        tap(r.findViewById(R.id.recycler_tabs), "交易");
        assertTrue(r.positionFragment.isVisible());
        assertEquals("no restored copies beside its own", 3, r.positionFragment.getChildFragmentManager().getFragments().size());
        tap(r.findViewById(R.id.recycler_tabs), "我的");
        assertTrue(r.mineFragment.isVisible());
    }

    // the home page is the tab whose path is home, wherever it stands; without one a colour change still goes through
    @Test
    public void homeTabByPathOrNone() throws Exception {
        DMStartActivity s = startApp(false, null);
        waitUntil("start goes on", () -> shadowOf(s).peekNextStartedActivity() != null);
        serverUi();
        List<CustomBean.TabsBean> tabs = CustomSpUtils.getInstance().getCustomPages().getTabs();
        tabs.add(1, tabs.remove(0));
        DMMainActivity m = follow(s, DMMainActivity.class);
        assertTrue(m.webFragment.getArguments().getString("webUrl").startsWith(b + "/web/home?"));
        tabs.remove(1);
        DMMainActivity n = launch(DMMainActivity.class, null);
        RxBus.getInstance().post("color_changed", "color changed");
        step();
        assertNull(n.webFragment);
    }

    private static String pop(String type, String show, String from, String to, int n) {
        return String.format("{'login_type':'%s','isShow':'%s','publishDate':'%s','endDate':'%s','sm_pic':'e.png',"
                + "'href':'gotoOther','other_href':'B/web/p%d'}", type, show, from, to, n);
    }

    // filter for a guest: other login type, hidden, ended, not yet published; the fifth shows
    @Test
    public void popupFilterEnvelopeAndAd() throws Exception {
        DMStartActivity s = startApp(false, null);
        waitUntil("start goes on", () -> shadowOf(s).peekNextStartedActivity() != null);
        String y = "2020-01-01 00:00:00";
        DMConfig.cmsConfigBean = JsonUtils.fromJson(("{'home':{'initial_popup':[" + String.join(",", pop("N", "true", "", "", 1),
                pop("GDN", "false", "", "", 2), pop("GDN", "true", y, "2021-01-01 00:00:00", 3),
                pop("G", "true", "2098-01-01 00:00:00", "", 4), pop("GN", "true", y, "", 5)) + "]}}").replace("B/", b + "/"), CmsConfigBean.class);
        DMMainActivity m = follow(s, DMMainActivity.class);
        m.onWindowFocusChanged(true);  // as the system does once the window shows (setup() doesn't)
        step();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof HomeAdDialog && ad.isShowing());
        ((ViewGroup) ad.findViewById(R.id.ll_dialog_extra)).getChildAt(0).performClick();
        assertFalse(ad.isShowing());
        assertEquals(b + "/web/p5", assertStarts(m, DMWebPageActivity.class).getStringExtra("url"));
        View env = m.findViewById(R.id.rl_envelope);
        assertEquals(View.VISIBLE, env.getVisibility());
        m.findViewById(R.id.iv_envelope).performClick();
        assertEquals(b + "/web/p5", assertStarts(m, DMWebPageActivity.class).getStringExtra("url"));
        m.findViewById(R.id.iv_envelope_close).performClick();
        assertEquals(View.GONE, env.getVisibility());
        // shown again for the next guest session; gone for an account that no popup is for
        DMLoginManager.getInstance().login(m, "", "", "", "visitor");
        waitUntil("envelope again", () -> env.getVisibility() == View.VISIBLE);
        DMLoginManager.getInstance().login(m, "86", "demo01", "123456", "demo");
        waitUntil("no envelope for demo", () -> env.getVisibility() == View.GONE);
    }

    @Test
    public void backOnceToastsTwiceWithin2sExits() throws Exception {
        DMMainActivity m = startToMain(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        System.setSecurityManager(new SecurityManager() {  // System.exit must not end the test JVM
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        int toasts = 0;
        try {
            for (; toasts < 2; toasts++) {  // 2.1 s apart (the app reads the wall clock): a toast each time
                if (toasts > 0) Thread.sleep(2100);
                ShadowToast.reset();
                assertTrue(m.onKeyUp(KeyEvent.KEYCODE_BACK, back));
                assertEquals(m.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
            }
            m.onKeyUp(KeyEvent.KEYCODE_BACK, back);
            fail("a second press within 2 s did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0 after 2", e.getMessage() + " after " + toasts);
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void accountSwitchAndForcedLogout() throws Exception {
        DMMainActivity m = startToMain("demo");
        tap(m.findViewById(R.id.recycler_tabs), "交易");
        tap(m.positionFragment.getView(), "真实");
        waitUntil("signed in as real", () -> "real".equals(DMLoginManager.getInstance().accountType) && up());
        assertTrue(find(m.positionFragment.getView(), "真实").isSelected());
        assertTrue("the shown tab after a login", selected(m, "交易"));
        for (int i = 0; i < 10; i++) step();
        new OkHttpClient().newCall(new Request.Builder().url(DMConfig.HTTP_URL + "/user/login").post(new FormBody.Builder()  // elsewhere
                .add("name", "demo01").add("password", "123456").add("type", "real").build()).build()).execute().close();
        tap(dialogWith("您的账号已在其他设备登录"), "我知道了");
        assertStarts(m, DMLoginActivity.class);
        waitUntil("a guest session after the kick", () -> DMLoginManager.getInstance().hasGuest() && up());
        // signed in again: coming back to the main screen refreshes the unread count
        DMLoginManager.getInstance().login(m, "86", "demo01", "123456", "demo");
        waitUntil("signed in again", () -> !DMLoginManager.getInstance().hasGuest() && up());
        DMMessageManager.getInstance().resetUnReadMessageCount();
        comeBack(m);
        waitUntil("unread count on resume", () -> DMMessageManager.getInstance().getUnReadMessageTotal() == 2);
    }

    @Test
    public void unreadMessageColourDealAndNetworkBack() {
        DMMainActivity m = startToMain("demo");
        tap(m.findViewById(R.id.recycler_tabs), "我的");
        View mine = m.mineFragment.getView();
        waitUntil("unread count on resume", () -> "2".equals(cell(mine, "消息中心", R.id.item_tips_2)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));  // notices start 5 s after the main screen
        server.pushMessage("新公告", "周末休市");
        assertNotNull(find(dialogWith("新公告"), "周末休市"));
        waitUntil("unread +1", () -> "3".equals(cell(mine, "消息中心", R.id.item_tips_2)));
        tap(mine, "涨跌颜色");
        tap(dialogWith("红涨绿跌"), "红涨绿跌");
        waitUntil("colour tip", () -> "红涨绿跌".equals(cell(mine, "涨跌颜色", R.id.item_tips)));
        WebView home = m.webFragment.getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(home).getLastLoadedUrl().contains("orColorType=2"));
        IntSupplier closed = () -> ((RecyclerView.Adapter<?>) m.positionFragment.dmClosedFragment.adapter).getItemCount();
        waitUntil("closed deals", () -> closed.getAsInt() == 2);
        DMPositionManager.getInstance().closePosition(1001);
        waitUntil("closed list reloaded", () -> closed.getAsInt() == 3);
        QuoteClient.getInstance().closeWs();
        for (int i = 0; i < 10; i++) step();
        assertEquals(QuoteClient.WsStatus.CLOSED, QuoteClient.getInstance().status);
        m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("socket back", MainScreenTest::up);
    }

    private static List<String> nav(DMMainActivity m) throws Exception {
        Field f = DMMainActivity.class.getDeclaredField("uiComponents");
        f.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Object c : (List<?>) f.get(m)) titles.add(((UiComponent) c).getTitle());
        return titles;
    }

    @Test
    public void navFilteredByAccountStatus() throws Exception {
        assertEquals(List.of("首页", "行情", "我的"), nav(startToMain(null)));
        assertEquals(List.of("首页", "行情", "交易", "我的"), nav(startToMain("demo")));
        assertEquals(List.of("首页", "行情", "交易", "入金", "我的"), nav(startToMain("real")));
    }

    // the error-code map's message, else the server's msg; 401 leads to login
    @Test
    public void httpErrorMessagesAnd401() {
        DMMainActivity m = startToMain("demo");
        tap(m.findViewById(R.id.recycler_tabs), "我的");
        SpUtils.getInstance().setToken("expired");
        HttpUtils.errCodeMap.put("401", "会话失效");
        for (String msg : new String[]{"会话失效", "登录已过期，请重新登录"}) {
            tap(m.mineFragment.getView(), "个人信息");
            waitUntil("toast " + msg, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
            assertStarts(m, DMLoginActivity.class);
            HttpUtils.errCodeMap.remove("401");
        }
    }
}

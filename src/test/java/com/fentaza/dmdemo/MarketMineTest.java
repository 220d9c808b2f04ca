/*
 * Robolectric tests that drive the demo app's main screen through its market, watchlist and mine
 * tabs against the base class's test server. The helpers read the market fragment's tab titles and
 * take one ViewPager page's view from its FragmentAdapter. They also find list rows by a title
 * they contain and describe the next started activity as its class-name tail plus its "url" extra.
 * Each test starts the app into DMMainActivity and switches tabs by title. It then polls with
 * waitUntil until the BID cells change, which is how it shows that a page's quotes are subscribed.
 * State put into the DMManager, CustomSpUtils and SpUtils singletons decides what later screens
 * build.
 */
package com.fentaza.dmdemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.CustomBean;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dmdemo.ui.activity.DMMainActivity;
import com.fentaza.dmdemo.ui.activity.DMSearchActivity;
import com.fentaza.dmdemo.ui.activity.DMSettingsBeforeActivity;
import com.fentaza.dmdemo.ui.activity.DMStartActivity;
import com.fentaza.dmdemo.ui.adapter.FragmentAdapter;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;
import com.fentaza.dmdemo.ui.fragment.DMSymbolDetailFragment;
import com.fentaza.dmdemo.utils.CustomSpUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.fentaza.dmdemo.R.id.*;
import static com.fentaza.dmdemo.TradeScreenTest.L;
import static com.fentaza.dmdemo.TradeScreenTest.col;
import static com.fentaza.dmdemo.TradeScreenTest.rows;
import static com.fentaza.dmdemo.TradeScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketMineTest extends AppTestBase {
    /**
     * C1 is the cell holding the symbol code and BID the cell whose price changes as quotes
     * arrive; col joins either column over a list's rows.
     */
    static final int C1 = tv_c1, BID = tv_c3;

    /**
     * Appends each tab's custom-view text plus a comma, so four tabs give "贵金属,外汇,能源,指数," and a
     * layout with no tabs gives "".
     */
    static String tabs(View market) {
        TabLayout t = market.findViewById(tabpage_indicator);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getTabCount(); i++) s.append(text(t.getTabAt(i).getCustomView())).append(',');
        return s.toString();
    }

    /**
     * getItem returns the adapter's fragment for index i, and its view stays null until that page
     * has been created, which is why tests wait for page(v, 2) != null before reading it.
     */
    static View page(View market, int i) {
        return ((FragmentAdapter) ((ViewPager) market.findViewById(view_pager)).getAdapter()).getItem(i).getView();
    }

    /**
     * Returns the first row found by L that contains a view with this title, and fails the test
     * instead of returning null.
     */
    static View row(View list, String title) {
        for (View r : rows(list, L)) if (find(r, title) != null) return r;
        throw new AssertionError("no row " + title);
    }

    /**
     * getNextStartedActivity consumes the intent, so successive calls see successive starts. The
     * greedy ".*DM" strips up to the last uppercase "DM", turning ".../DMWebPageActivity" into
     * "WebPageActivity", and an absent url extra prints as "null".
     */
    static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName().replaceAll(".*DM", "") + " " + i.getStringExtra("url");
    }

    /**
     * The choice is clicked inside the latest dialog's decor view, so the row click must have
     * shown that dialog first.
     */
    static void pickColour(View mine) {
        assertTrue(row(mine, "涨跌颜色").performClick());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "红涨绿跌");
    }

    @Test
    public void marketTabsPagesLivePricesAndSearch() {
        // Passing null logs in no demo account; these are the same screens a guest sees.
        DMMainActivity m = startToMain(null);
        tab(m, "行情");
        View v = m.marketFragment.getView();
        assertEquals("贵金属,外汇,能源,指数,", tabs(v));
        // Both conditions are needed: page 3 must exist and page 1 must hold its two symbol rows
        // before any column is read.
        waitUntil("pages", () -> page(v, 2) != null && rows(page(v, 0), L).size() == 2);
        assertEquals("XAUUSD,XAGUSD,", col(page(v, 0), L, C1));
        assertEquals("USOIL,", col(page(v, 2), L, C1));
        // Prices are snapshotted while page 1 is the shown page, so only gold is expected to tick
        // at first.
        String gold = col(page(v, 0), L, BID), oil = col(page(v, 2), L, BID);
        waitUntil("live prices", () -> !gold.equals(col(page(v, 0), L, BID)));
        // Oil's unchanged bid shows that subscriptions follow the selected page and not every page
        // built.
        assertEquals("not subscribed yet", oil, col(page(v, 2), L, BID));
        ((TabLayout) v.findViewById(tabpage_indicator)).getTabAt(2).select();
        waitUntil("page 3 subscribed", () -> !oil.equals(col(page(v, 2), L, BID)));
        // the shown page keeps its prices after another tab and after a search
        tab(m, "首页");
        tab(m, "行情");
        assertOilMoves(v);
        // The search screen is built from the intent the click started, given a query, then torn
        // down; the market must still get oil prices afterwards.
        assertTrue(v.findViewById(iv_search).performClick());
        ActivityController<DMSearchActivity> s = Robolectric.buildActivity(DMSearchActivity.class,
                assertStarts(m, DMSearchActivity.class)).setup();
        ((EditText) s.get().findViewById(et_search)).setText("zzz");
        s.pause().stop().destroy();
        assertOilMoves(v);
    }

    /**
     * Takes a snapshot, then waits for a different value; it times out if page 3 is no longer
     * subscribed.
     */
    static void assertOilMoves(View market) {
        String oil = col(page(market, 2), L, BID);
        waitUntil("oil moves", () -> !oil.equals(col(page(market, 2), L, BID)));
    }

    @Test
    public void categoryFilterAndSort() throws Exception {
        DMMainActivity m = startToMain(null);
        tab(m, "行情");
        // Only A, B and C survive: G has display false, E has no codes, and F's only tag is empty.
        // They are ordered by sort 1, 2, 3. In C the tags go by sort 0, 1, 2, so the empty tag
        // adds nothing, then USOIL, then HK50.
        DMManager.getInstance().productionInfo = JsonUtils.fromJson("{'product_category':["
                + "{'title':'C','sort':3,'display':true,'tagDiplay':'1','tagsList':[{'sort':2,'code_ids':['HK50']},"
                + "{'sort':0,'code_ids':[]},{'sort':1,'code_ids':['USOIL']}]},"
                + "{'title':'A','sort':1,'display':true,'tagDiplay':'3','code_ids':['EURUSD']},"
                + "{'title':'E','sort':0,'display':true,'tagDiplay':'3'},"
                + "{'title':'F','sort':0,'display':true,'tagDiplay':'1','tagsList':[{'sort':1,'code_ids':[]}]},"
                + "{'title':'G','sort':0,'display':false,'tagDiplay':'3','code_ids':['GBPUSD']},"
                + "{'title':'B','sort':2,'display':true,'tagDiplay':'2','tagsList':[{'sort':1,'code_ids':['XAUUSD']}]}]}",
                ProductionInfo.class);
        // Posting SwitchTab makes the market rebuild from the injected product info.
        RxBus.getInstance().post("SwitchTab", DMMainActivity.TAB_QUOTE);
        step();
        View v = m.marketFragment.getView();
        assertEquals("A,B,C,", tabs(v));
        waitUntil("page C", () -> page(v, 2) != null);
        assertEquals("USOIL,HK50,", col(page(v, 2), L, C1));
        // built twice, a page change still counts once; with no category left the market page still shows
        ShadowLog.clear();
        ((TabLayout) v.findViewById(tabpage_indicator)).getTabAt(2).select();
        // Clearing the log first means only the logs from this one selection are counted below.
        step();
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
        // The test passes if emptying the categories, updating accounts and returning to the tab
        // raise nothing.
        DMManager.getInstance().productionInfo.getProduct_category().clear();
        ((DMMarketFragment) m.marketFragment).updateAccounts();  // as after a login whose account has none
        tab(m, "首页");
        tab(m, "行情");
    }

    @Test
    public void mineRowsAndColourThroughServer() {
        // Logging in as "demo" gives mineFragment instead of the guest mineBeforeFragment.
        DMMainActivity m = startToMain("demo");
        tab(m, "我的");
        View v = m.mineFragment.getView();
        assertTrue(m.mineFragment.isVisible());
        ImageView icon = row(v, "最新公告").findViewById(icon_view);
        assertEquals(R.mipmap.news, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("绿涨红跌", text(row(v, "涨跌颜色").findViewById(item_tips)));
        // The unread count arrives asynchronously from the server, so the badge is polled until it
        // is visible before its text "2" is checked.
        waitUntil("unread badge", () -> row(v, "消息中心").findViewById(item_tips_2).getVisibility() == View.VISIBLE);
        assertEquals("2", text(row(v, "消息中心").findViewById(item_tips_2)));
        pickColour(v);
        // In this logged-in path, COLOR_STATUS takes the server's value 2 while the locally stored
        // colour type reads 1; step lets the row label refresh.
        waitUntil("server's colour", () -> DMConfig.COLOR_STATUS == 2);
        assertEquals(1, SpUtils.getInstance().getColorType());
        step();
        assertEquals("红涨绿跌", text(row(v, "涨跌颜色").findViewById(item_tips)));
    }

    @Test
    public void mineRowUrlRouting() {
        DMMainActivity m = startToMain("demo");
        tab(m, "我的");
        // w is the web base plus the app key and b the test server root; each expected string
        // follows opened's "<class tail> <url>" shape.
        String w = "WebPageActivity " + DMConfig.WEB_URL + "/" + DMConfig.HTTP_APPKEY, b = "WebPageActivity http://" + server.hostPort();
        String[][] cases = {{"修改密码", w + "/mine/resetpwd"}, {"设置", "SettingsBeforeActivity null"},
                {"资金记录", w + "/mine/fundingDetails"}, {"个人信息", b + "/web/selfInfo?login=800001"},
                {"消息中心", w + "/msg"}, {"在线客服", b + "/web/cs"}, {"最新公告", w + "/news"}};
        for (String[] k : cases) {
            assertTrue(row(m.mineFragment.getView(), k[0]).performClick());
            // Rows may start their activity asynchronously; peek does not consume the intent, so
            // opened still reads it.
            waitUntil(k[0], () -> shadowOf(m).peekNextStartedActivity() != null);
            assertEquals(k[0], k[1], opened(m));
        }
    }

    @Test
    public void guestMineRowsSettingsAndLocalColour() {
        DMMainActivity m = startToMain(null);
        tab(m, "我的");
        assertTrue(m.mineBeforeFragment.isVisible());
        // Guest rows start their pages synchronously, so no wait is needed before opened.
        String b = "WebPageActivity http://" + server.hostPort() + "/web/";
        String[][] cases = {{"用户协议及隐私政策", b + "agreement"}, {"客户须知", b + "notice"}, {"联系客服", b + "cs"},
                {"关于我们", b + "about"}, {"意见反馈", b + "feedback"}, {"系统设置", "SettingsBeforeActivity null"}};
        for (String[] k : cases) {
            assertTrue(row(m.mineBeforeFragment.getView(), k[0]).performClick());
            assertEquals(k[0], k[1], opened(m));
        }
        // The settings screen is launched directly, and its content view is used as the root for
        // row lookup.
        View s = launch(DMSettingsBeforeActivity.class, null).findViewById(android.R.id.content);
        assertTrue(row(s, "清除缓存").performClick());
        assertEquals("清除缓存完成...", ShadowToast.getTextOfLatestToast());
        assertTrue(row(s, "检查更新").performClick());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // without a mine-default tab a guest gets the mine tab; its colour stays on the phone
        CustomSpUtils.getInstance().getCustomPages().getTabs().removeIf(t -> t.getPath().equals("mine-default"));
        String token = SpUtils.getInstance().getToken();
        DMLoginManager.getInstance().login(m, "", "", "", "visitor");
        // The visitor login is finished once the stored token differs from the one read before it.
        waitUntil("guest login", () -> !token.equals(SpUtils.getInstance().getToken()));
        step();
        tab(m, "我的");
        assertTrue(m.mineFragment.isVisible());
        pickColour(m.mineFragment.getView());
        // For a guest, both the runtime status and the stored colour type become 2, unlike the
        // server path in mineRowsAndColourThroughServer.
        assertEquals(2, DMConfig.COLOR_STATUS);
        assertEquals(2, SpUtils.getInstance().getColorType());
    }

    @Test
    public void chooseAndSymbolDetailPages() throws Exception {
        // The start screen is done once it has started its next activity.
        DMStartActivity s = startApp(false, "demo");
        waitUntil("logged in", () -> shadowOf(s).peekNextStartedActivity() != null);
        serverUi();
        // a market tab not of type "1b" gets the symbol detail page
        CustomSpUtils cs = CustomSpUtils.getInstance();
        // Round-trips the custom pages through JSON, changing every quoted "1b" value to "2" and
        // not only the market tab's.
        cs.addCustomPages(JsonUtils.fromJson(JsonUtils.toJson(cs.getCustomPages()).replace("\"1b\"", "\"2\""), CustomBean.class));
        DMMainActivity m = follow(s, DMMainActivity.class);
        step();
        tab(m, "自选");
        View c = m.chooseFragment.getView();
        assertTrue(m.chooseFragment.isVisible());
        assertEquals("XAUUSD,EURUSD,USOIL,", col(c, L, C1));
        // Index 2 is USOIL's bid, the only row whose change proves the watchlist itself
        // subscribed.
        String q = col(c, L, BID).split(",")[2]; // USOIL: no open position subscribes it
        waitUntil("self prices", () -> !col(c, L, BID).split(",")[2].equals(q));
        tab(m, "行情");
        assertTrue(m.marketFragment instanceof DMSymbolDetailFragment);
        View d = m.marketFragment.getView();
        assertEquals("EURUSD,GBPUSD,USDJPY,XAUUSD,XAGUSD,USOIL,HK50,BTCUSD,", col(d, L, C1));
        // Index 7 is BTCUSD, the last of the eight detail rows.
        String p = col(d, L, BID).split(",")[7];
        waitUntil("detail prices", () -> !col(d, L, BID).split(",")[7].equals(p));
    }
}

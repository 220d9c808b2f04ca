/*
 * Drives the trade tab of the main screen under Robolectric. Each test starts the app as a guest
 * or as the demo account, switches to the trade tab, then checks one of these: the guest prompt,
 * the hold, pending and closed sub-pages, the asset icon, row contents, the sort buttons, or the
 * close and take-profit/stop-loss flows. The static helpers read the screen directly. rows forces
 * a RecyclerView to lay out, col joins one TextView from each row, and shown turns the visibility
 * of positionFragment's child fragments into a digit string. Rows and changing prices are awaited
 * with waitUntil before any assertion reads them.
 */
package com.fentaza.dmdemo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.ui.activity.DMAssetsActivity;
import com.fentaza.dmdemo.ui.activity.DMCloseResultActivity;
import com.fentaza.dmdemo.ui.activity.DMLoginActivity;
import com.fentaza.dmdemo.ui.activity.DMMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static com.fentaza.dmdemo.R.id.*;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TradeScreenTest extends AppTestBase {
    /**
     * Short aliases for the hold list, the sub-page list and the profit column ids, which rows and
     * col take throughout.
     */
    static final int H = recycler_holder, L = recycler_list, PROFIT = tv_pos_profit;

    static void tab(DMMainActivity m, String title) {
        // Clicks the parent of the view whose text equals title, since the tab's label view itself
        // is not what gets clicked, then steps once so callers see the switched tab.
        assertTrue(((View) find(m.findViewById(recycler_tabs), title).getParent()).performClick());
        step();
    }

    // laid out at once: no looper turn, no price move
    static List<View> rows(View root, int list) {
        RecyclerView rv = root.findViewById(list);
        // A fixed 1080×4000 px measure and layout makes the RecyclerView create a child for each
        // row that fits now, so getChildCount gives the row count of these short lists; rows that
        // do not fit in 4000 px would not be counted.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(rv.getChildAt(i));
        return l;
    }

    static String col(View root, int list, int id) {
        StringBuilder s = new StringBuilder();
        // Every row's text is followed by a comma, so two rows give "现货黄金,欧元美元," and an empty list
        // gives ""; a row without the id throws.
        for (View r : rows(root, list)) s.append(((TextView) r.findViewById(id)).getText()).append(',');
        return s.toString();
    }

    // shown pages: hold, pending, closed
    static String shown(DMMainActivity m) {
        StringBuilder s = new StringBuilder();
        // One digit per child fragment in fragment-manager order, 1 for shown and 0 for hidden, so
        // "100" means only the hold page is visible.
        for (Fragment c : m.positionFragment.getChildFragmentManager().getFragments()) s.append(c.isHidden() ? 0 : 1);
        return s.toString();
    }

    static View page(DMMainActivity m, int i) {
        // Index i uses the same fragment-manager order as shown, so page(m, 2) is the closed-deals
        // page.
        return m.positionFragment.getChildFragmentManager().getFragments().get(i).getView();
    }

    View trade(DMMainActivity m) {
        tab(m, "交易");
        View v = m.positionFragment.getView();
        // Returns only once the hold list has two rows, so every test that calls trade starts from
        // a filled list.
        waitUntil("positions", () -> rows(v, H).size() == 2);
        return v;
    }

    @Test
    public void guestGetsLoginPrompt() {
        DMMainActivity m = startToMain(null);
        View v = m.positionFragment.getView();
        // A null login leaves the guest zone showing in place of the tab zone, and its 登录 button
        // opens DMLoginActivity.
        assertEquals(View.VISIBLE, v.findViewById(ll_guest_zone).getVisibility());
        assertEquals(View.GONE, v.findViewById(ll_tab_zone).getVisibility());
        click(v, "登录");
        assertStarts(m, DMLoginActivity.class);
    }

    @Test
    public void signedInTabsIconAndResultCodes() {
        DMMainActivity m = startToMain("demo");
        View v = trade(m);
        assertTrue(m.positionFragment.isVisible());
        assertEquals(View.GONE, v.findViewById(ll_guest_zone).getVisibility());
        // On entering the tab only the hold page shows; tapping 挂单 swaps it for the pending page
        // and selects that tab header.
        assertEquals("100", shown(m));
        click(v, "挂单");
        assertEquals("010", shown(m));
        assertTrue(v.findViewById(tv_position_tab_pending).isSelected());
        assertTrue(v.findViewById(iv_header_asset).performClick());
        assertStarts(m, DMAssetsActivity.class);
        step();
        // a deal row opens the close result for a result; its code picks the page
        click(v, "已平仓");
        waitUntil("deals", () -> rows(page(m, 2), L).size() == 2);
        assertTrue(rows(page(m, 2), L).get(0).performClick());
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(DMCloseResultActivity.class.getName(), i.getComponent().getClassName());
        // The same result intent is fed back three times, so one closed-deal click covers all
        // three codes: 501 selects hold ("100"), 503 closed ("001") and 502 pending ("010").
        int[] codes = {501, 503, 502}, tabs = {tv_position_tab_hold, tv_position_tab_closed, tv_position_tab_pending};
        String[] pages = {"100", "001", "010"};
        for (int k = 0; k < 3; k++) {
            shadowOf(m).receiveResult(i, codes[k], null);
            step();
            assertTrue("tab of " + codes[k], v.findViewById(tabs[k]).isSelected());
            assertEquals("page of " + codes[k], pages[k], shown(m));
        }
    }

    @Test
    public void assetIconLadder() {
        android.widget.ImageView icon = trade(startToMain("demo")).findViewById(iv_header_asset);
        DMPositionManager.getInstance().getPositions().clear(); // no floating profit: equity = balance
        // balance, margin, icon; call level 15000 = 150 %, stop out 5000 = 50 %
        int[][] cases = {{0, 0, R.mipmap.ic_asset_red}, {100, 0, R.mipmap.ic_asset}, {1500, 1000, R.mipmap.ic_asset},
                {1499, 1000, R.mipmap.ic_asset_orange}, {501, 1000, R.mipmap.ic_asset_orange},
                {500, 1000, R.mipmap.ic_asset_red}, {100, 1000, R.mipmap.ic_asset_red}, {20000, 1000, R.mipmap.ic_asset}};
        for (int[] k : cases) {
            // Each case sets balance and margin directly, then posts AccountUpdateRet on RxBus so
            // the header redraws, and reads the icon back from the drawable's resource id. With
            // margin 1000, balance 1500 (150 %) stays plain, 1499 turns orange, 501 is still
            // orange and 500 (50 %) is already red. Zero margin gives the plain icon unless the
            // balance is also 0.
            DMAssetsManager.getInstance().balance = k[0];
            DMAssetsManager.getInstance().margin = k[1];
            RxBus.getInstance().post("AccountUpdateRet", "");
            step();
            assertEquals(k[0] + "/" + k[1], k[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void holdRowsPricesCloseAndModify() {
        DMMainActivity m = startToMain("demo");
        View v = trade(m);
        // The hold rows appear in this order before any sort is tapped; tv_c2 pairs side and
        // volume, as in "卖出 0.5".
        assertEquals("现货黄金,欧元美元,", col(v, H, tv_c1));
        assertEquals("卖出 0.5,买入 1.0,", col(v, H, tv_c2));
        String p = col(v, H, tv_c4), pl = col(v, H, PROFIT);
        // Snapshots the price and profit columns and waits until both differ, showing that the
        // rows follow live prices rather than a one-off fill.
        waitUntil("live prices", () -> !p.equals(col(v, H, tv_c4)) && !pl.equals(col(v, H, PROFIT)));
        // take-profit / stop-loss
        assertTrue(rows(v, H).get(0).findViewById(btn_pos_tpsl).performClick());
        ((TextView) find(ShadowDialog.getLatestDialog().findViewById(ll_dialog_extra), "2300.0")).setText("2250");
        ((TextView) find(ShadowDialog.getLatestDialog().findViewById(ll_dialog_extra), "2400.0")).setText("2410");
        // The dialog opened with 2300.0 and 2400.0 in its fields; those fields are found by that
        // text, overwritten with 2250 and 2410, then confirmed.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The lambda re-reads the latest dialog on every poll, so it passes once any dialog
        // showing 修改成功 appears.
        waitUntil("success", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改成功") != null);
        // the modified row shows its new tp / sl and its profit still follows the price
        assertTrue(rows(v, H).get(0).findViewById(btn_pos_tpsl).performClick());
        // Reopening the dialog reads the saved values back as 2250.0 and 2410.0, although 2250 and
        // 2410 were typed.
        assertEquals("2250.0|2410.0||", text(ShadowDialog.getLatestDialog().findViewById(ll_dialog_extra)));
        ShadowDialog.getLatestDialog().dismiss();
        // Only the first row's profit is compared, because that is the row whose tp and sl were
        // just changed.
        String gold = col(v, H, PROFIT).split(",")[0];
        waitUntil("modified row's profit", () -> !gold.equals(col(v, H, PROFIT).split(",")[0]));
        // a close: deal type 8 opens the close result; the last leaves the empty text
        for (int n = 1; n >= 0; n--) {
            // n is the number of positions expected after each close: 1 on the first pass and 0 on
            // the second. Each pass closes row 0, follows the DMCloseResultActivity it opens and
            // waits until DMPositionManager holds n positions.
            assertTrue(rows(v, H).get(0).findViewById(btn_pos_close).performClick());
            follow(m, DMCloseResultActivity.class);
            int left = n;
            waitUntil("closed", () -> DMPositionManager.getInstance().getPositions().size() == left);
            step();
        }
        // With no positions left, the empty-records text replaces the hold list.
        assertEquals(View.VISIBLE, v.findViewById(tv_no_records).getVisibility());
        assertEquals(View.GONE, v.findViewById(H).getVisibility());
    }

    @Test
    public void positionSortOrders() {
        View v = trade(startToMain("demo"));
        // a tap, then the first row, or sign(profit 1 - profit 2)
        Object[][] cases = {{tv_sort_time, "欧元美元"}, {tv_sort_time, "现货黄金"}, {tv_sort_profits, 1},
                {tv_sort_profits, -1}, {tv_sort_time, "现货黄金"}, {tv_sort_profits, 1}};
        // The cases run in order and each tap builds on the state before it. Two time taps give
        // opposite first rows (欧元美元, then 现货黄金). The first profit tap puts the higher profit in
        // row 1, and a second tap reverses that. Going back to time and then profit restarts with
        // the higher profit first.
        for (Object[] k : cases) {
            assertTrue(v.findViewById((Integer) k[0]).performClick());
            String[] pl = col(v, H, PROFIT).split(",");
            // String cases compare the first row's symbol. Integer cases compare the sign of
            // profit 1 minus profit 2, found with Double.compare so that equal profits give 0.
            assertEquals(k[1], k[1] instanceof String ? col(v, H, tv_c1).split(",")[0]
                    : Integer.signum(Double.compare(Double.parseDouble(pl[0]), Double.parseDouble(pl[1]))));
            // Stepping only after the check means the order is read straight after the tap, before
            // a price move could reorder the rows.
            step();
        }
    }

    @Test
    public void pendingAndClosedLists() {
        DMMainActivity m = startToMain("demo");
        View v = trade(m);
        click(v, "挂单");
        waitUntil("pendings", () -> rows(page(m, 1), L).size() == 1);
        // The pending page holds one order; its symbol, side with volume, and price columns are
        // joined into one string.
        assertEquals("英镑美元,买入限价 0.2,1.26500,", col(page(m, 1), L, tv_c1)
                + col(page(m, 1), L, tv_c2) + col(page(m, 1), L, tv_c3));
        String price = col(page(m, 1), L, tv_c4);
        // Pending rows also track the live price, so the price column must change from its
        // snapshot.
        waitUntil("pending price moves", () -> !price.equals(col(page(m, 1), L, tv_c4)));
        click(v, "已平仓");
        waitUntil("deals", () -> rows(page(m, 2), L).size() == 2);
        // Each closed-deal row reads as its text fields joined by |: symbol, volume, a price, and
        // a profit with two decimals.
        assertEquals("EURUSD|0.5|1.0795|-75.00|", text(rows(page(m, 2), L).get(0)));
        assertEquals("USOIL|0.1|78.3|50.00|", text(rows(page(m, 2), L).get(1)));
        // Closing position 1002 through the manager rather than the UI still adds a deal row, and
        // the new XAUUSD deal is listed ahead of the two deals shown earlier.
        DMPositionManager.getInstance().closePosition(1002);
        waitUntil("new deal", () -> rows(page(m, 2), L).size() == 3);
        assertEquals("XAUUSD,EURUSD,USOIL,", col(page(m, 2), L, tv_c1));
    }
}

/*
 * Mirrors open positions and keeps their profit current. List requests, closes and changes go out
 * as socket commands, and the answers come back through setPositions and updatePosition. onPrice
 * reprices positions on the quoted symbol, then refreshes DMAssetsManager and posts
 * totalProfitLoss on RxBus.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;

import java.util.ArrayList;
import java.util.List;

// Open positions of the account
public class DMPositionManager {
    private static final DMPositionManager instance = new DMPositionManager();
    private final ArrayList<Position> positions = new ArrayList<>();

    public static DMPositionManager getInstance() {
        return instance;
    }

    /**
     * Only sends the request; the list arrives later through setPositions.
     */
    public void getAccountPostions() {
        QuoteClient.getInstance().send("{\"cmd\":\"PositionList\"}");
    }

    /**
     * Returns the live list itself; DMManager and DMAssetsManager loop over it directly.
     */
    public ArrayList<Position> getPositions() {
        return positions;
    }

    public void closePosition(long id) {
        QuoteClient.getInstance().send("{\"cmd\":\"ClosePosition\",\"id\":" + id + "}");
    }

    public void modifyPosition(long id, double tp, double sl) {
        // The JSON is built by concatenation, so the doubles print in Java's format: tp 1.25 and
        // sl 0 become "tp":1.25,"sl":0.0.
        QuoteClient.getInstance().send("{\"cmd\":\"ModifyPosition\",\"id\":" + id + ",\"tp\":" + tp + ",\"sl\":" + sl + "}");
    }

    // from QuoteClient, on the main thread
    public void setPositions(List<Position> list) {
        positions.clear();
        if (list != null) positions.addAll(list);
        // Recomputes profit and equity straight away, so the asset figures match the new list.
        DMAssetsManager.getInstance().updateAssets();
    }

    // in place: the hold list's rows keep these objects
    public void updatePosition(Position p) {
        for (Position old : positions) {
            // Copies only tp and sl, and other fields of the old object stay; an id that isn't
            // already in the list is ignored.
            if (old.getId() == p.getId()) old.setTpSl(p.getTp(), p.getSl());
        }
    }

    public void onPrice(RealtimePrice price) {
        boolean changed = false;
        for (Position p : positions) {
            if (!price.getSymbol().equals(p.getSymbol())) continue;
            GroupSymbol g = DMManager.getInstance().getGroupSymbolBySymbolId(p.getSymbol());
            // Even types count as buys: a buy closes at the bid, a sell at the ask.
            boolean buy = p.getType() % 2 == 0;
            p.setClose_price(buy ? price.getBid() : price.getAsk());
            // When no GroupSymbol is known, the contract size falls back to 1.
            double size = g == null ? 1 : g.getContract_size();
            // A buy opened at 1.1000 with a bid of 1.1050, volume 2 and contract size 100000 gives
            // (1.1050 − 1.1000) × 2 × 100000 = 1000; a sell closing at an ask of 1.1050 gives
            // −1000.
            p.setProfit((p.getClose_price() - p.getOpen_price()) * p.getVolume() * size * (buy ? 1 : -1));
            changed = true;
        }
        // The asset refresh and the bus event happen once per price, and only when some position
        // held that symbol.
        if (changed) {
            DMAssetsManager.getInstance().updateAssets();
            RxBus.getInstance().post("totalProfitLoss", "");
        }
    }
}

/*
 * Holds the login's symbol data and decides which symbols the quote socket streams. The login
 * fills productionInfo, userLoginInfo and the symbol lists. Screens pass their visible symbols to
 * subscribe, and subsribeLast merges them with the symbols of open positions and pending orders
 * into one Subscribe command. onPrice copies each incoming bid and ask onto the matching
 * GroupSymbol.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.ProductionInfo;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.UserLoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

// Symbols and account info of the login
public class DMManager {
    private static final DMManager instance = new DMManager();
    public ProductionInfo productionInfo;
    public ArrayList<GroupSymbol> groupSymbolList = new ArrayList<>();
    public ArrayList<String> selfSymbols = new ArrayList<>();
    public UserLoginInfo userLoginInfo;
    /**
     * Private and replaced as a whole by subscribe; getViewSymbols hands out a copy, so callers
     * can't change it.
     */
    private final ArrayList<String> viewSymbols = new ArrayList<>();

    public static DMManager getInstance() {
        return instance;
    }

    public GroupSymbol getGroupSymbolBySymbolId(String symbol) {
        for (GroupSymbol g : groupSymbolList) {
            // Linear search for the first exact match, skipping entries with a null symbol;
            // returns null when nothing matches.
            if (g.getSymbol() != null && g.getSymbol().equals(symbol)) return g;
        }
        return null;
    }

    // the symbols now in view
    public void subscribe(List<String> symbolsInView) {
        // Each call replaces the earlier view set instead of adding to it; null means nothing is
        // in view, but positions and pendings still get subscribed.
        viewSymbols.clear();
        if (symbolsInView != null) viewSymbols.addAll(symbolsInView);
        subsribeLast();
    }

    public ArrayList<String> getViewSymbols() {
        return new ArrayList<>(viewSymbols);
    }

    // subscribes the symbols in view and those of the open positions and pending orders
    public void subsribeLast() {
        // LinkedHashSet drops duplicates and keeps order: view symbols first, then new ones from
        // positions, then new ones from pendings. A view of [A, B] with a position on B and a
        // pending order on C gives ["A","B","C"].
        LinkedHashSet<String> set = new LinkedHashSet<>(viewSymbols);
        for (Position p : DMPositionManager.getInstance().getPositions()) set.add(p.getSymbol());
        for (Position p : DMPendingManager.getInstance().getPendings()) set.add(p.getSymbol());
        JsonArray symbols = new JsonArray();
        for (String s : set) symbols.add(s);
        JsonObject o = new JsonObject();
        o.addProperty("cmd", "Subscribe");
        o.add("symbols", symbols);
        // Each call sends the whole merged set, never just the difference.
        QuoteClient.getInstance().send(o.toString());
    }

    public void onPrice(RealtimePrice price) {
        // Prices for symbols not in groupSymbolList are ignored here.
        GroupSymbol g = getGroupSymbolBySymbolId(price.getSymbol());
        if (g != null) {
            g.setBid(price.getBid());
            g.setAsk(price.getAsk());
        }
    }
}

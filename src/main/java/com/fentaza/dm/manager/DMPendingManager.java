/*
 * Mirrors the account's pending orders, stored as Position objects. getAccountPendings only asks
 * the socket for the list; the answer comes later through setPendings, which replaces the
 * contents. DMManager reads the list to keep those symbols subscribed.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.Position;

import java.util.ArrayList;
import java.util.List;

// Pending orders of the account
public class DMPendingManager {
    private static final DMPendingManager instance = new DMPendingManager();
    private final ArrayList<Position> pendings = new ArrayList<>();

    public static DMPendingManager getInstance() {
        return instance;
    }

    public void getAccountPendings() {
        QuoteClient.getInstance().send("{\"cmd\":\"PendingList\"}");
    }

    /**
     * Returns the live list, not a copy, so later setPendings calls show through to anyone holding
     * it.
     */
    public ArrayList<Position> getPendings() {
        return pendings;
    }

    // from QuoteClient, on the main thread
    public void setPendings(List<Position> list) {
        pendings.clear();
        // A null list clears the orders, as the login does to drop an earlier account's orders.
        if (list != null) pendings.addAll(list);
    }
}

/*
 * Keeps the account figures as public fields. setAccount stores balance and margin, and then
 * updateAssets adds up the profit of DMPositionManager's positions to get equity and the margin
 * level. DMPositionManager calls updateAssets again when its list or prices change.
 */
package com.fentaza.dm.manager;

import com.fentaza.dm.websocket.bean.AccountInfo;
import com.fentaza.dm.websocket.bean.Position;

public class DMAssetsManager {
    private static final DMAssetsManager instance = new DMAssetsManager();
    public double balance, margin, equity, profit, marginLevel;

    public static DMAssetsManager getInstance() {
        return instance;
    }

    public void setAccount(AccountInfo account) {
        balance = account == null ? 0 : account.getBalance();
        margin = account == null ? 0 : account.getMargin();
        updateAssets();
    }

    public void updateAssets() {
        double sum = 0;
        for (Position p : DMPositionManager.getInstance().getPositions()) sum += p.getProfit();
        profit = sum;
        equity = balance + profit;
        // The margin level is a percentage: equity 1500 over margin 1000 gives 150, and with no
        // margin it is -1.
        marginLevel = margin > 0 ? equity / margin * 100 : -1;
    }
}

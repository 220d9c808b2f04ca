/*
 * Lists the account's pending orders with live prices. initData asks DMPendingManager for them
 * unless the login is a guest. The answer arrives as a PendingListRet event, on which showPendings
 * rebuilds the rows from the manager's list. ProductRealTimePrice ticks go straight to
 * PositionAdapter.
 */
package com.fentaza.dmdemo.ui.fragment;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.PositionAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class DMPendingFragment extends DMBaseFragment {
    public PositionAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        adapter = new PositionAdapter(activity);
        setupList(adapter);
    }

    @Override
    public void initData() {
        if (!DMLoginManager.getInstance().hasGuest()) {
            DMPendingManager.getInstance().getAccountPendings();
        }
    }

    private void showPendings() {
        // Each pending order is paired with its GroupSymbol. Orders whose symbol DMManager doesn't
        // know are left out, and the empty text follows the number of rows kept.
        ArrayList<SymbolPosition> rows = new ArrayList<>();
        for (Position position : DMPendingManager.getInstance().getPendings()) {
            GroupSymbol symbol = DMManager.getInstance().getGroupSymbolBySymbolId(position.getSymbol());
            if (symbol != null) {
                SymbolPosition row = new SymbolPosition();
                row.setPosition(position);
                row.setGroupSymbol(symbol);
                rows.add(row);
            }
        }
        adapter.updatePostions(rows);
        showEmpty(rows.isEmpty());
    }

    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().register("PendingListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> showPendings()));
        bindSubscription(RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> adapter.updateRealTimePrice(price)));
    }
}

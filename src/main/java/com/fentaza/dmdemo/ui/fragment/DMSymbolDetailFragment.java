package com.fentaza.dmdemo.ui.fragment;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.GroupSymbol;

import java.util.ArrayList;
import java.util.Collection;

// the market tab when its type is not "1b": every symbol of the account
public class DMSymbolDetailFragment extends DMSymbolListFragment {

    @Override
    Collection<String> symbolIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (GroupSymbol symbol : DMManager.getInstance().groupSymbolList) {
            ids.add(symbol.getSymbol());
        }
        return ids;
    }
}

/*
 * Shared base of the symbol lists. initData and onShow rebuild the adapter's rows from
 * symbolIds(), and onShow also subscribes DMManager to their prices. Each ProductRealTimePrice
 * tick is passed on to the adapter.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.SymbolAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;

// a list of symbols with live prices; subclasses say which symbols
public abstract class DMSymbolListFragment extends DMBaseFragment {
    SymbolAdapter adapter;

    abstract Collection<String> symbolIds();

    @Override
    public int getResourceID() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        if (findViewById(R.id.recycler_list) == null) {
            return;
        }
        adapter = new SymbolAdapter(activity);
        setupList(adapter);
        // a market page's title is on its tab
        String title = getArguments() == null || getArguments().containsKey("category") ? null : getArguments().getString("title");
        TextView tvTitle = findViewById(R.id.tv_list_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        updateColors();
    }

    public void updateColors() {
        if (adapter != null) {
            adapter.setSymbols(symbolIds());
            // Symbols unknown to DMManager are dropped, so the empty text can show even when ids
            // were given.
            showEmpty(adapter.getItemCount() == 0);
        }
    }

    public void initPrice() {
        if (adapter != null) {
            // Prices are subscribed only here, which onShow calls; the first initData does not
            // subscribe.
            DMManager.getInstance().subscribe(adapter.getSymbolIds());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        updateColors();
        initPrice();
    }

    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> {
                    // adapter stays null when the layout has no list.
                    if (adapter != null) {
                        adapter.updatePrice(price);
                    }
                }));
    }
}

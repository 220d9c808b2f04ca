/*
 * Filters DMManager's group symbols by the typed key and lists matches with live prices. Each text
 * change rebuilds the list and passes exactly the matching codes to DMManager.subscribe. Price
 * ticks from the RxBus go to the adapter. The symbols the page had before are captured when the
 * activity is built and passed back on destroy.
 */
package com.fentaza.dmdemo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.SymbolAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Locale;

public class DMSearchActivity extends DMBaseActivity {
    SymbolAdapter adapter;
    // the page beneath gets its symbols back when search closes
    final ArrayList<String> symbolsBefore = DMManager.getInstance().getViewSymbols();

    @Override
    public int getResourceID() {
        return R.layout.activity_list;
    }

    @Override
    public void initViews() {
        setTitleBar("搜索");
        EditText search = findViewById(R.id.et_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        RecyclerView list = findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off, so each price update redraws a row in place without a change
        // animation.
        list.setItemAnimator(null);
        adapter = new SymbolAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // An empty key matches every symbol, so the first load lists them all.
        filter("");
    }

    void filter(String text) {
        // Matching ignores case on code or name, for example "eur" matches "EURUSD". Locale.ROOT
        // avoids locale-specific case rules.
        String key = text.trim().toLowerCase(Locale.ROOT);
        ArrayList<String> ids = new ArrayList<>();
        for (GroupSymbol symbol : DMManager.getInstance().groupSymbolList) {
            // A null name is skipped, so such a symbol can match only by its code.
            if (symbol.getSymbol().toLowerCase(Locale.ROOT).contains(key)
                    || (symbol.getName() != null && symbol.getName().toLowerCase(Locale.ROOT).contains(key))) {
                ids.add(symbol.getSymbol());
            }
        }
        adapter.setSymbols(ids);
        // The empty-state view shows only when nothing matches.
        findViewById(R.id.tv_list_empty).setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
        DMManager.getInstance().subscribe(ids);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the earlier symbols back to DMManager.subscribe once search closes.
        DMManager.getInstance().subscribe(symbolsBefore);
    }

    @Override
    public void registerRxBus() {
        // Ticks arrive as RealtimePrice objects because QuoteClient posts the parsed price for
        // this cmd.
        bindSubscription(RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> adapter.updatePrice(price)));
    }
}

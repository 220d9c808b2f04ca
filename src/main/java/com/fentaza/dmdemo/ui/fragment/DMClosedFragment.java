/*
 * Shows the account's closed deals in the shared list layout, reusing item_row and
 * SymbolAdapter.RowHolder for its rows. initViews creates the adapter before initData asks
 * DMHttpService for the deals. The callback replaces the whole list and toggles the empty text. A
 * guest makes no request, so the list stays as it was.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.SymbolAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.utils.LinkUtils;

import java.util.ArrayList;
import java.util.List;

public class DMClosedFragment extends DMBaseFragment {
    public DealAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        adapter = new DealAdapter();
        setupList(adapter);
    }

    @Override
    public void initData() {
        updateDeals();
    }

    public void updateDeals() {
        // A guest fetches nothing, and showEmpty is not called either.
        if (DMLoginManager.getInstance().hasGuest()) {
            return;
        }
        DMHttpService.getDeals(new HttpCallBack<ArrayList<DealAdd>>() {
            @Override
            public void onSuccess(ArrayList<DealAdd> data) {
                // The field is read when the callback arrives, so the answer fills whichever
                // adapter is current at that time.
                if (adapter != null) {
                    // A null answer counts as an empty list.
                    adapter.deals = data == null ? new ArrayList<DealAdd>() : data;
                    adapter.notifyDataSetChanged();
                    showEmpty(adapter.deals.isEmpty());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure keeps the old rows and only shows the server's message.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    // symbol, volume, close price, profit; a tap shows the deal
    class DealAdapter extends RecyclerView.Adapter<SymbolAdapter.RowHolder> {
        List<DealAdd> deals = new ArrayList<>();

        @NonNull
        @Override
        public SymbolAdapter.RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SymbolAdapter.RowHolder(LayoutInflater.from(activity).inflate(R.layout.item_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SymbolAdapter.RowHolder holder, int position) {
            final DealAdd deal = deals.get(position);
            holder.c1.setText(deal.getSymbol());
            // Columns in this adapter: volume in c2, close price in c3, profit in c4.
            holder.c2.setText(String.valueOf(deal.getVolume()));
            holder.c3.setText(String.valueOf(deal.getClose_price()));
            // Formats with the device's default locale, unlike SymbolAdapter.format. Only the
            // profit is coloured, by its sign, through riseColor.
            holder.c4.setText(String.format("%.2f", deal.getProfit()));
            holder.c4.setTextColor(SymbolAdapter.riseColor(activity, deal.getProfit()));
            holder.itemView.setOnClickListener(v -> LinkUtils.linkToCloseResultActivity(activity, deal));
        }

        @Override
        public int getItemCount() {
            return deals.size();
        }
    }
}

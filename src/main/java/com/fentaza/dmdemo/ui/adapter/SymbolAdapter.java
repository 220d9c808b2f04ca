/*
 * Holds the rows of a symbol list and colours each row's bid and ask by the direction of that
 * symbol's last bid change. setSymbols turns ids into GroupSymbol rows through DMManager, and
 * getSymbolIds hands the same ids back for price subscription. Each RealtimePrice given to
 * updatePrice stores the bid in lastBid and the signed difference in move, then redraws the
 * matching rows. Binding reads move and picks the colour through riseColor, which DMClosedFragment
 * also uses along with RowHolder and item_row.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dmdemo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

// rows of symbols with live bid / ask (quotes, self symbols, symbol detail, search)
public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.RowHolder> {
    private final Context context;
    private final ArrayList<GroupSymbol> symbols = new ArrayList<>();
    /**
     * Last bid seen per symbol id; a symbol's first tick only fills this map and sets no move.
     */
    private final HashMap<String, Double> lastBid = new HashMap<>();
    /**
     * Signed bid change per symbol id at its last differing tick. It keeps its value while the bid
     * repeats, so a row's colour stays until the bid moves again.
     */
    private final HashMap<String, Double> move = new HashMap<>();

    public SymbolAdapter(Context context) {
        this.context = context;
    }

    /**
     * Ids that DMManager doesn't know are dropped, so there can be fewer rows than ids; the order
     * and any duplicates of ids are kept.
     */
    public void setSymbols(Collection<String> ids) {
        symbols.clear();
        for (String id : ids) {
            GroupSymbol symbol = DMManager.getInstance().getGroupSymbolBySymbolId(id);
            if (symbol != null) {
                symbols.add(symbol);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSymbolIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (GroupSymbol symbol : symbols) {
            ids.add(symbol.getSymbol());
        }
        return ids;
    }

    public void updatePrice(RealtimePrice price) {
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i).getSymbol().equals(price.getSymbol())) {
                // put returns the previous bid. Example: with 1.1000 stored, a tick of 1.1005 sets
                // move to +0.0005 and the row gets the rise colour; a first tick returns null and
                // leaves move unset.
                Double last = lastBid.put(price.getSymbol(), price.getBid());
                if (last != null && last != price.getBid()) {
                    move.put(price.getSymbol(), price.getBid() - last);
                }
                // Every matching row is redrawn, even when the bid did not change.
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        GroupSymbol symbol = symbols.get(position);
        Double change = move.get(symbol.getSymbol());
        // A symbol with no move yet counts as 0 and gets the neutral text colour.
        int color = riseColor(context, change == null ? 0 : change);
        holder.c1.setText(symbol.getSymbol());
        holder.c2.setText(symbol.getName());
        // The texts come from the GroupSymbol's own bid and ask; the tick passed to updatePrice
        // only sets the colour and triggers the redraw.
        holder.c3.setText(format(symbol.getBid(), symbol.getDigits()));
        holder.c4.setText(format(symbol.getAsk(), symbol.getDigits()));
        holder.c3.setTextColor(color);
        holder.c4.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return symbols.size();
    }

    public static String format(double value, int digits) {
        // Negative digits become 0, and Locale.US keeps a dot as the decimal mark. Example:
        // format(1.23456, 3) gives "1.235".
        return String.format(Locale.US, "%." + Math.max(0, digits) + "f", value);
    }

    // colour of a change by DMConfig.COLOR_STATUS (1 green rise, 2 red rise)
    public static int riseColor(Context context, double change) {
        // Any COLOR_STATUS other than 2 uses the green-rise scheme; a change of exactly 0 gets
        // app_text.
        int rise = DMConfig.COLOR_STATUS == 2 ? R.color.app_red : R.color.app_green;
        int fall = DMConfig.COLOR_STATUS == 2 ? R.color.app_green : R.color.app_red;
        return context.getResources().getColor(change > 0 ? rise : change < 0 ? fall : R.color.app_text);
    }

    /**
     * The four text columns of item_row; each adapter that binds them gives them its own meaning.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public TextView c1, c2, c3, c4;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            c1 = itemView.findViewById(R.id.tv_c1);
            c2 = itemView.findViewById(R.id.tv_c2);
            c3 = itemView.findViewById(R.id.tv_c3);
            c4 = itemView.findViewById(R.id.tv_c4);
        }
    }
}

/*
 * Binds rows that pair a Position with its GroupSymbol, showing the name, side and volume, open
 * price, and a current price. Buy types (even) show the bid and sell types (odd) show the ask.
 * Only open trades (types 0 and 1) show profit and the close and take-profit/stop-loss buttons.
 * Taps show the activity's loading dialog and call DMPositionManager. Rows are replaced whole by
 * updatePostions, while price and profit changes only rebind, reading values already held in the
 * row beans.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.view.CustomDialog2;

import java.util.ArrayList;
import java.util.List;

// open positions and pending orders; a position row can be closed or get take-profit / stop-loss
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionHolder> {
    /**
     * Indexed by Position type 0 to 5, in the same order as its type codes.
     */
    private static final String[] TYPES = {"买入", "卖出", "买入限价", "卖出限价", "买入止损", "卖出止损"};
    private final DMBaseActivity activity;
    private final ArrayList<SymbolPosition> rows = new ArrayList<>();
    /**
     * The most recent take-profit/stop-loss dialog; each new one replaces it.
     */
    public Dialog takeStopDialog;

    public PositionAdapter(DMBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The rows are copied into the adapter's own list, so later changes to the passed list do not
     * show until the next call.
     */
    public void updatePostions(List<SymbolPosition> list) {
        rows.clear();
        rows.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row of the tick's symbol, which can be more than one. The tick is not stored
     * here; rows read bid and ask from their GroupSymbol.
     */
    public void updateRealTimePrice(RealtimePrice price) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPosition().getSymbol().equals(price.getSymbol())) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Profit can change on every row, so all rows are rebound.
     */
    public void updatePl() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PositionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PositionHolder(LayoutInflater.from(activity).inflate(R.layout.item_position, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PositionHolder holder, int index) {
        // Final, because the click listeners below keep this row's position.
        final Position p = rows.get(index).getPosition();
        GroupSymbol s = rows.get(index).getGroupSymbol();
        boolean open = p.getType() < 2; // 0 buy, 1 sell; others are pending orders
        holder.c1.setText(s.getName());
        holder.c2.setText(TYPES[p.getType()] + " " + p.getVolume());
        holder.c3.setText(SymbolAdapter.format(p.getOpen_price(), s.getDigits()));
        holder.c4.setText(SymbolAdapter.format(p.getType() % 2 == 0 ? s.getBid() : s.getAsk(), s.getDigits()));
        // Pending orders show an empty profit.
        holder.profit.setText(open ? String.format("%.2f", p.getProfit()) : "");
        holder.profit.setTextColor(SymbolAdapter.riseColor(activity, p.getProfit()));
        holder.close.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.tpsl.setVisibility(open ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because holders are reused for other rows.
        holder.close.setOnClickListener(v -> {
            activity.showLoadingDialog();
            DMPositionManager.getInstance().closePosition(p.getId());
        });
        holder.tpsl.setOnClickListener(v -> showTakeStop(p));
    }

    private void showTakeStop(final Position p) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        final EditText tp = edit(box, "止盈价", p.getTp());
        final EditText sl = edit(box, "止损价", p.getSl());
        takeStopDialog = new CustomDialog2.Builder(activity).setTitles("止盈止损").setView(box)
                .setNegativeButton("取消").setPositiveButton(activity.getString(R.string.ok))
                .setPositiveButton(() -> {
                    activity.showLoadingDialog();
                    // A blank or unparsable field is sent as 0.
                    DMPositionManager.getInstance().modifyPosition(p.getId(), number(tp), number(sl));
                }).show();
    }

    private EditText edit(LinearLayout box, String hint, double value) {
        EditText e = new EditText(activity);
        e.setHint(hint);
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A 0 value is left out, so the field shows its hint instead of "0.0".
        if (value != 0) {
            e.setText(String.valueOf(value));
        }
        box.addView(e);
        return e;
    }

    // 0 = none
    private static double number(EditText e) {
        // For example "1.2345" gives 1.2345, while "" or "abc" gives 0.
        try {
            return Double.parseDouble(e.getText().toString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Uses the c1 to c4 text views from SymbolAdapter.RowHolder and adds the profit text and the
     * two buttons.
     */
    static class PositionHolder extends SymbolAdapter.RowHolder {
        TextView profit, close, tpsl;

        PositionHolder(@NonNull View itemView) {
            super(itemView);
            profit = itemView.findViewById(R.id.tv_pos_profit);
            close = itemView.findViewById(R.id.btn_pos_close);
            tpsl = itemView.findViewById(R.id.btn_pos_tpsl);
        }
    }
}

/*
 * Shows the main tab bar as a single grid row with one column per tab, and leaves out one of the
 * two "mine" tabs depending on whether the login is a guest. The constructor copies the filtered
 * tabs once, so a change of login needs a new adapter. A tap only posts the tab on RxBus. The
 * highlight follows selectedPath, which moves only when setSelectedByTag is called.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.http.bean.CustomBean;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;

import java.util.ArrayList;
import java.util.List;

// the main tab bar; a tap posts event_tab_selected_change with the tab
public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabHolder> {
    private final List<CustomBean.TabsBean> tabs = new ArrayList<>();
    private String selectedPath = "";

    // a guest gets the "mine-default" tab (请先登录) where there is one, else "mine"; an account the "mine" tab
    public TabsAdapter(List<CustomBean.TabsBean> tabs) {
        // hidden starts as "mine-default" and becomes "mine" only when the login is a guest and
        // the list has a "mine-default" tab, so a guest without that tab still sees "mine".
        String hidden = "mine-default";
        for (CustomBean.TabsBean tab : tabs) {
            if (DMLoginManager.getInstance().hasGuest() && tab.getPath().equals("mine-default")) {
                hidden = "mine";
            }
        }
        for (CustomBean.TabsBean tab : tabs) {
            if (!tab.getPath().equals(hidden)) {
                this.tabs.add(tab);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(Math.max(1, tabs.size()));
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedByTag(String path) {
        selectedPath = path;
        // Rebinds every tab so the previously highlighted one loses its highlight.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        final CustomBean.TabsBean tab = tabs.get(position);
        // An img of 0 leaves the icon as the layout, or a recycled holder, already had it.
        if (tab.getImg() != 0) {
            holder.icon.setImageResource(tab.getImg());
        }
        holder.title.setText(tab.getTitle());
        holder.itemView.setSelected(tab.getPath().equals(selectedPath));
        // The listener captures the tab bound here; a rebind replaces it.
        holder.itemView.setOnClickListener(v -> RxBus.getInstance().post("event_tab_selected_change", tab));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        TabHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_tab_icon);
            title = itemView.findViewById(R.id.tv_tab_title);
        }
    }
}

/*
 * Shows the settings rows from DMSettingsBeforeActivity by title, inflating item_settings for each
 * one. Clicks match the title exactly: the clear-cache and check-update rows only show a toast,
 * and any other row does nothing.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMSettingsBeforeActivity;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsHolder> {

    /**
     * Held by reference from the constructor; it must be non-null because getItemCount calls size
     * without a check.
     */
    private List<DMSettingsBeforeActivity.listSettingsData> mDataList;

    private Activity mActivity;


    @NonNull
    @Override
    public SettingsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsHolder holder, int position) {
        // The title is read once at bind and captured by the click listener, so the action follows
        // the text shown.
        String listData = mDataList.get(position).getTitle();
        holder.settingsTitle.setText(listData);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listData.equals("清除缓存")){
                    ToastUtils.showShort("清除缓存完成...");
                }else if (listData.equals("检查更新")){
                    ToastUtils.showShort("当前已是最新版本");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class SettingsHolder extends RecyclerView.ViewHolder {
        TextView settingsTitle;

        public SettingsHolder(@NonNull View itemView) {
            super(itemView);

            settingsTitle = itemView.findViewById(R.id.item_settings_title);
        }
    }

    /**
     * The activity is used only as the inflation context.
     */
    public SettingsAdapter(List<DMSettingsBeforeActivity.listSettingsData> listSettingsDatas, Activity activity){
        mDataList = listSettingsDatas;
        mActivity = activity;
    }
}

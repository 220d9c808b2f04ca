/*
 * Lists two settings rows, clear cache and check for updates, through SettingsAdapter; what a tap
 * does is left to the adapter.
 */
package com.fentaza.dmdemo.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.SettingsAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import java.util.Arrays;

public class DMSettingsBeforeActivity extends DMBaseActivity {

    @Override
    public int getResourceID() {
        return R.layout.activity_list;
    }

    @Override
    public void initViews() {
        setTitleBar("系统设置");
        RecyclerView list = findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SettingsAdapter(Arrays.asList(new listSettingsData("清除缓存"), new listSettingsData("检查更新")), this));
    }

    /**
     * Row model holding only a title; being static, it keeps no reference to the activity.
     */
    public static class listSettingsData {
        private final String title;

        public listSettingsData(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}

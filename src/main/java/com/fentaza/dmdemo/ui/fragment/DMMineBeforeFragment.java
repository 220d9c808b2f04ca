/*
 * Builds the adapter and the login prompt in initViews and fills the rows in initData; both steps
 * are skipped when the layout has no list.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.DMMineBeforeAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.utils.LinkUtils;

// "mine" of a guest: a login prompt and the rows of ui page "MineBefore"
public class DMMineBeforeFragment extends DMBaseFragment {
    DMMineBeforeAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        if (findViewById(R.id.recycler_list) == null) {
            return;
        }
        adapter = new DMMineBeforeAdapter(activity);
        setupList(adapter);
        // The list title also serves as the login button.
        TextView login = findViewById(R.id.tv_list_title);
        login.setVisibility(View.VISIBLE);
        login.setText("登录 / 注册");
        login.setOnClickListener(v -> LinkUtils.linkToLoginActivity(activity));
    }

    @Override
    public void initData() {
        if (adapter != null) {
            // Rows pass the same account-status filter as the signed-in page, using the page code
            // MineBefore.
            adapter.updateDatas(DMMineFragment.rows("MineBefore"));
        }
    }
}

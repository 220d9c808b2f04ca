/*
 * Shows the signed-in account's page rows under a header that names the login and says whether the
 * account is real or demo. Rows come from rows(), which walks the account's ui pages for a given
 * code and keeps the components whose account status fits the user status from MjManager;
 * DMMineBeforeFragment uses it too. An event_update_unread_icon event only redraws the existing
 * rows.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.MjManager;
import com.fentaza.dmdemo.ui.adapter.DMMineAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

// "mine" of a signed-in account: the rows of its ui page "Mine"
public class DMMineFragment extends DMBaseFragment {
    DMMineAdapter adapter;

    @Override
    public int getResourceID() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews() {
        if (findViewById(R.id.recycler_list) != null) {
            adapter = new DMMineAdapter(activity);
            setupList(adapter);
        }
    }

    @Override
    public void initData() {
        if (adapter == null) {
            return;
        }
        TextView title = findViewById(R.id.tv_list_title);
        // The header needs both a non-guest login and loaded login info; otherwise it is hidden.
        boolean signedIn = !DMLoginManager.getInstance().hasGuest() && DMManager.getInstance().userLoginInfo != null;
        title.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (signedIn) {
            // Any account type other than "real", compared without case, is shown as demo.
            title.setText("账号 " + DMManager.getInstance().userLoginInfo.getLogin()
                    + ("real".equalsIgnoreCase(DMLoginManager.getInstance().accountType) ? "（真实）" : "（模拟）"));
        }
        adapter.updateDatas(rows("Mine"));
    }

    public void updateColor() {
        if (adapter != null) {
            // Rebinds the current rows without rebuilding them.
            adapter.notifyDataSetChanged();
        }
    }

    // the components of ui page `code` allowed for the account type (as the Nav bar filters them)
    static ArrayList<UiComponent> rows(String code) {
        ArrayList<UiComponent> rows = new ArrayList<>();
        AccountProperties properties = DMLoginManager.getInstance().accountProperties;
        // Missing properties or a missing page list give an empty list.
        if (properties == null || properties.getUiPageList() == null) {
            return rows;
        }
        String allow = MjManager.getInstance().getUserStatus();
        for (UiPageList page : properties.getUiPageList()) {
            // Page codes are compared without case; several pages with the same code add their
            // rows in order.
            if (code.equalsIgnoreCase(page.getCode()) && page.getUiModules() != null) {
                for (UiModules module : page.getUiModules()) {
                    if (module.getUiComponent() == null) {
                        continue;
                    }
                    for (UiComponent component : module.getUiComponent()) {
                        String status = component.getAccountStatus();
                        // The status is matched as a substring, and a null status admits every
                        // user. Example: allow "N" with status "A" passes through the third rule;
                        // allow "R" with status "NR" passes the second.
                        if (status == null || status.contains(allow) || (allow.equals("N") && status.contains("A"))) {
                            rows.add(component);
                        }
                    }
                }
            }
        }
        return rows;
    }

    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().register("event_update_unread_icon", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changed -> updateColor()));
    }
}

/*
 * Draws two selectable text items, demo then real, and marks the one that matches DMLoginManager's
 * account type. setViewType must be called again after the type changes. A tap on the already
 * marked item does nothing.
 */
package com.fentaza.dmdemo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;

// demo / real switch of the trade header: tapping the other type logs out, DMMainActivity
// answers UserLogoutRet by logging in with the other type; a guest goes to the login screen
public class AccountsSwitchView extends LinearLayout implements View.OnClickListener {
    private final TextView tvDemo, tvReal;

    public AccountsSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Added in this order, so demo appears before real in the row.
        tvDemo = item("模拟");
        tvReal = item("真实");
        setViewType();
    }

    private TextView item(String text) {
        TextView v = new TextView(getContext());
        int pad = DisplayUtils.dp2px(getContext(), 8);
        // Example: 8 dp of horizontal padding and 4 dp of vertical padding.
        v.setPadding(pad, pad / 2, pad, pad / 2);
        v.setText(text);
        v.setBackgroundResource(R.drawable.app_bg_switch);
        v.setTextColor(getResources().getColorStateList(R.color.app_text_switch));
        v.setOnClickListener(this);
        addView(v);
        return v;
    }

    public void setViewType() {
        String type = DMLoginManager.getInstance().accountType;
        // An account type other than demo or real, compared without case, marks neither item.
        tvDemo.setSelected("demo".equalsIgnoreCase(type));
        tvReal.setSelected("real".equalsIgnoreCase(type));
    }

    @Override
    public void onClick(View v) {
        if (DMLoginManager.getInstance().hasGuest()) {
            LinkUtils.linkToLoginActivity(getContext());
        } else if (!v.isSelected()) {
            if (getContext() instanceof DMBaseActivity) {
                ((DMBaseActivity) getContext()).showLoadingDialog();
            }
            DMLoginManager.getInstance().logout();
        }
    }
}

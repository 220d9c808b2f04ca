package com.fentaza.dmdemo.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentaza.dm.http.bean.CustomBean;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.utils.CustomSpUtils;

// first launch: accept / decline post event_home_privacy_appect, the links event_home_popup_open_page
public class PrivacyDialog extends CustomDialog2 {

    public PrivacyDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    public void setPrivacyView() {
        setTexts(getContext().getString(R.string.app_privacy_title), getContext().getString(R.string.app_privacy_content), "同意", "不同意");
        CustomBean.PrivacyBean privacy = CustomSpUtils.getInstance().getPrivacy();
        if (privacy != null) {
            addLink("《用户协议》", privacy.getAgreement());
            addLink("《隐私政策》", privacy.getPolicy());
        }
        btnPositive.setOnClickListener(v -> answer(true));
        btnNegative.setOnClickListener(v -> answer(false));
    }

    private void answer(boolean accept) {
        if (accept) {
            CustomSpUtils.getInstance().setFirstLauncher(false);
        }
        dismiss();
        RxBus.getInstance().post("event_home_privacy_appect", accept);
    }

    private void addLink(String title, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TextView link = new TextView(getContext());
        link.setText(title);
        link.setTextColor(getContext().getResources().getColor(R.color.app_blue));
        link.setPadding(0, 8, 0, 8);
        link.setOnClickListener(v -> RxBus.getInstance().post("event_home_popup_open_page", url));
        addExtra(link);
    }
}

/*
 * Shows the account's balance, equity, used margin, margin level and floating profit as one text
 * block. The block is read again from DMAssetsManager whenever totalProfitLoss or AccountUpdateRet
 * is posted on the RxBus.
 */
package com.fentaza.dmdemo.ui.activity;

import android.widget.TextView;

import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class DMAssetsActivity extends DMBaseActivity {

    @Override
    public int getResourceID() {
        return R.layout.activity_info;
    }

    @Override
    public void initViews() {
        setTitleBar("账户资产");
    }

    @Override
    public void initData() {
        DMAssetsManager a = DMAssetsManager.getInstance();
        // updateAssets runs before the fields are read, so the text uses the values it leaves. A
        // negative margin level shows as "--", otherwise as two decimals with a percent sign, for
        // example 150.5 gives "150.50%".
        a.updateAssets();
        ((TextView) findViewById(R.id.tv_info)).setText(String.format(Locale.US,
                "余额：%.2f\n净值：%.2f\n已用保证金：%.2f\n保证金比例：%s\n浮动盈亏：%.2f",
                a.balance, a.equity, a.margin, a.marginLevel < 0 ? "--" : String.format(Locale.US, "%.2f%%", a.marginLevel), a.profit));
    }

    @Override
    public void registerRxBus() {
        // Both events run initData on the main thread, and the posted string itself is ignored.
        // QuoteClient posts AccountUpdateRet as a JSON string, which matches the String type
        // registered here.
        Consumer<String> refresh = new Consumer<String>() {
            @Override
            public void accept(String s) {
                initData();
            }
        };
        bindSubscription(RxBus.getInstance().register("totalProfitLoss", String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(refresh));
        bindSubscription(RxBus.getInstance().register("AccountUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(refresh));
    }
}

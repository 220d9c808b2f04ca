/*
 * Shows a closed deal's symbol, volume, prices, profit and time, and returns a result code chosen
 * by which button is tapped.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// a closed deal (extra "deal"); its buttons answer 501 (hold tab) / 503 (closed tab)
public class DMCloseResultActivity extends DMBaseActivity implements View.OnClickListener {

    @Override
    public int getResourceID() {
        return R.layout.activity_info;
    }

    @Override
    public void initViews() {
        setTitleBar("平仓结果");
        DealAdd deal = (DealAdd) getIntent().getSerializableExtra("deal");
        // Without the extra the text keeps its layout value, but the buttons still work. Time is
        // in seconds and scaled to milliseconds for Date. Volume and prices use %s, so they print
        // as Java doubles such as 0.1 or 1.2345.
        if (deal != null) {
            ((TextView) findViewById(R.id.tv_info)).setText(String.format(Locale.US,
                    "平仓成功\n品种：%s\n手数：%s\n开仓价：%s\n平仓价：%s\n盈亏：%.2f\n时间：%s",
                    deal.getSymbol(), deal.getVolume(), deal.getOpen_price(), deal.getClose_price(), deal.getProfit(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(deal.getTime() * 1000))));
        }
        findViewById(R.id.ll_info_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_info_hold).setOnClickListener(this);
        findViewById(R.id.btn_info_closed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the hold button gives 501; the closed button gives 503.
        setResult(v.getId() == R.id.btn_info_hold ? 501 : 503);
        finish();
    }
}

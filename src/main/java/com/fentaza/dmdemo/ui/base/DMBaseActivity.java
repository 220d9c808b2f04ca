/*
 * Base of the app's activities. It registers each activity with AppActivities, starts over from
 * DMStartActivity when the process lacks its start-up state, and otherwise runs the set-up hooks
 * in a fixed order. Subclasses supply getResourceID, may override initCheck, registerRxBus,
 * initViews and initData, and pass their Rx subscriptions to bindSubscription so that onDestroy
 * disposes them together with the loading dialog.
 */
package com.fentaza.dmdemo.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fentaza.dm.base.AppActivities;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.activity.DMStartActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DMBaseActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loadingDialog;

    public abstract int getResourceID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the restart check, so a redirected activity is still removed again in
        // onDestroy.
        AppActivities.getSingleton().pushActivity(this);
        initCheck();
        // APP_STATUS is a static field, so it reads 0 again in a freshly started process;
        // initCheck has already run by this point.
        if (!(this instanceof DMStartActivity) && MyApplication.APP_STATUS != 1) {
            // process restored without the start screen: start over
            startActivity(new Intent(this, DMStartActivity.class));
            finish();
            return;
        }
        // ButterKnife needs the content view to be set first; subscriptions are in place before
        // initViews and initData run.
        setContentView(getResourceID());
        ButterKnife.bind(this);
        registerRxBus();
        initViews();
        initData();
    }

    public void initCheck() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void registerRxBus() {
    }

    public void bindSubscription(Disposable d) {
        disposables.add(d);
    }

    // title bar of layout_title_bar: title text, back arrow finishes
    protected void setTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
        // Needs layout_title_bar in the content view; without it findViewById returns null and
        // this call throws.
        findViewById(R.id.tv_bar_back).setOnClickListener(v -> finish());
    }

    public void showLoadingDialog() {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created once and reused, with a plain ProgressBar as its only content.
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void removeFragment() {
    }

    @Override
    protected void onDestroy() {
        // dispose, unlike clear, also disposes anything added afterwards, so nothing outlives the
        // destroyed activity.
        disposables.dispose();
        dismissLoadingDialog();
        AppActivities.getSingleton().removeActivity(this);
        super.onDestroy();
    }
}

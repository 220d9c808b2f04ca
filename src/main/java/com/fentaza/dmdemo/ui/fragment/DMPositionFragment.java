/*
 * Shows the trading screen. A guest sees only a login zone, while a signed-in user gets an assets
 * icon and three child fragments stacked in one container, chosen by tab. initViews must run
 * first: it picks the mode and, for a signed-in user, creates the child fragment manager and adds
 * the three children once. The icon's colour comes from balance and margin level measured against
 * the account's call and stop-out levels. That colour is recomputed on two RxBus events and on
 * updateAccounts.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.UmengUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DMPositionFragment extends DMBaseFragment {
    private static final String TAG = DMPositionFragment.class.getSimpleName();
    @BindView(R.id.iv_header_asset)
    ImageView assetView;
    @BindView(R.id.as_view)
    AccountsSwitchView accountsSwitchView;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;

    @BindView(R.id.ll_guest_zone)
    LinearLayout llGuestzone;
    @BindView(R.id.fl_position_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_tab_zone)
    LinearLayout llTabZone;

    @BindView(R.id.tv_position_tab_hold)
    TextView tvPositionTabHold;
    @BindView(R.id.tv_position_tab_pending)
    TextView tvPositionTabPending;
    @BindView(R.id.tv_position_tab_closed)
    TextView tvPositionTabClosed;

    private FragmentManager mFragmentManager;

    /**
     * These are the tab indices accepted by updateTab; TAB_DEAL selects the closed tab and
     * dmClosedFragment.
     */
    public static final int TAB_POSITION = 0;
    public static final int TAB_PENDING = 1;
    public static final int TAB_DEAL = 2;
    /**
     * Holds the last index passed to updateTab while signed in; it starts on the hold tab.
     */
    private int mCurSel = TAB_POSITION;
    /**
     * These are created only by addAllFragment and stay null for a fragment first shown to a
     * guest, which is why hideFragments and updateColor check each one.
     */
    DMHoldFragment dmHoldFragment;
    DMPendingFragment dmPendingFragment;
    public DMClosedFragment dmClosedFragment;
    @Override
    public int getResourceID() {
        return R.layout.fragment_position;
    }

    @Override
    public void initViews() {

        accountsSwitchView.setViewType();
        accountsSwitchView.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(getStringSafe(R.string.trade));
        // On the guest path the child fragment manager and children are never created.
        if (DMLoginManager.getInstance().hasGuest()) {
            assetView.setVisibility(View.GONE);
            llGuestzone.setVisibility(View.VISIBLE);
            flContainer.setVisibility(View.GONE);
            llTabZone.setVisibility(View.GONE);
        } else {
            // Order matters here: the children must exist before hideFragments can hide them, and
            // updateTab needs mFragmentManager and all three children before it can show the hold
            // tab.
            mFragmentManager = getChildFragmentManager();
            addAllFragment();
            hideFragments();
            assetView.setVisibility(View.VISIBLE);
            llGuestzone.setVisibility(View.GONE);
            flContainer.setVisibility(View.VISIBLE);
            llTabZone.setVisibility(View.VISIBLE);
            updateTab(TAB_POSITION);
            refreshAssetsView();
        }
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_position_tab_closed, R.id.tv_position_tab_pending, R.id.tv_position_tab_hold})
    void onTab(View v) {
        switch (v.getId()) {
            case R.id.tv_position_tab_closed:
                UmengUtils.event(activity, "Trade", "Close");
                updateTab(TAB_DEAL);
                break;
            case R.id.tv_position_tab_hold:
                UmengUtils.event(activity, "Trade", "Position");
                updateTab(TAB_POSITION);
                break;
            case R.id.tv_position_tab_pending:
                UmengUtils.event(activity, "Trade", "Pending");
                updateTab(TAB_PENDING);
                break;
        }
    }

    @OnClick(R.id.btn_login)
    void goLogin(View v) {
        LinkUtils.linkToLoginActivity(activity);
    }

    @OnClick(R.id.iv_header_asset)
    void onHeaderAsset(View v) {
        LinkUtils.linkToAssetsActivity(activity);
    }

    /**
     * Hides every child, then shows the child for curSel and marks only its label selected; it
     * does nothing for a guest. For example, updateTab(TAB_PENDING) commits a hide of all three
     * children and then a show of dmPendingFragment, with only tvPositionTabPending selected. Any
     * value other than 0, 1 or 2 leaves every child hidden and no label selected.
     */
    public void updateTab(int curSel) {

        if (!DMLoginManager.getInstance().hasGuest()) {
            hideFragments();

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mCurSel = curSel;
            tvPositionTabHold.setSelected(false);
            tvPositionTabPending.setSelected(false);
            tvPositionTabClosed.setSelected(false);
            if (curSel == TAB_POSITION) {
                tvPositionTabHold.setSelected(true);
                transaction.show(dmHoldFragment);
                // commitAllowingStateLoss lets the switch go through even after the host state is
                // saved, but then the change can be lost when that state is restored.
                transaction.commitAllowingStateLoss();
            } else if (curSel == TAB_PENDING) {
                tvPositionTabPending.setSelected(true);
                transaction.show(dmPendingFragment);
                transaction.commitAllowingStateLoss();
            } else if (curSel == TAB_DEAL) {
                tvPositionTabClosed.setSelected(true);
                transaction.show(dmClosedFragment);
                transaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * All three children go into the same container with an empty tag in one transaction, so which
     * one shows depends only on hide and show.
     */
    private void addAllFragment() {
        FragmentTransaction addTransaction = mFragmentManager.beginTransaction();

        dmHoldFragment = new DMHoldFragment();
        addTransaction.add(R.id.fl_position_container, dmHoldFragment, "");

        dmPendingFragment = new DMPendingFragment();
        addTransaction.add(R.id.fl_position_container, dmPendingFragment, "");

        dmClosedFragment = new DMClosedFragment();
        addTransaction.add(R.id.fl_position_container, dmClosedFragment, "");

        addTransaction.commitAllowingStateLoss();
    }

    /**
     * Commits its own transaction, separate from the show transaction in updateTab, and skips any
     * child not yet created.
     */
    private void hideFragments() {
        FragmentTransaction hideTransaction = mFragmentManager.beginTransaction();
        if (dmHoldFragment != null) {
            hideTransaction.hide(dmHoldFragment);
        }
        if (dmPendingFragment != null) {
            hideTransaction.hide(dmPendingFragment);
        }
        if (dmClosedFragment != null) {
            hideTransaction.hide(dmClosedFragment);
        }

        hideTransaction.commitAllowingStateLoss();
    }
    /**
     * Makes each child's adapter rebind its rows; children or adapters that don't exist yet are
     * skipped.
     */
    public void updateColor() {
        if (dmHoldFragment != null && dmHoldFragment.adapter != null) {
            dmHoldFragment.adapter.notifyDataSetChanged();
        }
        if (dmPendingFragment != null && dmPendingFragment.adapter != null) {
            dmPendingFragment.adapter.notifyDataSetChanged();
        }
        if (dmClosedFragment != null && dmClosedFragment.adapter != null) {
            dmClosedFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * For a guest this switches to the login zone. Otherwise it shows the assets icon, recomputes
     * its colour and has the closed child reload its deals.
     */
    public void updateAccounts() {
        accountsSwitchView.setViewType();
        if (DMLoginManager.getInstance().hasGuest()) {
            assetView.setVisibility(View.GONE);
            llGuestzone.setVisibility(View.VISIBLE);
            flContainer.setVisibility(View.GONE);
            llTabZone.setVisibility(View.GONE);
        } else {
            assetView.setVisibility(View.VISIBLE);
            refreshAssetsView();
            if (dmClosedFragment != null) {
                dmClosedFragment.updateDeals();
            }
        }
    }

    private void refreshAssetsView() {
        DMAssetsManager.getInstance().updateAssets();
        // Assets are asked to update before this check, so they update even without login info,
        // but the icon is left unchanged.
        if(DMManager.getInstance().userLoginInfo == null){
            return;
        }
        // Both levels arrive as percentages and are scaled to fractions to match marginLevel: a
        // call level of 100 and a stop-out of 50 become 1.0 and 0.5.
        double calllevel = DMManager.getInstance().userLoginInfo.getMargin_call_level() / 100.0;
        double stopOutlevel = DMManager.getInstance().userLoginInfo.getMargin_stop_out() / 100.0;
        // With those levels, a balance below 0.01 gives red whatever the margin. A marginLevel of
        // 1.2, or any negative value, gives the normal icon. A value of 0.8 lies in (0.5, 1.0] and
        // gives orange, while 0.5 or less, such as 0.3, falls through to red.
        if (DMAssetsManager.getInstance().balance < 0.01) {
            assetView.setImageResource(R.mipmap.ic_asset_red);
        } else if (DMAssetsManager.getInstance().marginLevel >= calllevel
                || DMAssetsManager.getInstance().marginLevel < 0) {
            assetView.setImageResource(R.mipmap.ic_asset);
        } else if (DMAssetsManager.getInstance().marginLevel <= calllevel
                && DMAssetsManager.getInstance().marginLevel > stopOutlevel) {
            assetView.setImageResource(R.mipmap.ic_asset_orange);
        } else {
            assetView.setImageResource(R.mipmap.ic_asset_red);
        }
    }

    @Override
    public void registerRxBus() {
        // Both handlers observe on the main thread because they change the icon view; the string
        // payload is ignored and only the arrival of the event matters.
        Disposable accountUpdate = RxBus.getInstance().register("AccountUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        refreshAssetsView();
                    }
                });
        bindSubscription(accountUpdate);
        
        
        Disposable totalPl = RxBus.getInstance().register("totalProfitLoss", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // Unlike the account-update event, this event asks for an asset update
                        // before the icon is recomputed.
                        DMAssetsManager.getInstance().updateAssets();
                        refreshAssetsView();
                    }
                });
        bindSubscription(totalPl);
    }
}

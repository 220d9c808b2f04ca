/*
 * Base of the list and web fragments. It inflates getResourceID, binds ButterKnife and, for every
 * new view, removes child fragments and then runs initViews and initData. It records whether the
 * login was a guest at that run and repeats the whole init when that changes. The check runs on a
 * Login_suc event while the fragment is visible and each time it is shown again. Subclass
 * subscriptions go into one CompositeDisposable that is cleared with the view, so each view gets
 * its own.
 */
package com.fentaza.dmdemo.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dmdemo.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DMBaseFragment extends Fragment {
    /**
     * Set in onAttach; the host must be a DMBaseActivity or the cast throws.
     */
    public DMBaseActivity activity;
    protected FragmentManager mFragmentManager;
    private View rootView;
    /**
     * Guest state read at the last init; checkAccount compares the current state against it.
     */
    private boolean initGuest;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getResourceID();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (DMBaseActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getResourceID(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass subscriptions are made before init, so they are already active when initData
        // runs.
        registerRxBus();
        bindSubscription(RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A hidden fragment skips the check here; onHiddenChanged repeats it when the
                    // fragment is shown.
                    if (!isHidden()) {
                        checkAccount();
                    }
                }));
        init();
    }

    // the views start over, without old children (also those restored after a rotation)
    private void init() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            transaction.remove(child);
        }
        // Runs synchronously, so the old children are gone before initViews adds new ones.
        // Allowing state loss keeps the call from throwing when it runs after the state was saved.
        transaction.commitNowAllowingStateLoss();
        initGuest = DMLoginManager.getInstance().hasGuest();
        initViews();
        initData();
    }

    // a login between guest and signed-in since the last init
    private void checkAccount() {
        // Example: initialised as a guest, then a login makes hasGuest false and the view is
        // rebuilt. A login that keeps the guest state changes nothing.
        if (initGuest != DMLoginManager.getInstance().hasGuest()) {
            init();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // checkAccount runs first, so onShow sees views that match the current login.
            checkAccount();
            onShow();
        }
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void registerRxBus() {
    }

    public void onShow() {
    }

    public void bindSubscription(Disposable d) {
        disposables.add(d);
    }

    public String getStringSafe(int resId) {
        // Returns empty text before onAttach; this class never resets activity to null.
        return activity != null ? activity.getString(resId) : "";
    }

    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    // for layout fragment_list
    protected RecyclerView setupList(RecyclerView.Adapter<?> adapter) {
        // Throws if the layout has no recycler_list; callers that may lack one check before
        // calling.
        RecyclerView list = findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        return list;
    }

    protected void showEmpty(boolean empty) {
        View v = findViewById(R.id.tv_list_empty);
        if (v != null) {
            v.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose, so the same container can take the next view's subscriptions.
        disposables.clear();
        super.onDestroyView();
    }
}

/*
 * Runs the main screen. A bottom tab bar and one fragment per configured tab are built from the
 * stored custom page configuration, and the fragments are stacked in frame_content, where setTab
 * shows one and hides the rest. initViews sets things up in a fixed order: tab bar, page-list
 * values, fragments, default tab, network receiver, lifecycle observer, then envelope animation.
 * registerRxBus reacts to login, logout, forced-logout, color, deal, notification and tab events
 * by refreshing fragments or switching accounts. Fields such as visitorAction and hasTickOut carry
 * intent from one event handler to a later one. The class also shows a popup and a floating
 * envelope chosen from the CMS configuration, and restarts the quote websocket when the network
 * returns.
 */
package com.fentaza.dmdemo.ui.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.JsonErrorException;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.AccountProperties;
import com.fentaza.dm.http.bean.CmsConfigBean;
import com.fentaza.dm.http.bean.CustomBean;
import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.http.bean.UiModules;
import com.fentaza.dm.http.bean.UiPageList;
import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dm.websocket.QuoteClient;
import com.fentaza.dm.websocket.bean.ForceLogoutResp;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.manager.DMMessageManager;
import com.fentaza.dmdemo.manager.MjManager;
import com.fentaza.dmdemo.ui.adapter.TabsAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseActivity;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.fragment.DMChooseFragment;
import com.fentaza.dmdemo.ui.fragment.DMMarketFragment;
import com.fentaza.dmdemo.ui.fragment.DMMineBeforeFragment;
import com.fentaza.dmdemo.ui.fragment.DMMineFragment;
import com.fentaza.dmdemo.ui.fragment.DMPositionFragment;
import com.fentaza.dmdemo.ui.fragment.DMSymbolDetailFragment;
import com.fentaza.dmdemo.ui.fragment.DMWebFragment;
import com.fentaza.dmdemo.ui.view.CustomDialog2;
import com.fentaza.dmdemo.ui.view.HomeAdDialog;
import com.fentaza.dmdemo.ui.view.msgnotificationview.MsgNotificationInfo;
import com.fentaza.dmdemo.utils.CustomSpUtils;
import com.fentaza.dmdemo.utils.LinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity observes its own lifecycle. While it is registered, which happens only for real and
 * demo accounts, every ON_RESUME refreshes the unread-message info.
 */
public class DMMainActivity extends DMBaseActivity implements LifecycleEventObserver {

    /**
     * Tab ids accepted by setTab are plain keys, not positions in the tab bar, whose order comes
     * from the configuration. TAB_NONE matches no branch of setTab, so passing it leaves every
     * fragment hidden.
     */
    public static final int TAB_NONE = 4;
    public static final int TAB_HOME = 0;               //首页
    public static final int TAB_QUOTE = 1;              //行情
    public static final int TAB_CHOOSE = 5;             //自选
    public static final int TAB_TRADE = 2;              //交易
    public static final int TAB_MINE = 3;               //我的
    public static final int TAB_INFO = 6;               //商情
    public static final int TAB_DATE = 7;               //日历
    public static final int TAB_MINE_BEFORE = 8;               //请先登录(tab样式)

    /**
     * Each tab fragment stays null unless addAllFragment finds its path among the configured tabs.
     */
    public DMWebFragment webFragment;
    /**
     * Typed as the base class because addMarketFragment may create either DMMarketFragment or
     * DMSymbolDetailFragment. Callers test instanceof before calling market-list methods.
     */
    public DMBaseFragment marketFragment;
    public DMChooseFragment chooseFragment;
    public DMPositionFragment positionFragment;
    public DMMineFragment mineFragment;
    public DMWebFragment infoWebFragment;
    public DMWebFragment dateWebFragment;
    public DMMineBeforeFragment mineBeforeFragment;

    /**
     * Guards registerReceiver. Because it is static, it stays true until onDestroy unregisters, so
     * another instance created before then skips registration.
     */
    public static boolean hasRegister = false;
    /**
     * When this is true and no password is saved, a normal logout logs in as visitor instead of
     * logging in again with stored credentials.
     */
    public static boolean isGuestLogin = true;
    public static boolean needInit = false;
    public static boolean isUpdatePassword = false; // 修改密码时不用自动登录游客重新进入
    /**
     * initTabbar fills these two lists in parallel from the page-list entry with code country, so
     * title.get(i) and img.get(i) come from the same module. They are static, so they are shared
     * across instances and replaced on each rebuild.
     */
    public static ArrayList<String> title = new ArrayList<>();
    public static ArrayList<String> img = new ArrayList<>();

    private FragmentManager mFragmentManager;
    @BindView(R.id.ll_tabs_bar)
    LinearLayout llTabBar;
    @BindView(R.id.recycler_tabs)
    RecyclerView recyclerView;

    /**
     * Holds the Nav components allowed for the current account type. initTabbar appends to it
     * without clearing it first.
     */
    ArrayList<UiComponent> uiComponents = new ArrayList<>();
    /**
     * The forced-logout handler sets this so that the logout event that follows skips automatic
     * login. A successful real or demo login clears it.
     */
    boolean hasTickOut = false;
    private int defaultTab = TAB_HOME;
    /**
     * Records why the next account switch happens: tick_out after the forced-logout dialog, switch
     * for automatic visitor login, reconnect after network recovery. Only tick_out is tested, by
     * the Login_suc handler.
     */
    private String visitorAction = "";
    private TabsAdapter tabsAdapter;
    /**
     * Message 202 drives the envelope wiggle. Each message plays objectAnimator and schedules the
     * next one 10 s later, so the wiggle repeats every 10 s until onDestroy removes pending 202
     * messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 202) {
                Logger.i("handleMessage");
                objectAnimator.start();
                mHandler.sendEmptyMessageDelayed(202, 10000);
            }
        }
    };
    /**
     * addAllFragment copies the market tab's type here just before addMarketFragment reads it to
     * choose the fragment class.
     */
    private String marketType = "";
    /**
     * getPages fills the info and date URLs, so it must run before addAllFragment puts them into
     * the web fragments' arguments.
     */
    private String infoUrl = "";
    private String dateUrl = "";

    @Override
    public int getResourceID() {
        return R.layout.activity_dm_main;
    }

    @Override
    public void initViews() {
        super.initViews();
        getPages();

        // A URL left in preferences is opened once in a web page activity and then cleared, so the
        // next launch does not open it again. When no title was stored, an empty title is passed.
        if (!SpUtils.getInstance().getUrl().equals("")) {
            if (!SpUtils.getInstance().getTitle().equals("")) {
                LinkUtils.linkToWebPageActivity(this, SpUtils.getInstance().getUrl(), SpUtils.getInstance().getTitle());
            } else {
                LinkUtils.linkToWebPageActivity(this, SpUtils.getInstance().getUrl(), "");
            }
            SpUtils.getInstance().setUrl("");
            SpUtils.getInstance().setTitle("");
        }
        // When no dialing prefix is stored, 86 is used. The logout handler later passes this
        // prefix to login.
        if (SpUtils.getInstance().getPrefix().equals("")) {
            SpUtils.getInstance().setPrefix("86");
        }
        mFragmentManager = getSupportFragmentManager();
        initTabbar();
        addAllFragment();
        // Hides every fragment, including ones restored by the manager, before setTab shows only
        // the default one.
        hideFragments();
        setTab(defaultTab);

        // Message notifications are set up 5 s after the views, on a new main-thread Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DMMessageManager.getInstance().initMsgNotificaion(DMMainActivity.this);
            }
        }, 5000);
        // Visitor accounts skip the position, asset and OAID requests.
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real") || DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
            //visitor登录的情况下不进行用户持仓和用户资金请求
            DMPositionManager.getInstance().getAccountPostions();
            DMAssetsManager.getInstance().updateAssets();
            saveOAID();
        }
        initReceiver();
        registerFragmentsListener();
        // Rotates the envelope image toward 30 degrees in 100 ms passes. A repeat count of 4 with
        // REVERSE gives 5 passes that swing back and forth, about 500 ms per play.
        objectAnimator = ObjectAnimator.ofFloat(ivEnvelope, "rotation", 30);
        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(4);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // The first wiggle comes 10 s after startup, and mHandler then reschedules itself.
        mHandler.sendEmptyMessageDelayed(202, 10000);
        showEnvelope();
    }

    /**
     * Assigns each configured tab an icon by its path, captures the info and date URLs, and then
     * rebuilds the tab bar. Without a stored configuration it returns before tabsAdapter is ever
     * created.
     */
    private void getPages() {
        if (CustomSpUtils.getInstance().getCustomPages() == null) {
            return;
        }
        CustomBean page_bean = CustomSpUtils.getInstance().getCustomPages();
        // 从配置文件设置tabbar图标
        for (CustomBean.TabsBean tab : page_bean.getTabs()) {
            // These checks are independent ifs. A path none of them matches, such as choose, keeps
            // whatever icon the bean already had.
            if (tab.getPath().equals("home")) {
                tab.setImg(R.drawable.selector_main_tabber_home);
            }
            if (tab.getPath().equals("info")) {
                tab.setImg(R.drawable.selector_main_tabber_info);
                infoUrl = tab.getUrl();
            }
            if (tab.getPath().equals("market")) {
                tab.setImg(R.drawable.selector_main_tabber_trader);
            }
            if (tab.getPath().equals("date")) {
                tab.setImg(R.drawable.selector_main_tabber_date);
                dateUrl = tab.getUrl();
            }
            if (tab.getPath().equals("mine-default")) {
                tab.setImg(R.drawable.selector_main_tabber_mine);
            }
            if (tab.getPath().equals("mine")) {
                tab.setImg(R.drawable.selector_main_tabber_mine);
            }
            if (tab.getPath().equals("trade")) {
                // The trade icon depends on user status: G gets the rob_money image and any other
                // status gets the position selector. updateAccountViews reruns this after an
                // account change so the icon follows the new status.
                if (MjManager.getInstance().getUserStatus().equals("G")) {
                    tab.setImg(R.mipmap.rob_money);
                } else {
                    tab.setImg(R.drawable.selector_main_tabber_position);
                }
            }
        }
        initTabAndFragment(page_bean.getTabs());
    }

    private void initTabAndFragment(List<CustomBean.TabsBean> tabs) {
        // The span count equals the tab count, so all tabs share one row; for example, 5 tabs give
        // 5 equal columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, tabs == null ? 0 : tabs.size()));
        // The selected path is read from the old adapter before it is replaced, so a rebuild after
        // login keeps the current tab highlighted. On the first call it is empty.
        String selected = tabsAdapter == null ? "" : tabsAdapter.getSelectedPath();
        tabsAdapter = new TabsAdapter(tabs);
        tabsAdapter.setSelectedByTag(selected);
        recyclerView.setAdapter(tabsAdapter);
    }

    /**
     * Initializes the identifier SDK, which reports the OAID, and posts that OAID through
     * DMHttpService.postImei. Exceptions thrown by InitSdk are printed and otherwise ignored.
     */
    private void saveOAID() {
        try {
            MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    String oaid = idSupplier.getOAID();
                    DMHttpService.postImei(oaid);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registering or removing this activity as its own observer turns the ON_RESUME unread refresh
     * on or off. The Login_suc handler does both, depending on the account type.
     */
    private void registerFragmentsListener() {
        getLifecycle().addObserver(this);
    }

    private void unregisterFragmentsListener() {
        getLifecycle().removeObserver(this);
    }

    /**
     * Consumes the one-shot action recorded at login: appGoDeposit opens the deposit screen and
     * appGoCS calls linkToCsActivity. The field is cleared in every case, so an action runs once
     * even though this is called on each window focus change.
     */
    private void actionAfterLogin() {
        if ("appGoDeposit".equalsIgnoreCase(DMLoginManager.getInstance().actionAfterLogin)) {
            LinkUtils.linkToDeposit(DMMainActivity.this);
        } else if ("appGoQuote".equalsIgnoreCase(DMLoginManager.getInstance().actionAfterLogin)) {
        } else if ("appGoCS".equalsIgnoreCase(DMLoginManager.getInstance().actionAfterLogin)) {
            LinkUtils.linkToCsActivity(this);
        }
        DMLoginManager.getInstance().actionAfterLogin = "";
    }

    /**
     * Walks the account's page list to collect Nav components, the Home URL and the country lists.
     * With no accountProperties nothing is collected.
     */
    private void initTabbar() {
        AccountProperties accountProperties = DMLoginManager.getInstance().accountProperties;
        if (accountProperties == null) {
            return;
        }
        for (UiPageList uiPageList : accountProperties.getUiPageList()) {
            if (uiPageList.getCode().equalsIgnoreCase("Nav")) {
                if (uiPageList.getUiModules() != null && uiPageList.getUiModules().size() > 0) {
                    // Only the first module's components are read. An exception ends the loop but
                    // keeps the components already added.
                    try {
                        String accountType = DMLoginManager.getInstance().accountType;
                        for (UiComponent component : uiPageList.getUiModules().get(0).getUiComponent()) {
                            String accountAllow = component.getAccountStatus();
                            // Filters on the letters in the component's accountStatus: a real
                            // account needs N or A, demo needs D, and visitor needs G. For
                            // example, accountStatus NAD is kept for real and demo but not for
                            // visitor.
                            if ((accountType.equalsIgnoreCase("real") && (accountAllow.contains("N") || accountAllow.contains("A")))
                                    || (accountType.equalsIgnoreCase("demo") && accountAllow.contains("D"))
                                    || (accountType.equalsIgnoreCase("visitor") && accountAllow.contains("G"))) {
                                uiComponents.add(component);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (uiPageList.getCode().equalsIgnoreCase("Home")) {//新手首页
                homeUrl = uiPageList.getUrl();
            } else if (uiPageList.getCode().equals("country")) {
                title.clear();
                img.clear();
                for (UiModules modules : uiPageList.getUiModules()) {
                    title.add(modules.getTitle());
                    img.add(modules.getImg());
                }
            }
        }
    }

    /**
     * Opening trade as a visitor opens login instead and leaves the current tab visible. Otherwise
     * hideFragments commits one transaction hiding everything, and a second transaction shows the
     * chosen fragment and highlights its path. commitAllowingStateLoss lets this run after state
     * is saved, but such a change is not kept if the activity is restored.
     */
    public void setTab(int tab) {
        if (tab == TAB_TRADE && DMLoginManager.getInstance().accountType.equalsIgnoreCase("visitor")) {
            LinkUtils.linkToLoginActivity(DMMainActivity.this);
        } else {
            hideFragments();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (tab == TAB_HOME) {
                tabsAdapter.setSelectedByTag("home");
                if (webFragment != null) {
                    transaction.show(webFragment);
                }
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_CHOOSE) {
                tabsAdapter.setSelectedByTag("choose");
                transaction.show(chooseFragment);
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_QUOTE) {
                tabsAdapter.setSelectedByTag("market");
                transaction.show(marketFragment);
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_TRADE) {
                tabsAdapter.setSelectedByTag("trade");
                transaction.show(positionFragment);
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_MINE) {
                tabsAdapter.setSelectedByTag("mine");
                transaction.show(mineFragment);
                transaction.commitAllowingStateLoss();
                // Opening the mine tab also posts false on event_update_unread_icon.
                RxBus.getInstance().post("event_update_unread_icon", false);
            } else if (tab == TAB_INFO) {
                tabsAdapter.setSelectedByTag("info");
                transaction.show(infoWebFragment);
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_DATE) {
                tabsAdapter.setSelectedByTag("date");
                transaction.show(dateWebFragment);
                transaction.commitAllowingStateLoss();
            } else if (tab == TAB_MINE_BEFORE) {
                tabsAdapter.setSelectedByTag("mine-default");
                transaction.show(mineBeforeFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }


    /**
     * Creates or reattaches one fragment per configured tab path. A fragment whose path is absent
     * keeps a null field and is skipped by the null checks elsewhere.
     */
    private void addAllFragment() {
        if (CustomSpUtils.getInstance().getCustomPages() == null) {
            return;
        }
        CustomBean page_bean = CustomSpUtils.getInstance().getCustomPages();
        for (CustomBean.TabsBean tab : page_bean.getTabs()) {
            if (tab.getPath().equals("home")) {
                addWebFragment();
            }
            if (tab.getPath().equals("info")) {
                addInfoWebFragment();
            }
            if (tab.getPath().equals("market")) {
                // marketType must be set before addMarketFragment, which reads the field rather
                // than taking a parameter.
                marketType = tab.getType();
                addMarketFragment();
            }
            if (tab.getPath().equals("date")) {
                addDateWebFragment();
            }
            if (tab.getPath().equals("mine-default")) {
                addMineBeforeFragment();
            }
            if (tab.getPath().equals("mine")) {
                addMineFragment();
            }
            if (tab.getPath().equals("trade")) {
                addPositionFragment();
            }
            if (tab.getPath().equals("choose")) {
                addChooseFragment();
            }
        }
    }

    /**
     * After the activity is recreated, the manager already holds a fragment under the tag mine. It
     * is reused instead of adding a duplicate; otherwise a new one is created and added to
     * frame_content.
     */
    private void addMineFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("mine");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mineFragment = new DMMineFragment();
            transaction.add(R.id.frame_content, mineFragment, "mine").commitAllowingStateLoss();
        } else {
            mineFragment = (DMMineFragment) fragment;
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                mineFragment.initViews();
                mineFragment.initData();
            }
        }
    }

    /**
     * The manager tag here is minebefore, while setTab highlights the tab-bar path mine-default;
     * the two strings are separate.
     */
    private void addMineBeforeFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("minebefore");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mineBeforeFragment = new DMMineBeforeFragment();
            transaction.add(R.id.frame_content, mineBeforeFragment, "minebefore").commitAllowingStateLoss();
        } else {
            mineBeforeFragment = (DMMineBeforeFragment) fragment;
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                mineBeforeFragment.initViews();
                mineBeforeFragment.initData();
            }
        }
    }

    /**
     * Same reuse-or-create pattern as the mine fragment, using the manager tag position.
     */
    private void addPositionFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("position");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            positionFragment = new DMPositionFragment();
            transaction.add(R.id.frame_content, positionFragment, "position").commitAllowingStateLoss();
        } else {
            positionFragment = (DMPositionFragment) fragment;
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                positionFragment.initViews();
                positionFragment.initData();
            }
        }
    }

    private void addMarketFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("market");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Market type 1b gets the quote-list fragment. Any other type, including an empty one,
            // gets DMSymbolDetailFragment with the type passed as its type argument.
            if (marketType.equals("1b")) {//行情模式
                marketFragment = new DMMarketFragment();
            } else {//详情模式
                marketFragment = new DMSymbolDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", marketType);
                marketFragment.setArguments(bundle);
            }
            transaction.add(R.id.frame_content, marketFragment, "market").commitAllowingStateLoss();
        } else {
            // A restored fragment keeps the class it was created with, even if marketType now
            // points to the other one.
            marketFragment = (DMBaseFragment) fragment;
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                marketFragment.initViews();
                marketFragment.initData();
            }
        }
    }

    private void addChooseFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag("choose");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            chooseFragment = new DMChooseFragment();
            Bundle bundleSelf = new Bundle();
            // The choose fragment receives DMManager's current selfSymbols as product_list and the
            // self_symbol string as its title.
            bundleSelf.putSerializable("product_list", DMManager.getInstance().selfSymbols);
            bundleSelf.putString("title", getString(R.string.self_symbol));
            chooseFragment.setArguments(bundleSelf);
            transaction.add(R.id.frame_content, chooseFragment, "choose").commitAllowingStateLoss();
        } else {
            chooseFragment = (DMChooseFragment) fragment;
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                chooseFragment.initViews();
                chooseFragment.initData();
            }
        }
    }

    /**
     * The home URL, token included, is rebuilt on every call. A restored fragment also receives
     * the fresh arguments before it is reinitialized.
     */
    private void addWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", getHomeUrl());

        Fragment fragment = mFragmentManager.findFragmentByTag("home");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            webFragment = new DMWebFragment();
            webFragment.setArguments(bundle);
            transaction.add(R.id.frame_content, webFragment, "home").commitAllowingStateLoss();
        } else {
            webFragment = (DMWebFragment) fragment;
            webFragment.setArguments(bundle);
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                webFragment.initViews();
                webFragment.initData();
            }
        }
    }

    /**
     * Same pattern as the home fragment, using infoUrl from getPages and the manager tag info.
     */
    private void addInfoWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", infoUrl);

        Fragment fragment = mFragmentManager.findFragmentByTag("info");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            infoWebFragment = new DMWebFragment();
            infoWebFragment.setArguments(bundle);
            transaction.add(R.id.frame_content, infoWebFragment, "info").commitAllowingStateLoss();
        } else {
            infoWebFragment = (DMWebFragment) fragment;
            infoWebFragment.setArguments(bundle);
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                infoWebFragment.initViews();
                infoWebFragment.initData();
            }
        }
    }

    /**
     * Same pattern as the info fragment, using dateUrl and the manager tag date.
     */
    private void addDateWebFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", dateUrl);

        Fragment fragment = mFragmentManager.findFragmentByTag("date");
        if (fragment == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            dateWebFragment = new DMWebFragment();
            dateWebFragment.setArguments(bundle);
            transaction.add(R.id.frame_content, dateWebFragment, "date").commitAllowingStateLoss();
        } else {
            dateWebFragment = (DMWebFragment) fragment;
            dateWebFragment.setArguments(bundle);
            if (fragment.getView() != null) {//重建时恢复的fragment在创建视图时自己初始化
                dateWebFragment.initViews();
                dateWebFragment.initData();
            }
        }
    }

    /**
     * initTabbar stores the URL of the page-list entry with code Home here.
     */
    String homeUrl;

    /**
     * Takes the URL of the last tab with path home (empty if none) and appends the token, app key,
     * company id and color type as query parameters, starting with & when the URL already has ?.
     * For example, page?a=1 becomes page?a=1&authorization=<token>&appKey=..., and page becomes
     * page?authorization=<token>&....
     */
    private String getHomeUrl() {
        String url = "";
        for (CustomBean.TabsBean tab : CustomSpUtils.getInstance().getCustomPages().getTabs()) {
            if (tab.getPath().equals("home")) {
                url = tab.getUrl();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("authorization=").append(SpUtils.getInstance().getToken());
        sb.append("&appKey=").append(DMConfig.HTTP_APPKEY);
        sb.append("&companyId=").append(DMConfig.COMPANY_ID);
        sb.append("&orColorType=").append(DMConfig.COLOR_STATUS);
        return sb.toString();
    }

    /**
     * Hides all non-null tab fragments in a single committed transaction. setTab and initViews
     * call it so that at most one fragment is then shown.
     */
    private void hideFragments() {
        FragmentTransaction hideTransaction = mFragmentManager.beginTransaction();
        if (webFragment != null) {
            hideTransaction.hide(webFragment);
        }
        if (marketFragment != null) {
            hideTransaction.hide(marketFragment);
        }
        if (chooseFragment != null) {
            hideTransaction.hide(chooseFragment);
        }
        if (positionFragment != null) {
            hideTransaction.hide(positionFragment);
        }
        if (mineFragment != null) {
            hideTransaction.hide(mineFragment);
        }
        if (infoWebFragment != null) {
            hideTransaction.hide(infoWebFragment);
        }
        if (dateWebFragment != null) {
            hideTransaction.hide(dateWebFragment);
        }
        if (mineBeforeFragment != null) {
            hideTransaction.hide(mineBeforeFragment);
        }
        hideTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        Disposable loginSucRxBus = RxBus.getInstance().register("Login_suc", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        dismissLoadingDialog();
                        DMMainActivity.needInit = true;
                        // Real and demo logins refresh assets, positions, pendings and closed
                        // deals, then re-enable the ON_RESUME unread refresh.
                        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real")
                                || DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {
                            // Clearing hasTickOut lets later ordinary logouts log in automatically
                            // again.
                            hasTickOut = false;
                            DMAssetsManager.getInstance().updateAssets();
                            DMPositionManager.getInstance().getAccountPostions();
                            DMPendingManager.getInstance().getAccountPendings();
                            // 处理已平仓列表数据
                            if (positionFragment != null) {
                                if (positionFragment.dmClosedFragment != null) {
                                    positionFragment.dmClosedFragment.updateDeals();
                                }
                            }
                            updateAccountViews();
                            registerFragmentsListener();
                        } else {//退出登录或者内容修改密码成功的情况下就切换账户
                            updateAccountViews();
                            // Only after the forced-logout dialog (tick_out) or a password change
                            // does a visitor-type login pop every activity except this one and
                            // open login. isUpdatePassword is reset so the next switch does not
                            // repeat this.
                            if (visitorAction.equalsIgnoreCase("tick_out") || DMMainActivity.isUpdatePassword) {
                                AppActivities.getSingleton().popAllActivityExceptOne("DMMainActivity");
                                LinkUtils.linkToLoginActivity(DMMainActivity.this);
                                DMMainActivity.isUpdatePassword = false;
                            }
                            // Visitor sessions get no unread refresh on resume.
                            unregisterFragmentsListener();
                        }
                    }
                });
        bindSubscription(loginSucRxBus);

        // throttleFirst passes the first event and drops any others in the next 1000 ms, so a
        // burst of kick messages produces one dialog.
        Disposable forcelogoutSucRxBus = RxBus.getInstance().register("UserForceLogoutRet", String.class)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        dismissLoadingDialog();
                        DMMainActivity.needInit = true;
                        // hasTickOut makes the UserLogoutRet handler return before its automatic
                        // login.
                        hasTickOut = true;
                        String tikoutContent = "";
                        // The message shown comes from the JSON content field. A parse failure or
                        // empty content falls back to the force_logout string.
                        try {
                            ForceLogoutResp forceLogoutResp = JsonUtils.fromJson(value, ForceLogoutResp.class);
                            tikoutContent = forceLogoutResp.getContent();
                        } catch (JsonErrorException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(tikoutContent)) {
                            tikoutContent = getString(R.string.force_logout);
                        }
                        // Quote callbacks are cleared and a demo login with empty credentials
                        // starts before the user answers the dialog.
                        QuoteClient.getInstance().clearCallBack();
                        DMLoginManager.getInstance().login(DMMainActivity.this, "", "", "", "demo");
                        // A dialog appears only when this activity is on top; otherwise a toast is
                        // shown. Both the button and cancelling lead to LinkToLoingActivity.
                        if (AppActivities.isTopActivity(DMMainActivity.this)) {
                            new CustomDialog2.Builder(DMMainActivity.this).setContent(tikoutContent)
                                    .setPositiveButton(getString(R.string.msg_i_know))
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            LinkToLoingActivity();
                                        }
                                    })
                                    .setPositiveButton(new CustomDialog2.OnPositiveListener() {
                                        @Override
                                        public void onPositve() {
                                            LinkToLoingActivity();
                                        }
                                    })
                                    .show();
                        } else {
                            ToastUtils.showShort(tikoutContent);
                        }
                    }
                });
        bindSubscription(forcelogoutSucRxBus);

        Disposable logoutSucRxBus = RxBus.getInstance().register("UserLogoutRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        // The unread count is reset even when the rest is skipped after a forced
                        // logout.
                        DMMessageManager.getInstance().resetUnReadMessageCount();
                        if (hasTickOut) {//如果是被踢下线不要自动登录游客帐号
                            return;
                        }
                        // The name and password are read before the token is cleared and are
                        // captured by the delayed runnable below.
                        String name = SpUtils.getInstance().getLoginName();
                        String password = SpUtils.getInstance().getLoginPassword(name);

                        // The token is cleared and the quote websocket is closed before any new
                        // login starts.
                        SpUtils.getInstance().setToken("");
                        QuoteClient.getInstance().closeWs();
                        // With no saved password and guest login enabled, the user is logged in as
                        // visitor. Otherwise, 500 ms later, the saved credentials log in to the
                        // other account type: from real to demo, and from any other type to real.
                        // groupSymbolList is cleared in both cases before that login.
                        if (TextUtils.isEmpty(password) && isGuestLogin) {//不记住密码和游客登录时，自动使用游客登录
                            visitorAction = "switch";
                            DMLoginManager.getInstance().login(DMMainActivity.this, "", "", "", "visitor");
                        } else {
                            loginHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String type;
                                    if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real")) {
                                        type = "demo";
                                        DMManager.getInstance().groupSymbolList.clear();
                                    } else {
                                        type = "real";
                                        DMManager.getInstance().groupSymbolList.clear();
                                    }
                                    DMLoginManager.getInstance().login(DMMainActivity.this, SpUtils.getInstance().getPrefix(), name, password, type);
                                }
                            }, 500);
                        }
                    }
                });
        bindSubscription(logoutSucRxBus);

        Disposable mListRxBus = RxBus.getInstance().register("PositionListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        // A new position list makes DMManager call subsribeLast.
                        DMManager.getInstance().subsribeLast();
                    }
                });
        bindSubscription(mListRxBus);

        Disposable mColorRxBus = RxBus.getInstance().register("color_changed", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        // The home page is reloaded so that the new orColorType reaches it through
                        // the URL. The other fragments recolor in place.
                        if (webFragment != null) {
                            webFragment.reload(getHomeUrl());
                        }
                        if (positionFragment != null) {
                            positionFragment.updateColor();
                        }
                        if (marketFragment != null) {
                            // Only DMMarketFragment is recolored; a DMSymbolDetailFragment in this
                            // slot is skipped.
                            if (marketFragment instanceof DMMarketFragment) {
                                ((DMMarketFragment) marketFragment).updateColor();
                            }
                        }
                        if (chooseFragment != null) {
                            chooseFragment.updateColors();
                        }
                        if (mineFragment != null) {
                            mineFragment.updateColor();
                        }
                    }
                });
        bindSubscription(mColorRxBus);

        Disposable logoutRxBus = RxBus.getInstance().register("LoginStatusError", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        // Any non-null payload sends the user to login.
                        if (data != null) {
                            LinkUtils.linkToLoginActivity(DMMainActivity.this);
                        }
                    }
                });
        bindSubscription(logoutRxBus);

        Disposable dealAdd = RxBus.getInstance().register("DealAddRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String value) throws Exception {
                        // A new deal refreshes the closed-deal list inside the position fragment,
                        // if both exist.
                        if (positionFragment != null) {
                            if (positionFragment.dmClosedFragment != null) {
                                positionFragment.dmClosedFragment.updateDeals();
                            }
                        }
                    }
                });
        bindSubscription(dealAdd);

        Disposable msgNewData = RxBus.getInstance().register("event_notification_incoming", MsgNotificationInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MsgNotificationInfo>() {
                    @Override
                    public void accept(MsgNotificationInfo msgNotificationInfo) throws Exception {
                        DMMessageManager.getInstance().notifyMessage(DMMainActivity.this, msgNotificationInfo);
                    }
                });
        bindSubscription(msgNewData);

        Disposable toMarket = RxBus.getInstance().register("SwitchTab", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer index) throws Exception {
                        // SwitchTab with index TAB_QUOTE only reinitializes the market fragment's
                        // inner fragments; it does not change the visible tab.
                        if (index == TAB_QUOTE) {
                            if (marketFragment != null && marketFragment instanceof DMMarketFragment){
                                ((DMMarketFragment)marketFragment).initFragments();
                            }
                        }
                    }
                });
        bindSubscription(toMarket);

        Disposable selectTab = RxBus.getInstance().register("event_tab_selected_change", CustomBean.TabsBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CustomBean.TabsBean>() {
                    @Override
                    public void accept(CustomBean.TabsBean tabsBean) throws Exception {
                        // Maps a tab-bar path to a tab id for setTab. Unknown paths are ignored.
                        String path = tabsBean.getPath();
                        if (path.equals("home")) {
                            setTab(TAB_HOME);
                        } else if (path.equals("info")) {
                            setTab(TAB_INFO);
                        } else if (path.equals("market")) {
                            setTab(TAB_QUOTE);
                        } else if (path.equals("date")) {
                            setTab(TAB_DATE);
                        } else if (path.equals("mine-default")) {
                            setTab(TAB_MINE_BEFORE);
                        } else if (path.equals("mine")) {
                            setTab(TAB_MINE);
                        } else if (path.equals("trade")) {
                            setTab(TAB_TRADE);
                        } else if (path.equals("choose")) {
                            setTab(TAB_CHOOSE);
                        }
                    }
                });
        bindSubscription(selectTab);
    }

    /**
     * Used only to delay the credential re-login by 500 ms in the logout handler.
     */
    private Handler loginHandle = new Handler();

    /**
     * Setting tick_out makes the next visitor-type Login_suc clear the activity stack and open
     * login. Login also opens right away.
     */
    private void LinkToLoingActivity() {
        visitorAction = "tick_out";
        LinkUtils.linkToLoginActivity(DMMainActivity.this);
    }

    /**
     * Refreshes the screen after an account change. getPages rebuilds the tab bar with the
     * status-dependent trade icon and keeps the selection, showEnvelope re-filters popups for the
     * new status, and the home page reloads with the new token.
     */
    private void updateAccountViews() {
        getPages();
        showEnvelope();
        if (webFragment != null) {
            webFragment.reload(getHomeUrl());
        }
        if (marketFragment != null) {
            if (marketFragment instanceof DMMarketFragment) {
                ((DMMarketFragment) marketFragment).updateAccounts();
            }
        }
        if (chooseFragment != null) {
            chooseFragment.updateColors();
        }
        if (positionFragment != null) {
            positionFragment.updateAccounts();
        }
        if (mineFragment != null) {
            mineFragment.initData();
        }
    }

    @Override
    public void removeFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (webFragment != null) {
            transaction.remove(webFragment);
        }
        if (marketFragment != null) {
            transaction.remove(marketFragment);
        }
        if (chooseFragment != null) {
            transaction.remove(chooseFragment);
        }
        if (positionFragment != null) {
            transaction.remove(positionFragment);
        }
        if (mineFragment != null) {
            transaction.remove(mineFragment);
        }
        if (infoWebFragment != null) {
            transaction.remove(infoWebFragment);
        }
        if (dateWebFragment != null) {
            transaction.remove(dateWebFragment);
        }
        if (mineBeforeFragment != null) {
            transaction.remove(mineBeforeFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == 501) {
            positionFragment.updateTab(DMPositionFragment.TAB_POSITION);
        } else if (resultCode == 502) {
            positionFragment.updateTab(DMPositionFragment.TAB_PENDING);
        } else if (resultCode == 503) {
            positionFragment.updateTab(DMPositionFragment.TAB_DEAL);
        } else if (resultCode == 504 ||
                resultCode == 505 ||
                resultCode == 506) {
            // these result codes are consumed without further handling
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        actionAfterLogin();
        if (!MjManager.getInstance().homeAdShown){
            showAdDialog();
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * shows the hint.
     */
    private long firstTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms. For example, a press at 10000 ms shows the
        // hint and stores 10000; a press at 11500 ms (diff 1500) exits, while one at 12500 ms
        // (diff 2500) shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                ToastUtils.showShort(getString(R.string.double_click_exit));
                firstTime = secondTime;
                return true;
            } else {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Five actions are registered, but onReceive acts only on CONNECTIVITY_ACTION.
     */
    public void initReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        netFilter.addAction("android.net.ethernet.STATE_CHANGE");
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (!hasRegister) {
            registerReceiver(netReceiver, netFilter);
            hasRegister = true;
        }
    }

    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                Logger.i("---net onReceive-监听到网络发生变化了--");
                // A reconnect is scheduled only when a network is available and the quote socket
                // is not in CONNECT_SUCCESS.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // 网络可用
                    if (QuoteClient.getInstance().status != QuoteClient.WsStatus.CONNECT_SUCCESS) {
                        Logger.i("---net onReceive-网络恢复，启动重连--");
                        // Removing any pending message before posting debounces the reconnect:
                        // several broadcasts within 500 ms give a single reconnect, 500 ms after
                        // the last one.
                        if (reconnetHandler.hasMessages(0)) {
                            reconnetHandler.removeMessages(0);
                        }
                        reconnetHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            }
        }
    };
    /**
     * Handles every message the same way regardless of what. It resets connectTimes to 0 so the
     * reconnect starts a fresh count, and marks visitorAction as reconnect.
     */
    private Handler reconnetHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Logger.i("---net onReceive-网络恢复，开始重连-唯一-");
            QuoteClient.getInstance().connectTimes = 0;
            visitorAction = "reconnect";
            QuoteClient.getInstance().reconnect();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 202 messages stops the every-10-s wiggle loop.
        mHandler.removeMessages(202);
        try {
            // The receiver is unregistered only when the static flag says it is registered.
            // Nulling it afterwards makes a repeated call do nothing, and exceptions from
            // unregisterReceiver are printed.
            if (netReceiver != null && hasRegister) {
                unregisterReceiver(netReceiver);
                hasRegister = false;
                netReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(@androidx.annotation.NonNull LifecycleOwner source, @androidx.annotation.NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            DMMessageManager.getInstance().updateUnReadMessageInfo();
        }
    }



    /**
     * Picks the entries of the home initial_popup list that are eligible now: login_type contains
     * the current user status, isShow is the string true, and isTimeOK accepts the publish and end
     * dates. With no CMS config or no popup list, nothing happens.
     */
    public void showAdDialog() {
        if (DMConfig.cmsConfigBean!=null){
            List<CmsConfigBean.HomeBean.SplashScreenBean> splash_screen = new ArrayList<>();
            if (DMConfig.cmsConfigBean.getHome().getInitial_popup()!=null){
                for (CmsConfigBean.HomeBean.SplashScreenBean splashScreenBean: DMConfig.cmsConfigBean.getHome().getInitial_popup()){
                    if (splashScreenBean.getLogin_type().contains(MjManager.getInstance().getUserStatus())
                            && splashScreenBean.getIsShow().equals("true")
                            && MjManager.getInstance().isTimeOK(splashScreenBean.getPublishDate(), splashScreenBean.getEndDate())){
                        splash_screen.add(splashScreenBean);
                    }
                }
                // Only the first eligible entry is shown, and its dismissal plays the envelope
                // wiggle. homeAdShown is set only after a dialog is shown, so with no eligible
                // entry the check runs again on the next focus change.
                if (splash_screen.size()>0){
                    new HomeAdDialog.Builder(this).setImageConfi(splash_screen.get(0).getPic(),splash_screen.get(0).getHref(),splash_screen.get(0).getOther_href()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            objectAnimator.start();
                        }
                    }).show();
                    MjManager.getInstance().homeAdShown = true;
                }
            }

        }
    }

    /**
     * The ViewBinder fills these two views and clears them on unbind.
     */
    @BindView(R.id.iv_envelope)
    ImageView ivEnvelope;
    @BindView(R.id.rl_envelope)
    RelativeLayout rlEnvelope;
    /**
     * Created in initViews and played by both the 202 handler loop and the popup's dismiss
     * listener.
     */
    ObjectAnimator objectAnimator;
    /**
     * Hides the envelope first, so it stays hidden unless an eligible entry is found. Eligibility
     * uses the same filter as showAdDialog, and only the first match is used.
     */
    public void showEnvelope() {
        rlEnvelope.setVisibility(View.GONE);
        if (DMConfig.cmsConfigBean != null) {
            List<CmsConfigBean.HomeBean.SplashScreenBean> splash_screen = new ArrayList<>();
            if (DMConfig.cmsConfigBean.getHome().getInitial_popup() != null) {
                for (CmsConfigBean.HomeBean.SplashScreenBean splashScreenBean : DMConfig.cmsConfigBean.getHome().getInitial_popup()) {
                    if (splashScreenBean.getLogin_type().contains(MjManager.getInstance().getUserStatus())
                            && splashScreenBean.getIsShow().equals("true")
                            && MjManager.getInstance().isTimeOK(splashScreenBean.getPublishDate(), splashScreenBean.getEndDate())) {
                        splash_screen.add(splashScreenBean);
                    }
                }
                if (splash_screen.size() > 0) {
                    String envelopeImg = splash_screen.get(0).getSm_pic();
                    // The click action joins href and other_href with a comma; for example,
                    // gotoOther and x give gotoOther,x.
                    String action = splash_screen.get(0).getHref() + "," + splash_screen.get(0).getOther_href();
                    // An entry without a small picture (sm_pic) leaves the envelope hidden.
                    if (!TextUtils.isEmpty(envelopeImg)) {
                        rlEnvelope.setVisibility(View.VISIBLE);
                        Glide.with(this).load(envelopeImg).into(ivEnvelope);

                        ivEnvelope.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // gotoOther with an empty other_href only hides the envelope.
                                // Every other combination goes to handleMjAction.
                                if (splash_screen.get(0).getHref().equals("gotoOther") && splash_screen.get(0).getOther_href().isEmpty()) {
                                    rlEnvelope.setVisibility(View.GONE);
                                } else {
                                    MjManager.getInstance().handleMjAction(DMMainActivity.this, action);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @OnClick(R.id.iv_envelope_close)
    void closeEnvelope() {
        rlEnvelope.setVisibility(View.GONE);
    }

}

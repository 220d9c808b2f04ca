/*
 * Shows the account's open positions in a list that can be sorted by open time or by profit, each
 * in either direction. initData asks DMPositionManager for positions on real or demo accounts, and
 * a "PositionListRet" bus event makes initListView pair each Position with its GroupSymbol, sort
 * them and hand them to PositionAdapter. Other bus events push live prices and profit totals into
 * the adapter, close dialogs after a position update and open a result screen for some deal
 * messages. sortType is shared by both header clicks and the comparators, so the chosen order also
 * applies to every freshly loaded list.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentaza.dm.common.Logger;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.websocket.bean.DealAdd;
import com.fentaza.dm.websocket.bean.GroupSymbol;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.fentaza.dm.websocket.bean.SymbolPosition;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.PositionAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.view.CustomDialog2;
import com.fentaza.dmdemo.utils.DisplayUtils;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.OtherUtils;
import com.fentaza.dmdemo.utils.UmengUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DMHoldFragment extends DMBaseFragment {
    @BindView(R.id.recycler_holder)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_records)
    TextView tvNoRecords;
    @BindView(R.id.tv_sort_time)
    TextView tvSortTime;
    @BindView(R.id.tv_sort_profits)
    TextView tvSortProfits;
    /**
     * Four sort states; sortTime moves between the first two and sortProfits between the last two,
     * and switching to the other header always starts at its DOWN (descending) state.
     */
    private final int SORT_TIME_DOWN = 1;
    private final int SORT_TIME_UP = 2;
    private final int SORT_PROFITS_DOWN = 3;
    private final int SORT_PROFITS_UP = 4;
    /**
     * Starts at largest open time first, so the first list is sorted that way before any header is
     * tapped.
     */
    public int sortType = SORT_TIME_DOWN;
    public PositionAdapter adapter;
    /**
     * Owned by this fragment: initListView refills it in place, and the sort handlers reorder it
     * before passing the same instance to the adapter.
     */
    ArrayList<SymbolPosition> symbolPositions = new ArrayList<>();

    @Override
    public int getResourceID() {
        return R.layout.fragment_hold;
    }

    @Override
    public void initViews() {
        // The sort handlers, initListView and the totalProfitLoss handler use adapter without a
        // null check, so they rely on this having run.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PositionAdapter(activity);
        recyclerView.setAdapter(adapter);
        // With no item animator, frequent price and profit refreshes redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void initData() {
        // For any other account type nothing is requested here, and the list stays empty until a
        // PositionListRet event arrives.
        if (DMLoginManager.getInstance().accountType.equalsIgnoreCase("real")
                || DMLoginManager.getInstance().accountType.equalsIgnoreCase("demo")) {

            // Any return value is ignored; the list is read from DMPositionManager.getPositions()
            // when the PositionListRet event is handled.
            DMPositionManager.getInstance().getAccountPostions();
        }
    }

    @OnClick(R.id.tv_sort_time)
    void sortTime() {
        UmengUtils.event(activity, "Trade", "Position_SortTime");
        Drawable drawable;
        // Tapping the active time header in descending order flips it to ascending; from any other
        // state it becomes time descending. Example: TIME_DOWN to TIME_UP to TIME_DOWN, and
        // PROFITS_UP to TIME_DOWN.
        if (sortType == SORT_TIME_DOWN) {
            sortType = SORT_TIME_UP;
            drawable = getResources().getDrawable(R.mipmap.ic_sort_arrow_up);
        } else {
            sortType = SORT_TIME_DOWN;
            drawable = getResources().getDrawable(R.mipmap.ic_sort_arrow_down);
        }
        // setCompoundDrawables draws nothing useful without bounds, so the arrow is given its
        // minimum size; the profits header then loses its arrow, padding and highlight so only one
        // header looks active.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSortTime.setPadding(DisplayUtils.dp2px(activity, 6), 0, DisplayUtils.dp2px(activity, 12), 0);
        tvSortTime.setCompoundDrawables(null, null, drawable, null);
        tvSortTime.setTextColor(getResources().getColor(R.color.font_blue));
        tvSortProfits.setPadding(0, 0, 0, 0);
        tvSortProfits.setCompoundDrawables(null, null, null, null);
        tvSortProfits.setTextColor(getResources().getColor(R.color.font_drak));
        // Sorts in place, then re-sends the list, since the adapter only learns the new order
        // through updatePostions.
        sortPositions();
        adapter.updatePostions(symbolPositions);
    }

    @OnClick(R.id.tv_sort_profits)
    void sortProfits() {
        UmengUtils.event(activity, "Trade", "Position_Sort_PL");
        Drawable drawable;
        // Same toggle as sortTime on the profit states: PROFITS_DOWN becomes PROFITS_UP, and any
        // other state becomes PROFITS_DOWN.
        if (sortType == SORT_PROFITS_DOWN) {
            sortType = SORT_PROFITS_UP;
            drawable = getResources().getDrawable(R.mipmap.ic_sort_arrow_up);
        } else {
            sortType = SORT_PROFITS_DOWN;
            drawable = getResources().getDrawable(R.mipmap.ic_sort_arrow_down);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvSortProfits.setPadding(DisplayUtils.dp2px(activity, 6), 0, DisplayUtils.dp2px(activity, 12), 0);
        tvSortProfits.setCompoundDrawables(null, null, drawable, null);
        tvSortProfits.setTextColor(getResources().getColor(R.color.font_blue));
        tvSortTime.setPadding(0, 0, 0, 0);
        tvSortTime.setCompoundDrawables(null, null, null, null);
        tvSortTime.setTextColor(getResources().getColor(R.color.font_drak));
        sortPositions();
        adapter.updatePostions(symbolPositions);
    }

    /**
     * Sorts symbolPositions in place by sortType, which each comparator reads on every comparison;
     * ascending compares t1 to t2 and descending swaps them. Example: profits 5, -2, 10 become 10,
     * 5, -2 for PROFITS_DOWN. Any other sortType leaves the order unchanged.
     */
    private void sortPositions() {
        if (sortType == SORT_TIME_DOWN || sortType == SORT_TIME_UP) {
            Collections.sort(symbolPositions, new Comparator<SymbolPosition>() {
                @Override
                public int compare(SymbolPosition t1, SymbolPosition t2) {
                    if (sortType == SORT_TIME_UP) {
                        return Double.compare(t1.getPosition().getOpen_time(), t2.getPosition().getOpen_time());
                    } else {
                        return Double.compare(t2.getPosition().getOpen_time(), t1.getPosition().getOpen_time());
                    }
                }
            });
        } else if (sortType == SORT_PROFITS_DOWN || sortType == SORT_PROFITS_UP) {
            Collections.sort(symbolPositions, new Comparator<SymbolPosition>() {
                @Override
                public int compare(SymbolPosition t1, SymbolPosition t2) {
                    if (sortType == SORT_PROFITS_UP) {
                        return Double.compare(t1.getPosition().getProfit(), t2.getPosition().getProfit());
                    } else {
                        return Double.compare(t2.getPosition().getProfit(), t1.getPosition().getProfit());
                    }
                }
            });
        }
    }

    /**
     * Each subscription is observed on the main thread, because every handler touches views,
     * dialogs or the adapter, and is then passed to bindSubscription.
     */
    @Override
    public void registerRxBus() {
        Disposable mListRxBus = RxBus.getInstance().register("PositionListRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String message) throws Exception {
                        initListView();
                    }
                });
        bindSubscription(mListRxBus);

        Disposable mPostionUpdateRxBus = RxBus.getInstance().register("PositionUpdateRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String message) throws Exception {
                        // The success dialog is skipped whenever isFastClick returns true, while
                        // the loading dialog and the adapter's stop dialog are dismissed either
                        // way.
                        if (!OtherUtils.isFastClick()) {
                            new CustomDialog2.Builder(getActivity())
                                    .setTitles(getString(R.string.tips))
                                    .setContent(getString(R.string.modify_success))
                                    .setPositiveButton(getString(R.string.ok)).show();
                        }
                        activity.dismissLoadingDialog();
                        if (adapter != null && adapter.takeStopDialog != null) {
                            adapter.takeStopDialog.dismiss();
                        }
                    }
                });
        bindSubscription(mPostionUpdateRxBus);

        Disposable mRealtimePriceRxBus = RxBus.getInstance().register("ProductRealTimePrice", RealtimePrice.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RealtimePrice>() {
                    @Override
                    public void accept(@NonNull RealtimePrice data) throws Exception {
                        // Prices that arrive before the adapter exists are dropped, not queued.
                        if (data != null && adapter != null) {
                            adapter.updateRealTimePrice(data);
                        }
                    }
                });
        bindSubscription(mRealtimePriceRxBus);

        Disposable totalPl = RxBus.getInstance().register("totalProfitLoss", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String data) throws Exception {
                        adapter.updatePl();
                    }
                });
        bindSubscription(totalPl);

        Disposable dealAdd = RxBus.getInstance().register("DealAddRet", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String json) throws Exception {
                        activity.dismissLoadingDialog();

                        DealAdd dealAdd = JsonUtils.fromJson(json, DealAdd.class);
                        // The loading dialog is dismissed for every deal message, but only a
                        // message of type 8 opens the close-result screen.
                        if (dealAdd.getType() == 8) {
                            Logger.d("DealAddRet  " + json);
                            LinkUtils.linkToCloseResultActivity(activity, dealAdd);
                        }
                    }
                });

        bindSubscription(dealAdd);

    }


    /**
     * Rebuilds symbolPositions from DMPositionManager's current positions. A position whose symbol
     * id has no GroupSymbol in DMManager is left out, so three positions with one unknown symbol
     * give a two-row list. The result is sorted by the current sortType before the adapter sees
     * it.
     */
    private void initListView() {
        symbolPositions.clear();
        ArrayList<Position> positions = DMPositionManager.getInstance().getPositions();
        for (Position position : positions) {
            SymbolPosition symbolPosition = new SymbolPosition();
            symbolPosition.setPosition(position);
            GroupSymbol groupSymbol = DMManager.getInstance().getGroupSymbolBySymbolId(position.getSymbol());
            if (groupSymbol != null) {
                symbolPosition.setGroupSymbol(groupSymbol);

                symbolPositions.add(symbolPosition);

            }
        }
        sortPositions();

        adapter.updatePostions(symbolPositions);
        // An empty result hides the list and shows the no-records text instead.
        if (symbolPositions.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }


}

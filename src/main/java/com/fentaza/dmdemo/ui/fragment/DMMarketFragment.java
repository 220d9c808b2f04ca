/*
 * Builds the market screen: one DMQuoteFragment page per product category from DMManager's
 * productionInfo, with a TabLayout and a ViewPager kept in step. addFragments filters and sorts
 * the categories into categoryArrayList and builds parallel fragments and titles lists, which
 * initFragments hands to FragmentAdapter before wiring the listeners. currentTab indexes both
 * categoryArrayList and fragments. Page changes end in onPageSelected, which records the index and
 * asks that page's DMQuoteFragment to load its prices.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.ProductCategory;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.adapter.FragmentAdapter;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;
import com.fentaza.dmdemo.ui.view.TabLayoutIndicator;
import com.fentaza.dmdemo.utils.LinkUtils;
import com.fentaza.dmdemo.utils.UmengUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DMMarketFragment extends DMBaseFragment implements ViewPager.OnPageChangeListener, FragmentAdapter.AdapterListener, TabLayout.OnTabSelectedListener {
    @BindView(R.id.tabpage_indicator)
    TabLayout tabpageIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_indicator_icon)
    TabLayoutIndicator tabIndicatorIcon;
    /**
     * Categories that passed filtering, in display order; index i matches fragments and titles at
     * i.
     */
    ArrayList<ProductCategory> categoryArrayList = new ArrayList<>();
    ArrayList<String> titles;
    ArrayList<Fragment> fragments;
    FragmentAdapter adapter;
    /**
     * Number of pages built by addFragments; used as the pager's off-screen limit so that every
     * page stays alive.
     */
    int fragmentCount = 0;
    int currentTab = 0;


    public DMMarketFragment() {

    }

    @Override
    public int getResourceID() {
        return R.layout.fragment_market;
    }

    @Override
    public void initViews() {
        // Stored for removeFragment, which removes old pages through this child manager.
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void initData() {
        // Without product info there is nothing to build, so the tab strip is hidden and fragments
        // stays null.
        if (DMManager.getInstance().productionInfo != null) {
            initFragments();
        } else {
            tabpageIndicator.setVisibility(View.GONE);
        }
    }

    public void initFragments() {

        addFragments();
        tabpageIndicator.removeAllTabs();

        adapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles, tabpageIndicator);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragmentCount);

        // Removing first keeps this fragment from being registered twice when initFragments runs
        // again through updateAccounts.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // currentTab survives a rebuild, so the pager returns to the previously selected index.
        viewPager.setCurrentItem(currentTab);
        tabpageIndicator.setVisibility(View.VISIBLE);
        tabpageIndicator.addOnTabSelectedListener(this);
        tabIndicatorIcon.BindTabLayout(tabpageIndicator);
    }

    /**
     * Posted so it runs after pending layout. It calls onPageSelected directly, when that page
     * exists, which records the index and loads that page's quotes but does not move the pager.
     */
    public void selectTabPage(final int index) {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (index < categoryArrayList.size()) {
                    onPageSelected(index);
                }
            }
        });
    }

    /**
     * 根据产品的配置信息，课找到各个fragment
     */
    private void addFragments() {
        // A rebuild first removes the previous pages from the child fragment manager.
        if (fragments != null) removeFragment();

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        fragmentCount = 0;
        categoryArrayList.clear();

        for (ProductCategory productCategory : DMManager.getInstance().productionInfo.getProduct_category()) {
            if (productCategory.isDisplay()) {
                // Hidden categories are skipped; tag display "3" categories need their own
                // non-empty code_ids, while others keep only tags that have code ids and survive
                // only if at least one such tag is left.
                if ("3".equalsIgnoreCase(productCategory.getTagDiplay())) {
                    if (productCategory.getCode_ids() != null && productCategory.getCode_ids().size() > 0) {
                        categoryArrayList.add(productCategory);
                    }
                } else {
                    ArrayList<ProductCategory.Tags> tgs = new ArrayList<>();

                    for (ProductCategory.Tags tg : productCategory.getTagsList()) {
                        if (tg.getCode_ids() != null && tg.getCode_ids().size() > 0) {
                            tgs.add(tg);
                        }
                    }
                    Collections.sort(tgs, new Comparator<ProductCategory.Tags>() {
                        @Override
                        public int compare(ProductCategory.Tags t1, ProductCategory.Tags t2) {
                            return t1.getSort() - t2.getSort();
                        }
                    });
                    // The category's tag list is replaced by the filtered, sorted copy on the same
                    // object that is later put into the page's arguments.
                    productCategory.setTagsList(tgs);

                    if (productCategory.getTagsList() != null && productCategory.getTagsList().size() > 0) {
                        categoryArrayList.add(productCategory);
                    }
                }

            }
        }
        // Categories are ordered by ascending sort value, so sorts 3, 1, 2 give pages in the order
        // 1, 2, 3; pages and titles below are created in that order.
        Collections.sort(categoryArrayList, new Comparator<ProductCategory>() {
            @Override
            public int compare(ProductCategory t1, ProductCategory t2) {
                return t1.getSort() - t2.getSort();
            }
        });
        for (ProductCategory productCategory : categoryArrayList) {
            DMQuoteFragment fragment = new DMQuoteFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", productCategory);
            bundle.putString("title", productCategory.getTitle());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(productCategory.getTitle());
            fragmentCount++;
        }
    }

    private void subQuotePrice() {
        // Relies on currentTab being below fragments.size(), since get throws for any larger
        // index.
        if (fragments != null && fragments.size() > 0 && fragments.get(currentTab) instanceof DMQuoteFragment) {
            DMQuoteFragment fragment = (DMQuoteFragment) fragments.get(currentTab);
            fragment.initPrice();
        }
    }

    @Override
    public void onShow() {
        // Records the shown tab as current and refreshes its quotes whenever this fragment is shown.
        selectTabPage(viewPager.getCurrentItem());

        super.onShow();
    }

    @OnClick(R.id.iv_search)
    void goSearch(View view) {
        UmengUtils.event(activity, "Market", "Search");
        LinkUtils.linkToSearchActivity(activity);
    }

    public void removeFragment() {
        // commitAllowingStateLoss lets the removal proceed even after state has been saved,
        // although the removal can then be lost on a state restore.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void updateColor() {
        if (fragments != null) {
            // The cast holds because addFragments only creates DMQuoteFragment pages.
            for (Fragment fragment : fragments) {
                ((DMQuoteFragment) fragment).updateColors();
            }
        }
    }

    public void updateAccounts() {
        // Rebuilds all pages, then loads quotes for the page at currentTab in the new list.
        initFragments();
        subQuotePrice();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //友盟事件统计
        UmengUtils.event(activity, "Market", swithDisplay(categoryArrayList.get(position).getTitle()));

        currentTab = position;
        //加载该页需要显示的行情
        subQuotePrice();
    }

    private String swithDisplay(String display){
        // Maps the six known category titles to fixed English names and passes any other title
        // through; a null title makes the switch throw, which is caught, so the result is then the
        // empty string.
        String ret = "";
        try {
            switch (display) {
                case "数字货币":
                    ret = "Crypto";
                    break;
                case "贵金属":
                    ret = "Metals";
                    break;
                case "指数":
                    ret = "Index";
                    break;
                case "能源":
                    ret = "Energy";
                    break;
                case "外汇":
                    ret = "Forex";
                    break;
                case "农产品":
                    ret = "Agricultural";
                    break;
                default:
                    ret = display;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAdapterInstantiated() {
        // Re-runs onPageSelected for the pager's current item, so the shown page is recorded as
        // current and loads its quotes.
        if (viewPager != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab taps move the pager with a smooth scroll, and the pager's change listener then calls
        // onPageSelected.
        viewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

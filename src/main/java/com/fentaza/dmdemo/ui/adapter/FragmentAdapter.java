/*
 * Supplies a ViewPager's fragments and page titles from two parallel lists, and builds the
 * matching custom tabs in a TabLayout once, at construction. setFragmets swaps both lists and
 * forces every page to be rebuilt. The listener fires once, after the pager's first update pass.
 */
package com.fentaza.dmdemo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.fentaza.dmdemo.R;

import java.util.ArrayList;

public class FragmentAdapter  extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mFragmets;
    private ArrayList<String> titles;
    private AdapterListener adapterListener;
    private boolean instantiated;
    private final LayoutInflater mLayoutInflater;

    /**
     * titles must be non-null here because setTabs iterates it at once; fragments and titles are
     * paired by index.
     */
    public FragmentAdapter(FragmentManager   fm,
                           ArrayList<Fragment> fragmets,
                           ArrayList<String> strings, TabLayout tabLayout) {
        super(fm);
        mFragmets = fragmets;
        titles = strings;
        instantiated = false;
        mLayoutInflater = LayoutInflater.from(tabLayout.getContext());
        setTabs(tabLayout);
    }

    /**
     * Only the lists change; the tabs added in the constructor stay as they were.
     */
    public void setFragmets(ArrayList<Fragment> fragmets,ArrayList<String> strings) {
        mFragmets = fragmets;
        titles = strings;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmets.get(position);
    }

    // after setFragmets the pager drops its pages and asks for them again
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        // The flag makes the listener run only on the first finishUpdate, so a listener set after
        // that never hears it.
        if (!instantiated) {
            instantiated = true;
            if (adapterListener != null) {
                adapterListener.onAdapterInstantiated();
            }
        }
    }

    @Override
    public int getCount() {
        return mFragmets == null ? 0 : mFragmets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by fragment position, so titles needs at least getCount() entries.
        return titles.get(position);
    }

    public void setAdapterInstantiatedListener(AdapterListener listener) {
        adapterListener = listener;
    }


    public void setTabs(TabLayout tabLayout) {
        for (String title : titles) {
            TabLayout.Tab tab = tabLayout.newTab();
            // One custom view per title, appended in list order, so tab i lines up with page i.
            View customView = mLayoutInflater.inflate(R.layout.market_tab_item,
                    null);
            tab.setCustomView(customView);
            TextView textView = customView.findViewById(R.id.tab_market_name);
            textView.setText(title);
            tabLayout.addTab(tab);
        }
    }

    public interface AdapterListener {
        void onAdapterInstantiated();
    }
}

/*
 * Binds DMMarketFragment's tab layout, view pager and tab indicator icon into its fields and
 * routes clicks on iv_search to goSearch, passing along the clicked view. InnerUnbinder's
 * constructor performs the lookups and keeps the search view so that unbind can detach its
 * listener; unbind nulls the three fields and then the target.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.TabLayoutIndicator;

public class DMMarketFragment$$ViewBinder<T extends DMMarketFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMMarketFragment> implements Unbinder {
    protected T target;

    private View searchView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tabpageIndicator = finder.findRequiredViewAsType(source, R.id.tabpage_indicator, "field 'tabpageIndicator'", TabLayout.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      target.tabIndicatorIcon = finder.findRequiredViewAsType(source, R.id.tab_indicator_icon, "field 'tabIndicatorIcon'", TabLayoutIndicator.class);
      // The search view is only needed for its click, so it is looked up without a cast and never
      // stored on the fragment.
      View view = finder.findRequiredView(source, R.id.iv_search, "method 'goSearch'");
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goSearch(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of clearing
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabpageIndicator = null;
      target.viewPager = null;
      target.tabIndicatorIcon = null;

      searchView.setOnClickListener(null);
      searchView = null;

      this.target = null;
    }
  }
}

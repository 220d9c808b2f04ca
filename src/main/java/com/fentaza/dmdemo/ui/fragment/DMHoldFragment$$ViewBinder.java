/*
 * Binds four views of a DMHoldFragment (recycler_holder, tv_no_records, tv_sort_time and
 * tv_sort_profits) into its fields and wires the two sort headers to its sortTime and sortProfits
 * methods through debouncing click listeners. bind creates an InnerUnbinder, whose constructor
 * does every lookup. It keeps the target and the two clickable views so that unbind can later null
 * the fields, detach both listeners and finally clear the target.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMHoldFragment$$ViewBinder<T extends DMHoldFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMHoldFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this view after the fragment's own
     * field has been nulled.
     */
    private View sortTimeView;

    private View sortProfitsView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_holder, "field 'recyclerView'", RecyclerView.class);
      target.tvNoRecords = finder.findRequiredViewAsType(source, R.id.tv_no_records, "field 'tvNoRecords'", TextView.class);
      // One lookup serves both the field and the click handler, so the same View is cast into
      // tvSortTime and also given the listener; findRequiredView throws if the layout lacks the
      // id, naming what needed it.
      View view = finder.findRequiredView(source, R.id.tv_sort_time, "field 'tvSortTime' and method 'sortTime'");
      target.tvSortTime = finder.castView(view, R.id.tv_sort_time, "field 'tvSortTime'");
      sortTimeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sortTime();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_sort_profits, "field 'tvSortProfits' and method 'sortProfits'");
      target.tvSortProfits = finder.castView(view, R.id.tv_sort_profits, "field 'tvSortProfits'");
      sortProfitsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sortProfits();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled last, so a second unbind fails here instead of touching views that were
      // already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.tvNoRecords = null;
      target.tvSortTime = null;
      target.tvSortProfits = null;

      sortTimeView.setOnClickListener(null);
      sortTimeView = null;
      sortProfitsView.setOnClickListener(null);
      sortProfitsView = null;

      this.target = null;
    }
  }
}

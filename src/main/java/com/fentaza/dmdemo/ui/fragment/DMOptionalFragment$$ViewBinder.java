/*
 * Binds DMOptionalFragment to its layout through ButterKnife. bind creates an InnerUnbinder that
 * finds the itwm_order view in source and sends its clicks to the fragment's goOrder. The unbinder
 * keeps that view so that unbind can detach the listener.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMOptionalFragment$$ViewBinder<T extends DMOptionalFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DMOptionalFragment> implements Unbinder {
    protected T target;

    private View view7f090101;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws, naming the quoted goOrder binding, if the layout has no
      // itwm_order view, so no listener is set in that case.
      view = finder.findRequiredView(source, R.id.itwm_order, "method 'goOrder'");
      view7f090101 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goOrder();
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind is rejected because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      view7f090101.setOnClickListener(null);
      view7f090101 = null;

      target = null;
    }
  }
}

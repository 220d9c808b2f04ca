/*
 * Binds DMPositionFragment's header, tab labels, guest zone and position container into the
 * fragment's fields through ButterKnife. It also routes clicks from five of those views to onTab,
 * onHeaderAsset and goLogin. The InnerUnbinder constructor does every lookup against source in one
 * pass, and keeps each clickable view in its own private field. unbind uses those fields to remove
 * the listeners, then clears the fragment's view fields and the target reference, so it can run
 * only once for each binding.
 */
package com.fentaza.dmdemo.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.AccountsSwitchView;

public class DMPositionFragment$$ViewBinder<T extends DMPositionFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment and the clickable views for one binding; target is null once unbind has
   * run.
   */
  protected static class InnerUnbinder<T extends DMPositionFragment> implements Unbinder {
    protected T target;

    private View view7f0902f6;

    private View view7f0902f7;

    private View view7f0902f5;

    private View view7f090119;

    private View view7f09006e;

    /**
     * Each required lookup throws if its id is missing from source, and castView or
     * findRequiredViewAsType throws if the view has another class, so a layout without any of
     * these ids fails here rather than later in the fragment.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The hold, pending and closed labels all call the same onTab, which tells them apart by the
      // id of the clicked view passed as p0.
      view = finder.findRequiredView(source, R.id.tv_position_tab_hold, "field 'tvPositionTabHold' and method 'onTab'");
      target.tvPositionTabHold = (TextView) finder.castView(view, R.id.tv_position_tab_hold, "field 'tvPositionTabHold'");
      view7f0902f6 = view;
      // DebouncingOnClickListener filters out rapid repeated clicks before doClick forwards one to
      // the fragment.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTab(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_position_tab_pending, "field 'tvPositionTabPending' and method 'onTab'");
      target.tvPositionTabPending = (TextView) finder.castView(view, R.id.tv_position_tab_pending, "field 'tvPositionTabPending'");
      view7f0902f7 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTab(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_position_tab_closed, "field 'tvPositionTabClosed' and method 'onTab'");
      target.tvPositionTabClosed = (TextView) finder.castView(view, R.id.tv_position_tab_closed, "field 'tvPositionTabClosed'");
      view7f0902f5 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTab(p0);
        }
      });
      // Views that need only a field use findRequiredViewAsType, which finds and casts in one step
      // and keeps no listener field.
      target.accountsSwitchView = finder.findRequiredViewAsType(source, R.id.as_view, "field 'accountsSwitchView'", AccountsSwitchView.class);
      view = finder.findRequiredView(source, R.id.iv_header_asset, "field 'assetView' and method 'onHeaderAsset'");
      target.assetView = (ImageView) finder.castView(view, R.id.iv_header_asset, "field 'assetView'");
      view7f090119 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHeaderAsset(p0);
        }
      });
      target.tvHeaderTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
      target.llGuestzone = finder.findRequiredViewAsType(source, R.id.ll_guest_zone, "field 'llGuestzone'", LinearLayout.class);
      target.flContainer = finder.findRequiredViewAsType(source, R.id.fl_position_container, "field 'flContainer'", FrameLayout.class);
      target.llTabZone = finder.findRequiredViewAsType(source, R.id.ll_tab_zone, "field 'llTabZone'", LinearLayout.class);
      // The login button is bound only for its click, so no fragment field is set; the view is
      // kept only so that unbind can clear its listener.
      view = finder.findRequiredView(source, R.id.btn_login, "method 'goLogin'");
      view7f09006e = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.goLogin(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Calling unbind twice throws, since target is set to null at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this, any fragment code that reads these fields sees null.
      target.tvPositionTabHold = null;
      target.tvPositionTabPending = null;
      target.tvPositionTabClosed = null;
      target.accountsSwitchView = null;
      target.assetView = null;
      target.tvHeaderTitle = null;
      target.llGuestzone = null;
      target.flContainer = null;
      target.llTabZone = null;

      // The anonymous listeners capture target, so removing them stops the views from keeping the
      // fragment reachable.
      view7f0902f6.setOnClickListener(null);
      view7f0902f6 = null;
      view7f0902f7.setOnClickListener(null);
      view7f0902f7 = null;
      view7f0902f5.setOnClickListener(null);
      view7f0902f5 = null;
      view7f090119.setOnClickListener(null);
      view7f090119 = null;
      view7f09006e.setOnClickListener(null);
      view7f09006e = null;

      target = null;
    }
  }
}

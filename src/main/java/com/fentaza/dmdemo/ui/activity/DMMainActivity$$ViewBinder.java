/*
 * Binds DMMainActivity's views with ButterKnife. bind creates an InnerUnbinder, whose constructor
 * looks up four required views into the activity's fields and routes clicks on the envelope close
 * button to closeEnvelope through a debouncing listener. unbind undoes all of this and works only
 * once.
 */
package com.fentaza.dmdemo.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.fentaza.dmdemo.R;

public class DMMainActivity$$ViewBinder<T extends DMMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the close-button view so that unbind can detach the listener later. A
   * null target means the bindings were already cleared.
   */
  protected static class InnerUnbinder<T extends DMMainActivity> implements Unbinder {
    protected T target;

    private View ivEnvelopeCloseView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent or the view has another type, and the
      // description string names the field in that error.
      target.llTabBar = finder.findRequiredViewAsType(source, R.id.ll_tabs_bar, "field 'llTabBar'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_tabs, "field 'recyclerView'", RecyclerView.class);
      target.ivEnvelope = finder.findRequiredViewAsType(source, R.id.iv_envelope, "field 'ivEnvelope'", ImageView.class);
      target.rlEnvelope = finder.findRequiredViewAsType(source, R.id.rl_envelope, "field 'rlEnvelope'", RelativeLayout.class);

      ivEnvelopeCloseView = finder.findRequiredView(source, R.id.iv_envelope_close, "method 'closeEnvelope'");
      ivEnvelopeCloseView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeEnvelope();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind stops here, because the first call set target to null as its last step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llTabBar = null;
      target.recyclerView = null;
      target.ivEnvelope = null;
      target.rlEnvelope = null;

      ivEnvelopeCloseView.setOnClickListener(null);
      ivEnvelopeCloseView = null;

      this.target = null;
    }
  }
}

/*
 * Sends debounced clicks on the doorbell, smart control, response and cancel views of
 * ParamsSetDialogFragment to its onClick. No views are stored on the fragment, so unbind has
 * nothing to clear.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class ParamsSetDialogFragment$$ViewBinder<T extends com.ixroto.abortion.fragment.dialogfragment.ParamsSetDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id must be present in the layout, or findRequiredView fails while the fragment is being
    // bound.
    view = finder.findRequiredView(source, R.id.tv_doorbell_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_smart_control, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_response_set, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Left empty because bind assigns no fields on the target.
   */
  @Override
  public void unbind(T target) {
  }
}

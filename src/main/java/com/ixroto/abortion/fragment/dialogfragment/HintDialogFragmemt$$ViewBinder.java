/*
 * Binds HintDialogFragmemt's content text view into its field and sends debounced clicks on the
 * confirm and cancel views to its onClick. unbind clears only the content field.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class HintDialogFragmemt$$ViewBinder<T extends com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    // Both views share one handler, which branches on the clicked view's id, so the ids here must
    // match the cases in onClick.
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_content = null;
  }
}

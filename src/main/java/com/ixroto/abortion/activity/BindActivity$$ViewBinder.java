/*
 * Generated ButterKnife binder for BindActivity. bind looks up each of the four required views by
 * id, casts it to the field's type and stores it on the target. The back button and the right icon
 * get debounced click listeners that both call target.onClick, where the view id decides the
 * action. unbind only nulls the fields.
 */
package com.ixroto.abortion.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class BindActivity$$ViewBinder<T extends com.ixroto.abortion.activity.BindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
    target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    // A debouncing listener ignores clicks that arrive while an earlier click is still being
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    // The field ibtn_add is bound to the id ibtn_right_icon, which is the id that onClick switches
    // on.
    view = finder.findRequiredView(source, R.id.ibtn_right_icon, "field 'ibtn_add' and method 'onClick'");
    target.ibtn_add = finder.castView(view, R.id.ibtn_right_icon, "field 'ibtn_add'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.rv_content = null;
    target.tv_title = null;
    target.rl_back = null;
    target.ibtn_add = null;
  }
}

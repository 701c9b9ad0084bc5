/*
 * Binds RailActivity's back area, title, list and right title-bar icon into its fields. Taps on
 * the back area and the icon are routed to its onClick, which branches on the view id. Both
 * listeners are debouncing, so rapid repeat taps are collapsed, and unbind nulls the four fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class RailActivity$$ViewBinder<T extends RailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
    target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    // The add field is filled from the shared right-icon id.
    view = finder.findRequiredView(source, R.id.ibtn_right_icon, "field 'ibtn_add' and method 'onClick'");
    target.ibtn_add = finder.castView(view, R.id.ibtn_right_icon, "field 'ibtn_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rl_back = null;
    target.tv_title = null;
    target.rv_content = null;
    target.ibtn_add = null;
  }
}

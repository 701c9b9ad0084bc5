/*
 * Wires the views of MySwitchesActivity's inflated layout into its fields and sends clicks on the
 * back area, the right title-bar icon and the current-device row to its single onClick, which
 * tells them apart by view id. bind has to run once the layout is in place. unbind clears the six
 * view fields afterwards, so the activity keeps no stale views.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class MySwitchesActivity$$ViewBinder<T extends MySwitchesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The description string only feeds the error the finder raises when a required view is
    // absent; changing it alters nothing else.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
    target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    // The field is called ibtn_add but the view is the shared ibtn_right_icon id, so the right
    // title-bar icon acts as the add button.
    view = finder.findRequiredView(source, R.id.ibtn_right_icon, "field 'ibtn_add' and method 'onClick'");
    target.ibtn_add = finder.castView(view, R.id.ibtn_right_icon, "field 'ibtn_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    // This row gets a listener but no field, which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_current_device, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_title = null;
    target.rl_back = null;
    target.rv_content = null;
    target.ibtn_add = null;
    target.tv_nickname = null;
    target.tv_phone = null;
  }
}

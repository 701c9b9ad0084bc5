/*
 * Binds the login screen's views into a LoginActivity and sends taps on its clickable views to the
 * activity's single onClick handler. bind looks up each view by id, casts it into the matching
 * field, and adds a debouncing click listener to the back area, the login button and the
 * forgot-password link. unbind clears the same six fields.
 */
package com.ixroto.abortion.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call is the required variant, so an id missing from source stops
   * binding. The description string names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'et_account'");
    target.et_account = finder.castView(view, R.id.et_account, "field 'et_account'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_record, "field 'cb_record'");
    target.cb_record = finder.castView(view, R.id.cb_record, "field 'cb_record'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    // The forgot-password link has no field, so only its listener is installed and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_forgot_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.et_account = null;
    target.et_pwd = null;
    target.tv_title = null;
    target.rl_back = null;
    target.cb_record = null;
    target.btn_login = null;
  }
}

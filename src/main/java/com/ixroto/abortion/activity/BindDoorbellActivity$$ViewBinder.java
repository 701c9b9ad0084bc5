/*
 * Connects the views of the bind-doorbell screen to the activity's fields and sends clicks on the
 * back area, the scan label and the commit button to the activity's single onClick handler. bind
 * must run before the activity touches any of these fields. unbind later clears them, so the
 * activity no longer holds the views.
 */
package com.ixroto.abortion.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class BindDoorbellActivity$$ViewBinder<T extends BindDoorbellActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field or method in that failure.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_device_no, "field 'et_device_no'");
    target.et_device_no = finder.castView(view, R.id.et_device_no, "field 'et_device_no'");
    view = finder.findRequiredView(source, R.id.et_device_name, "field 'et_device_name'");
    target.et_device_name = finder.castView(view, R.id.et_device_name, "field 'et_device_name'");
    // The layout id tv_right_msg is stored in the field tv_zxing, so onClick sees this click under
    // R.id.tv_right_msg, not under a tv_zxing id.
    view = finder.findRequiredView(source, R.id.tv_right_msg, "field 'tv_zxing' and method 'onClick'");
    target.tv_zxing = finder.castView(view, R.id.tv_right_msg, "field 'tv_zxing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The commit button is wired only for clicks and kept in no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_back = null;
    target.et_device_no = null;
    target.et_device_name = null;
    target.tv_zxing = null;
  }
}

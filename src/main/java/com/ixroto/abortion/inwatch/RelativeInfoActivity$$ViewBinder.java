/*
 * Binds the fields of RelativeInfoActivity's form and routes taps on the back area and the next
 * button to its onClick. The fields are the back area, the title, three text inputs and the two
 * rows that hold the baby inputs. The activity toggles those two rows to hide or show the baby
 * inputs, and bindDevice checks them to decide whether the inputs are required. unbind nulls the
 * seven fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class RelativeInfoActivity$$ViewBinder<T extends RelativeInfoActivity> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.et_relative, "field 'et_relative'");
    target.et_relative = finder.castView(view, R.id.et_relative, "field 'et_relative'");
    view = finder.findRequiredView(source, R.id.et_baby_name, "field 'et_baby_name'");
    target.et_baby_name = finder.castView(view, R.id.et_baby_name, "field 'et_baby_name'");
    view = finder.findRequiredView(source, R.id.et_baby_phone, "field 'et_baby_phone'");
    target.et_baby_phone = finder.castView(view, R.id.et_baby_phone, "field 'et_baby_phone'");
    // The rows are bound as well as their inputs because visibility is set on the row, not on the
    // EditText.
    view = finder.findRequiredView(source, R.id.rl_baby_nickname, "field 'rl_baby_nickname'");
    target.rl_baby_nickname = finder.castView(view, R.id.rl_baby_nickname, "field 'rl_baby_nickname'");
    view = finder.findRequiredView(source, R.id.rl_baby_phone, "field 'rl_baby_phone'");
    target.rl_baby_phone = finder.castView(view, R.id.rl_baby_phone, "field 'rl_baby_phone'");
    // The next button has no field; only its click listener is set, and through onClick it is what
    // submits the form.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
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
    target.et_relative = null;
    target.et_baby_name = null;
    target.et_baby_phone = null;
    target.rl_baby_nickname = null;
    target.rl_baby_phone = null;
  }
}

/*
 * Wires CallActivity to its layout: bind finds four required views and stores them in the
 * activity's package-visible fields, then gives the accept and reject buttons debounced click
 * listeners. Both listeners forward to the activity's single onClick, which tells the buttons
 * apart by view id.
 */
package com.ixroto.abortion.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class CallActivity$$ViewBinder<T extends CallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source
    // view tree, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_call_name, "field 'tv_call_name'");
    target.tv_call_name = finder.castView(view, R.id.tv_call_name, "field 'tv_call_name'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
    target.iv_image = finder.castView(view, R.id.iv_image, "field 'iv_image'");
    view = finder.findRequiredView(source, R.id.chronometer_time, "field 'chronometer_time'");
    target.chronometer_time = finder.castView(view, R.id.chronometer_time, "field 'chronometer_time'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'pb_progress'");
    target.pb_progress = finder.castView(view, R.id.pb_progress, "field 'pb_progress'");
    view = finder.findRequiredView(source, R.id.ibtn_accept, "method 'onClick'");
    // The debouncing listener drops a second click that lands before the first has finished
    // dispatching, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_reject, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears only the stored field references; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.tv_call_name = null;
    target.iv_image = null;
    target.chronometer_time = null;
    target.pb_progress = null;
  }
}

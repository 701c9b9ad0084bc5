/*
 * Binds MainActivity's title and settings button, and routes taps on the settings button and the
 * four top tiles to MainActivity.onClick through debouncing listeners. unbind clears only the two
 * bound fields; the tile listeners stay attached.
 */
package com.ixroto.abortion.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The layout id ibtn_right_icon is stored in the field ibtn_set, so onClick switches on that
    // id, not on the field name.
    view = finder.findRequiredView(source, R.id.ibtn_right_icon, "field 'ibtn_set' and method 'onClick'");
    target.ibtn_set = finder.castView(view, R.id.ibtn_right_icon, "field 'ibtn_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    // The four tiles have no fields. Each gets only a listener, so a tap passes the tile itself to
    // onClick, which tells the tiles apart by view id.
    view = finder.findRequiredView(source, R.id.ll_top1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_top2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_top3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_top4, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the title and settings button were stored as fields, so they are the only ones cleared.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.ibtn_set = null;
  }
}

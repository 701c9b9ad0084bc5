/*
 * ButterKnife view binder for ImgRecordFragment. bind looks up six views in the inflated layout
 * and stores them in the fragment's @Bind fields, then routes clicks on four more views to the
 * fragment's single onClick. unbind clears the six fields.
 */
package com.ixroto.abortion.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

/**
 * ButterKnife finds this class at bind time by the fragment's class name plus the $$ViewBinder
 * suffix, so the two names must match.
 */
public class ImgRecordFragment$$ViewBinder<T extends ImgRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the string names the
    // field in that error message; castView casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
    target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    view = finder.findRequiredView(source, R.id.rl_header1, "field 'rl_header1'");
    target.rl_header1 = finder.castView(view, R.id.rl_header1, "field 'rl_header1'");
    view = finder.findRequiredView(source, R.id.rl_header2, "field 'rl_header2'");
    target.rl_header2 = finder.castView(view, R.id.rl_header2, "field 'rl_header2'");
    view = finder.findRequiredView(source, R.id.cb_choose_all, "field 'cb_choose_all'");
    target.cb_choose_all = finder.castView(view, R.id.cb_choose_all, "field 'cb_choose_all'");
    view = finder.findRequiredView(source, R.id.fl_delete_container, "field 'fl_delete_container'");
    target.fl_delete_container = finder.castView(view, R.id.fl_delete_container, "field 'fl_delete_container'");
    view = finder.findRequiredView(source, R.id.srl_refresh, "field 'srl_refresh'");
    target.srl_refresh = finder.castView(view, R.id.srl_refresh, "field 'srl_refresh'");
    view = finder.findRequiredView(source, R.id.tv_choose_more, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been
    // re-enabled on the main thread, so a quick double tap on, for example, the delete button runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_completed, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choose_all, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the old views.
   */
  @Override
  public void unbind(T target) {
    target.rv_content = null;
    target.rl_header1 = null;
    target.rl_header2 = null;
    target.cb_choose_all = null;
    target.fl_delete_container = null;
    target.srl_refresh = null;
  }
}

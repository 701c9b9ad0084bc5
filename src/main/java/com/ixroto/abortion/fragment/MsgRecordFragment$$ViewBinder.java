/*
 * ButterKnife view binder for MsgRecordFragment. It binds the refresh layout, list and header
 * fields and sends debounced clicks on the clear button to the fragment's onClick; unbind nulls
 * the three fields.
 */
package com.ixroto.abortion.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class MsgRecordFragment$$ViewBinder<T extends MsgRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.srl_refresh, "field 'srl_refresh'");
    target.srl_refresh = finder.castView(view, R.id.srl_refresh, "field 'srl_refresh'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
    target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    view = finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'");
    target.rl_header = finder.castView(view, R.id.rl_header, "field 'rl_header'");
    // The clear button is looked up only to attach its listener. No field keeps it, and
    // findRequiredView throws if the layout lacks it.
    view = finder.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Called when the fragment's view is destroyed, through ButterKnife.unbind in BaseFragment.
   */
  @Override
  public void unbind(T target) {
    target.srl_refresh = null;
    target.rv_content = null;
    target.rl_header = null;
  }
}

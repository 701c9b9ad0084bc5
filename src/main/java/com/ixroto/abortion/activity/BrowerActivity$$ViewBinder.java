/*
 * Connects the title, back area, tab strip and pager views of the message-record screen to the
 * activity's fields, and sends clicks on the back area to its onClick handler. The tab strip and
 * pager get no listeners here. unbind clears all four fields.
 */
package com.ixroto.abortion.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class BrowerActivity$$ViewBinder<T extends BrowerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // A missing tab strip or pager id fails here, before initListeners tries to link the two.
    view = finder.findRequiredView(source, R.id.tb_title, "field 'tb_title'");
    target.tb_title = finder.castView(view, R.id.tb_title, "field 'tb_title'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vp_content'");
    target.vp_content = finder.castView(view, R.id.vp_content, "field 'vp_content'");
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.rl_back = null;
    target.tb_title = null;
    target.vp_content = null;
  }
}

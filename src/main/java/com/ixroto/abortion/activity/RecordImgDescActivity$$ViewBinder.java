/*
 * Binds the activity's pager field to the view with id vp_content when bind runs, and clears that
 * field again in unbind.
 */
package com.ixroto.abortion.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ixroto.abortion.R;

public class RecordImgDescActivity$$ViewBinder<T extends RecordImgDescActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails instead of returning null when the layout lacks this id, so the field
    // is always set after bind.
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vp_content'");
    target.vp_content = finder.castView(view, R.id.vp_content, "field 'vp_content'");
  }

  @Override public void unbind(T target) {
    target.vp_content = null;
  }
}

/*
 * Looks up the four views of a GuideActivity by id and casts each into the matching field of the
 * target. The start button's clicks are also routed to the target's onClick. unbind later nulls
 * the same four fields, so the activity stops holding references to the views.
 */
package com.ixroto.abortion.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_guide, "field 'vp_guide'");
    target.vp_guide = finder.castView(view, R.id.vp_guide, "field 'vp_guide'");
    view = finder.findRequiredView(source, R.id.ll_point_container, "field 'll_point_container'");
    target.ll_point_container = finder.castView(view, R.id.ll_point_container, "field 'll_point_container'");
    view = finder.findRequiredView(source, R.id.iv_dot_pressed, "field 'iv_dot_pressed'");
    target.iv_dot_pressed = finder.castView(view, R.id.iv_dot_pressed, "field 'iv_dot_pressed'");
    // The description string names both the field and the click method because this one view
    // serves both bindings; it appears in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.ibtn_start, "field 'ibtn_start' and method 'onClick'");
    target.ibtn_start = finder.castView(view, R.id.ibtn_start, "field 'ibtn_start'");
    // The listener is set on the looked-up view, and DebouncingOnClickListener drops rapid repeat
    // clicks so onClick does not fire several times in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.vp_guide = null;
    target.ll_point_container = null;
    target.iv_dot_pressed = null;
    target.ibtn_start = null;
  }
}

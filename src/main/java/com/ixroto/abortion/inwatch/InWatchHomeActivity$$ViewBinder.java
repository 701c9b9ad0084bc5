/*
 * Connects the activity's layout views to its fields and click handling. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target. For
 * seven ids it also attaches a debouncing listener that forwards to the target's single onClick.
 * unbind clears the six view fields; the listeners stay on the views. bind needs the layout to be
 * in place already, because findRequiredView fails for an id it cannot find, and the quoted text
 * describes what was being bound.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps.MapView;
import com.ixroto.abortion.R;

 public  class InWatchHomeActivity$$ViewBinder<T extends InWatchHomeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * One local view is reused for every lookup, so each setOnClickListener must follow its own
     * findRequiredView to land on the view it was meant for.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.rl_no_device, "field 'rl_no_device'");
      target.rl_no_device = finder.castView(view, R.id.rl_no_device, "field 'rl_no_device'");
      view = finder.findRequiredView(source, R.id.ll_have_device, "field 'll_have_device'");
      target.ll_have_device = finder.castView(view, R.id.ll_have_device, "field 'll_have_device'");
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
      target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
      view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
      target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
      // A DebouncingOnClickListener drops further clicks until its pending reset runs, so a quick
      // double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ibtn_right_icon, "field 'ibtn_right_icon' and method 'onClick'");
      target.ibtn_right_icon = finder.castView(view, R.id.ibtn_right_icon, "field 'ibtn_right_icon'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.map_view, "field 'map_view'");
      target.map_view = finder.castView(view, R.id.map_view, "field 'map_view'");
      // The last five ids bind only the click method, so they get a listener but no field, and
      // unbind has nothing to clear for them.
      view = finder.findRequiredView(source, R.id.btn_start_bind, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_top1, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_top2, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_top3, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_top4, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    /**
     * Only the fields bound in bind are nulled here; the click listeners are not removed.
     */
    @Override public void unbind(T target) {
      target.rl_no_device = null;
      target.ll_have_device = null;
      target.tv_title = null;
      target.rl_back = null;
      target.ibtn_right_icon = null;
      target.map_view = null;
    }
  }

/*
 * Looks up each view of a WatchSetActivity layout from source, stores five of them in the
 * activity's fields and sends clicks on three views to the activity's onClick. unbind later clears
 * the same five fields, so bind has to run before the activity touches them.
 */
package com.ixroto.abortion.inwatch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class WatchSetActivity$$ViewBinder<T extends WatchSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is absent from source, so
        // every one of these ids must exist in the layout being bound.
        view = finder.findRequiredView(source, R.id.ll_find_watch, "field 'll_find_watch' and method 'onClick'");
        target.ll_find_watch = finder.castView(view, R.id.ll_find_watch, "field 'll_find_watch'");
        // DebouncingOnClickListener ignores clicks that follow one another too closely, so a fast
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_power, "field 'tv_power'");
        target.tv_power = finder.castView(view, R.id.tv_power, "field 'tv_power'");
        view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
        target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_close_watch only gets a listener and has no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.ll_close_watch, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.ll_find_watch = null;
        target.tv_power = null;
        target.rv_content = null;
        target.tv_title = null;
        target.rl_back = null;
    }
}

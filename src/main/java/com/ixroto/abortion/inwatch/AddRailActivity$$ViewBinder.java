/*
 * Connects AddRailActivity's layout to its fields and clicks. bind looks up each required view in
 * source by id and casts it into the matching field on the target. It also routes debounced clicks
 * on the back area and the save button to the target's onClick, and unbind clears the same fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class AddRailActivity$$ViewBinder<T extends AddRailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        // rl_back is looked up once and used both as a stored field and as a click source for
        // onClick.
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.map_view, "field 'map_view'");
        target.map_view = finder.castView(view, R.id.map_view, "field 'map_view'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
        target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
        view = finder.findRequiredView(source, R.id.sb_range, "field 'sb_range'");
        target.sb_range = finder.castView(view, R.id.sb_range, "field 'sb_range'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
        target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
        view = finder.findRequiredView(source, R.id.tv_radius, "field 'tv_radius'");
        target.tv_radius = finder.castView(view, R.id.tv_radius, "field 'tv_radius'");
        // btn_save has no field on the target and only gets a click listener, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls every field that bind assigned; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.tv_title = null;
        target.rl_back = null;
        target.map_view = null;
        target.tv_address = null;
        target.sb_range = null;
        target.et_name = null;
        target.tv_radius = null;
    }
}

/*
 * Wires the views of SwitchInfoActivity to its fields and click handler. bind looks up each view
 * by resource id, stores the back row and the text views in the target's fields, and gives the
 * back row and the unbind button click listeners that both forward to the target's single onClick,
 * which tells them apart by id. The string passed to findRequiredView names the field or method to
 * report when a view is missing. unbind clears the six stored fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class SwitchInfoActivity$$ViewBinder<T extends SwitchInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
        // The debouncing listener calls doClick and drops a repeated click that arrives before it
        // re-enables itself, so a fast double tap on back reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
        target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
        target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
        view = finder.findRequiredView(source, R.id.tv_msg, "field 'tv_msg'");
        target.tv_msg = finder.castView(view, R.id.tv_msg, "field 'tv_msg'");
        view = finder.findRequiredView(source, R.id.tv_parent, "field 'tv_parent'");
        target.tv_parent = finder.castView(view, R.id.tv_parent, "field 'tv_parent'");
        // The unbind button has no field and only its click is bound, so unbind below does not
        // touch it.
        view = finder.findRequiredView(source, R.id.btn_unbind, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared, and the click listeners stay attached to their
        // views.
        target.tv_title = null;
        target.rl_back = null;
        target.tv_phone = null;
        target.tv_nickname = null;
        target.tv_msg = null;
        target.tv_parent = null;
    }
}

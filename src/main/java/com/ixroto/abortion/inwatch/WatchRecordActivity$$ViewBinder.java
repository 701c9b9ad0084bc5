/*
 * Connects the layout of WatchRecordActivity to the activity. It stores the back row and the title
 * text view in the target's fields, and gives the back row and the four record rows click
 * listeners. Every listener forwards to the target's one onClick, which tells the rows apart by
 * view id. Clicks pass through a debouncing listener, so a fast repeat tap that arrives before it
 * re-enables is dropped. unbind clears only the two stored fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class WatchRecordActivity$$ViewBinder<T extends WatchRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        // The record rows are bound for clicks only and have no field, so the description string
        // names just the method and unbind has nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.rl_sos, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_rail, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_row_power, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_fall, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing these two fields releases the activity's references to the views, while the
        // listeners set in bind stay attached to their views.
        target.rl_back = null;
        target.tv_title = null;
    }
}

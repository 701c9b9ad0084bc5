/*
 * Binds the back row, title, clear button and record list of WatchRecordDescActivity to its
 * fields. Click listeners on back and clear forward to onClick. The clear button's resource id is
 * tv_right_msg, while its field is named tv_delete.
 */
package com.ixroto.abortion.inwatch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class WatchRecordDescActivity$$ViewBinder<T extends WatchRecordDescActivity> implements ButterKnife.ViewBinder<T> {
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
        // The activity's onClick must switch on R.id.tv_right_msg, not on the field name, to
        // handle this button.
        view = finder.findRequiredView(source, R.id.tv_right_msg, "field 'tv_delete' and method 'onClick'");
        target.tv_delete = finder.castView(view, R.id.tv_right_msg, "field 'tv_delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The list view gets no listener; the activity fills its rows through the adapter it sets.
        view = finder.findRequiredView(source, R.id.rv_content, "field 'rv_content'");
        target.rv_content = finder.castView(view, R.id.rv_content, "field 'rv_content'");
    }

    @Override
    public void unbind(T target) {
        // All four fields are cleared, while the two click listeners stay attached.
        target.rl_back = null;
        target.tv_title = null;
        target.tv_delete = null;
        target.rv_content = null;
    }
}

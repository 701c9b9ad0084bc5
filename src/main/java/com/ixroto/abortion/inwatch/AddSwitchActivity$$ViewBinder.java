/*
 * Connects AddSwitchActivity's views to its fields. bind resolves each required view by id and
 * stores the back area, title, done text and IMEI input. It also routes debounced clicks on back,
 * done and the scan button to the target's onClick, and unbind clears the stored fields.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixroto.abortion.R;

public class AddSwitchActivity$$ViewBinder<T extends AddSwitchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
        target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        // tv_right_msg is both a stored field and a click source; its click starts device binding
        // through onClick.
        view = finder.findRequiredView(source, R.id.tv_right_msg, "field 'tv_right_msg' and method 'onClick'");
        target.tv_right_msg = finder.castView(view, R.id.tv_right_msg, "field 'tv_right_msg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.et_imei, "field 'et_imei'");
        target.et_imei = finder.castView(view, R.id.et_imei, "field 'et_imei'");
        // ibtn_sao only gets a listener and has no field on the target, so unbind leaves it alone.
        view = finder.findRequiredView(source, R.id.ibtn_sao, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.rl_back = null;
        target.tv_title = null;
        target.tv_right_msg = null;
        target.et_imei = null;
    }
}

/*
 * Base for content fragments. onCreateView inflates the subclass layout, binds the ButterKnife
 * fields and, under a transparent status bar, pads the actionbar view down. onViewCreated then
 * runs initData followed by initView, so both hooks can use the bound views, and onDestroyView
 * unbinds them. Subclasses may supply their own inflater through createLayoutInflater.
 */
package com.ixroto.abortion.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.StatusBarUtils;

public abstract class BaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null inflater from the hook replaces the one Android passes in; the default hook
        // returns null, so the passed-in inflater is used.
        LayoutInflater layoutInflater = createLayoutInflater(inflater);
        View view;
        if (layoutInflater != null) {
            // With no root passed, the layout's root element gets no layout params from a parent
            // and the view is not attached; the fragment manager attaches the returned view
            // itself.
            view = layoutInflater.inflate(getLayoutId(), null);
        } else {
            view = inflater.inflate(getLayoutId(), null);
        }
        ButterKnife.bind(this, view);
        // Only for a BaseActivity with a transparent status bar: the actionbar is pushed below the status
        // bar. A height of -1 means it is unknown, and the padding is left alone. setPadding also
        // resets the left, right and bottom padding to 0.
        if (mActivity instanceof BaseActivity && ((BaseActivity)mActivity).isStatusBarTransparent()) {
            View actionbar = view.findViewById(R.id.actionbar);
            if (actionbar != null) {
                //改变actionbar的上内边距
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity);
                if (statusBarHeight != -1) {
                    actionbar.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        }
        return view;
    }

    protected LayoutInflater createLayoutInflater(LayoutInflater inflater) {
        return null;
    }

    public abstract int getLayoutId();

    /**
     * Does not call super. The order initData then initView matters to subclasses:
     * ImgRecordFragment creates its list and layout manager in initData before initView uses them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        initView();
    }

    public void initData() {}

    public void initView() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}

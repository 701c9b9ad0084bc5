/*
 * Base for dialog fragments whose content comes from a subclass layout id. onCreateView drops the
 * dialog title, inflates the layout, binds the ButterKnife fields and then calls initViews, and
 * onDestroyView releases the binding.
 */
package com.ixroto.abortion.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.ixroto.abortion.activity.BaseActivity;

public abstract class BaseDialogFragment extends DialogFragment {
    public BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to BaseActivity, so attaching to any other activity throws
        // ClassCastException.
        mActivity = (BaseActivity)getActivity();
    }

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // 隐藏标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutId(), container, true);
        ButterKnife.bind(this , view);
        initViews(view);
        return view;
    }

    /**
     * 初始化控件和设置监听器等
     */
    protected void initViews(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}

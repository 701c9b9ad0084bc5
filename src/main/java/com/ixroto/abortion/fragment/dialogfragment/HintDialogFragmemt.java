/*
 * Shows a yes/no prompt whose text the caller supplies and reports the choice to one
 * OnResultListener. Confirm only reports true and leaves closing to the listener. Cancel reports
 * false and then closes itself.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.fragment.BaseDialogFragment;

public class HintDialogFragmemt extends BaseDialogFragment {
    @Bind(R.id.tv_content)
    TextView tv_content;

    /**
     * Starts as empty text and is copied into tv_content only in initViews, so it must be set
     * before the view is built to appear.
     */
    private String content = "";
    private String title = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * With no listener set, confirm does nothing at all and cancel only closes the dialog.
     */
    private OnResultListener listener;

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hint_dialog;
    }

    @Override
    protected void initViews(View view) {
        // Shows whatever content holds at this point; a later setContent does not update the view.
        tv_content.setText(getContent());
    }

    @OnClick({R.id.tv_confirm, R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onResult(true);
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onResult(false);
                }
                dismiss();
                break;
        }
    }

    public interface OnResultListener {
        void onResult(boolean result);
    }
}

/*
 * Shows the recording popup and switches its icon, volume image and message between three states:
 * recording with a slide-up-to-cancel hint, a release-to-cancel hint with the volume image hidden,
 * and a too-short warning. The views are looked up in show, so the other methods act only while
 * the dialog from show is on screen. dismiss clears the dialog, making later hint or volume calls
 * do nothing until show runs again.
 */
package com.ixroto.abortion.recorder;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroto.abortion.R;

public class RecordDialog {
    private Context context;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private ImageView iconView;
    private ImageView recordView;
    private TextView messageView;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Builds a new builder and inflates a fresh layout on every call, so the view fields
        // always point at the latest dialog.
        builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recorder, null);
        iconView = view.findViewById(R.id.iv_icon);
        recordView = view.findViewById(R.id.iv_record);
        messageView = view.findViewById(R.id.tv_msg);
        builder.setView(view);
        builder.create();
        dialog = builder.show();
    }

    public void showSlideUpHint() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.record);
            messageView.setText("手指上滑，取消发送");
        }
    }

    public void showReleaseHint() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.end_call);
            messageView.setText("松开手指，取消发送");
        }
    }

    public void showTooShortHint() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.video_info_bg);
            messageView.setText("录音时间过短");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setVolumeLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            // Looks up the drawable named volume_ followed by the level, so each level needs a
            // matching resource such as volume_1; getIdentifier returns 0 when none exists.
            int resId = context.getResources().getIdentifier("volume_" + level, "drawable", context.getPackageName());
            recordView.setImageResource(resId);
        }
    }
}

/*
 * Shows image files as thumbnails in two modes. In normal mode a tap opens RecordImgDescActivity
 * with the full file list and the tapped index; in select mode a checkbox appears and taps toggle
 * each FileBean's selected flag, keeping the caller's select-all CheckBox in step. setSelectMode
 * and selectAll change state and rebind every row, and setFiles must be called before layout since
 * getItemCount reads fileList directly.
 */
package com.ixroto.abortion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.RecordImgDescActivity;
import com.ixroto.abortion.helper.StatusBarUtils;
import com.ixroto.abortion.model.FileBean;
import app.log.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgRecordAdapter extends RecyclerView.Adapter<ImgRecordAdapter.ImgItemHolder> {

    private Context context;
    private List<FileBean> fileList;
    private boolean selectMode = false;
    /**
     * Owned by the caller; ticked here when every file becomes selected and unticked whenever one
     * is deselected.
     */
    private CheckBox selectAllBox;


    public ImgRecordAdapter(Context context, CheckBox selectAllBox) {
        this.context = context;
        this.selectAllBox = selectAllBox;
    }


    public void setFiles(List<FileBean> files) {
        this.fileList = files;
        notifyDataSetChanged();

    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();

    }

    /**
     * Sets the same flag on every FileBean and rebinds all rows so each checkbox reflects it; the
     * select-all box itself is left to the caller.
     */
    public void selectAll(boolean selected) {
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public ImgItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImgItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public ImgItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.rv_img_record_item, parent, false);
        return new ImgItemHolder(itemView);
    }

    public void bindItem(final ImgItemHolder holder, final int position) {
        // Thumbnails are loaded at half the screen width by 80 px, e.g. a width of 1080 gives 540
        // by 80.
        final int imgWidth = StatusBarUtils.getScreenWidth(context) / 2;
        final int imgHeight = 80;

        holder.itemView.setTag(position);
        File file = new File(fileList.get(position).getFilePath());
        Glide.with(context).load(file).override(imgWidth, imgHeight).into(holder.imageView);
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a file scans the whole list and ticks selectAllBox only if none is
                    // left unselected, e.g. on picking the third of three; deselecting any file
                    // always unticks it.
                    FileBean fileBean = fileList.get((Integer) holder.itemView.getTag());
                    AppLog.debug("----fileb" + fileBean);
                    if (!fileBean.isSelected()) {
                        holder.checkBox.setChecked(true);
                        fileBean.setSelected(true);
                        boolean allSelected = true;
                        for (int i = 0; i < fileList.size(); i++) {
                            if (!fileList.get(i).isSelected()) {
                                allSelected = false;
                                break;
                            }
                        }
                        if (allSelected) {
                            selectAllBox.setChecked(true);
                        }
                    } else {
                        holder.checkBox.setChecked(false);
                        fileBean.setSelected(false);
                        selectAllBox.setChecked(false);

                    }
                }
            });
            // The checkbox takes the flag of the first file whose path equals this row's, which is
            // the row's own bean when paths are unique; it is restored on every bind because
            // holders are recycled.
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getFilePath().equals(fileList.get((Integer) holder.itemView.getTag()).getFilePath())) {
                    holder.checkBox.setChecked(fileList.get(i).isSelected());
                    break;
                }
            }

        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RecordImgDescActivity.class);
                    // The cast succeeds only if fileList is an ArrayList at runtime, and
                    // putParcelableArrayListExtra needs its FileBeans to be Parcelable.
                    intent.putParcelableArrayListExtra("fileBeenList", (ArrayList<? extends Parcelable>) fileList);
                    intent.putExtra("index", ((Integer) holder.itemView.getTag()).intValue());
                    context.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return fileList.size();
    }

    static class ImgItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        LinearLayout contentContainer;

        ImgItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_choose);
            imageView = itemView.findViewById(R.id.iv_record);
            contentContainer = itemView.findViewById(R.id.ll_content_container);
        }
    }
}

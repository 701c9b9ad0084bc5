/*
 * Lists devices in a RecyclerView, showing name, alias and an online or offline label per row, and
 * reports a tapped row's device to an optional listener. It starts from the list held in
 * AppGlobals.devices, and setDevices swaps in another list and redraws every row. Each bind tags
 * the row with its position, and the click handler reads that tag when the click happens.
 */
package com.ixroto.abortion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DeviceBean;

import java.util.List;

/**
 * RecyclerView的Adapter
 */
public class UserAdapter extends RecyclerView.Adapter {
    private Context context;

    private OnUserClickListener listener;

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Holds the same list object as AppGlobals.devices, not a copy, until setDevices replaces it.
     */
    public UserAdapter(Context context) {
        this.context = context;
        devices = AppGlobals.devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever builds UserViewHolder rows.
        bindDevice((UserViewHolder) holder, position);
    }

    /**
     * 定义item
     */
    public UserViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.rv_user_item, viewGroup, false);
        return new UserViewHolder(v);
    }

    /**
     * 数据与item绑定
     *
     * @param holder item
     * @param i      数据的索引
     */
    public void bindDevice(final UserViewHolder holder, final int i) {
        //拿到每个item的textView然后设置
        holder.itemView.setTag(i);
        holder.id.setText(devices.get(i).getDevice_name());
        // Concatenating with an empty string shows a null alias as the word "null".
        holder.name.setText("" + devices.get(i).getAlias());
        // Only the value 1 counts as online; 0 or any other value shows the grey offline label.
        if (devices.get(i).getIsOnLine() == 1) {
            holder.status.setText("在线");
            holder.status.setTextColor(context.getResources().getColor(R.color.blue_0074ff));
        } else {
            holder.status.setText("离线");
            holder.status.setTextColor(context.getResources().getColor(R.color.black_888888));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Position comes from the tag set on this holder's latest bind, looked up in
                    // whatever list the adapter holds at click time.
                    listener.ondeviceClick(devices.get((Integer) holder.itemView.getTag()));
                }
            }
        });
    }

    /**
     * 获取设备总数
     */
    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * ViewHolder们（即View）
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        //拿到这个Item的控件们
        TextView name;
        TextView id;
        TextView status;

        UserViewHolder(View itemView) {
            super(itemView);
            //初始化控件们
            name = itemView.findViewById(R.id.tv_name);
            id = itemView.findViewById(R.id.tv_id);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    public interface OnUserClickListener {
        void ondeviceClick(DeviceBean device);
    }

    private List<DeviceBean> devices;

}

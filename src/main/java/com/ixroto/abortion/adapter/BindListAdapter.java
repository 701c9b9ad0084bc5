/*
 * Lists bound devices, each row showing alias and device name inside a swipeable SlideDelete with
 * a delete area. Open slides are tracked in openSlides and the static slideOpened flag, both fed
 * by each row's slide listener. closeAllSlides shuts them and runs on a vertical scroll or on a
 * tap on any row while a slide is open. A click on a row's delete area reports its DeviceBean to
 * the registered OnItemClickListener, leaving removal to the caller.
 */
package com.ixroto.abortion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixroto.abortion.R;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.widget.SlideDelete;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindItemHolder> {

    private Context context;

    private final int normalState = 0;
    private final int slidingState = 1;

    // 0 while a slide is open, 1 when none is
    private static int slideOpened = 1;
    private OnItemClickListener itemClickListener;

    /**
     * SlideDelete views that reported onOpened and have not since reported onClosed or been shut
     * by closeAllSlides.
     */
    private List<SlideDelete> openSlides = new ArrayList<>();


    List<DeviceBean> deviceList;

    public BindListAdapter(Context context, RecyclerView mRecycleView) {
        this.context = context;
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a vertical change over 10 px per callback closes slides, e.g. a dy of -12
                // does but a dy of 8 does not.
                if (Math.abs(dy) > 10) {
                    closeAllSlides();
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceBean clickedBean);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }


    /**
     * The list reference is stored as given and every row is rebound; getItemCount and bindItem
     * read it directly, so it must be set before the RecyclerView lays out.
     */
    public void setDevices(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();

    }


    @Override
    public BindItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BindItemHolder holder, int position) {

        bindItem(holder, position);
    }

    public BindItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.rv_msg_record_item, parent, false);
        return new BindItemHolder(itemView);
    }

    public void bindItem(final BindItemHolder holder, int position) {
        final DeviceBean bean = deviceList.get(position);
        holder.titleView.setText(bean.getAlias() + "");

        holder.contentView.setText(bean.getDevice_name());

        // Listeners read the position from this tag at click time rather than capturing it, so a
        // recycled holder reports the row it is currently bound to.
        holder.itemView.setTag(position);

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(deviceList.get((Integer) holder.itemView.getTag()));
                }

            }
        });
        holder.slideDelete.setOnSlideDeleteListener(null);
        holder.slideDelete.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Horizontal travel over 5 px between down and up, e.g. 100 to 120, returns false
                // so the slide widget handles it as a swipe; a shorter one, e.g. 100 to 103, is
                // treated as a tap.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = motionEvent.getX();
                        if (Math.abs(downX - upX) > 5) {
                            return false;
                        } else {
                            // a tap closes an open slide and is always consumed
                            if (slideOpened == 0) {
                                closeAllSlides();
                                slideOpened = 1;
                            }
                            return true;
                        }

                }
                return false;
            }
        });
        holder.slideDelete.setOnSlideDeleteListener(new SlideDelete.OnSlideDeleteListener() {
            @Override
            public void onOpened(SlideDelete view) {
                // slideOpened is one shared flag, so closing any single slide sets it back to 1
                // even while others remain in openSlides.
                slideOpened = 0;
                openSlides.add(view);
            }

            @Override
            public void onClosed(SlideDelete view) {
                slideOpened = 1;
                openSlides.remove(view);
            }
        });
    }


    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Each recorded slide is told to close and the list is emptied afterwards in one step;
     * slideOpened is not touched here, so callers that need it reset do so themselves, as the tap
     * path does.
     */
    public void closeAllSlides() {
        ListIterator<SlideDelete> listIterator = openSlides.listIterator();
        while (listIterator.hasNext()) {
            SlideDelete next = listIterator.next();
            next.setOpen(false);
        }
        openSlides.clear();
    }

    static class BindItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        SlideDelete slideDelete;
        FrameLayout deleteLayout;

        BindItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            slideDelete = itemView.findViewById(R.id.my_slide_delete);
            deleteLayout = itemView.findViewById(R.id.fl_delete);
        }
    }
}

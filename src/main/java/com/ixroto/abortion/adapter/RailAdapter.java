/*
 * Lists geofences as swipeable rows showing name, description and radius, each inside a
 * SlideDelete that slides open to reveal a delete button. A delete click goes to onFenceClick with
 * the row's position and fence; a tap goes to onFenceSelected, unless a row is open, when it only
 * closes the open rows. Open rows are tracked in openedItems through each row's slide listener and
 * also close on vertical scroll steps above 10 pixels. setFences must run before the first layout,
 * since getItemCount reads the list directly.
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

import cn.garlefen.inwatch.bean.FenceData;

import com.ixroto.abortion.R;
import com.ixroto.abortion.widget.SlideDelete;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * RecyclerView的Adapter
 */
public class RailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Static, so all RailAdapter instances share one swipe state, kept apart from
     * MsgRecordAdapter's field of the same name.
     */
    private static int swipeState = 1;//SlideDelete状态 0：开启 1：关闭

    private final int stateOpened = 0;//打开状态
    private final int stateClosed = 1;//关闭状态
    /**
     * 所有打开的Item
     */
    private List<SlideDelete> openedItems = new ArrayList<>();

    /**
     * May stay null; then neither delete clicks nor taps report anything.
     */
    private OnRailClickListener listener;


    public void setListener(OnRailClickListener listener) {
        this.listener = listener;
    }

    public void setFences(List<FenceData> fences) {
        this.fences = fences;
        notifyDataSetChanged();
    }

    public RailAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        //RecyclerView监听滚动事件，滚动的时候关闭所有开着的Item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A step of 15 pixels in either direction closes open rows; one of 10 or less does
                // not.
                if (Math.abs(dy) > 10) {
                    //关闭所有开着的
                    closeOpenedItems();
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFence((RailViewHolder) holder, position);
    }

    /**
     * 定义item
     */
    public RailViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rv_rail_item, viewGroup, false);
        return new RailViewHolder(v);
    }

    /**
     * 数据与item绑定
     *
     * @param holder item
     * @param i      数据的索引
     */
    public void bindFence(final RailViewHolder holder, final int i) {
        //拿到每个item的textView然后设置
        holder.name.setText("" + fences.get(i).getName());
        // Concatenating with an empty string shows a null name or description as the word "null".
        holder.address.setText("" + fences.get(i).getDescription());
        // E.g. an extra of 200 reads 半径200M; the value is shown as it is, with no unit conversion.
        holder.radius.setText("半径" + fences.get(i).getExtra() + "M");

        //给每个item打上它的位置作为标签
        holder.itemView.setTag(i);
        // The position comes from the tag at click time, so a recycled row passes its current
        // index together with the fence stored there.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    //获取position
                    listener.onFenceClick(view, (Integer) holder.itemView.getTag(), fences.get((Integer) holder.itemView.getTag()));
                }
            }
        });

        holder.slideDelete.setOnSlideDeleteListener(null);
        //这个触摸监听是给SlideDelete使用的
        //手指抬起时如果和手指按下时的X相差在5个像素之内，就模拟一个点击
        holder.slideDelete.setOnTouchListener(new View.OnTouchListener() {
            float downX = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float nowX = motionEvent.getX();
                        // A lift within 5 pixels of the press is a tap: down at 50 and up at 53 is
                        // a tap, up at 56 is not.
                        if (Math.abs(downX - nowX) <= 5) {
                            // While the state is open, a tap only closes all open rows and resets
                            // the state; it does not select the fence.
                            if (swipeState == stateOpened) {//如果删除页面打开，则关闭
                                closeOpenedItems();
                                swipeState = stateClosed;
                            } else {
                                if (listener != null) {
                                    //获取position
                                    listener.onFenceSelected(view, fences.get((Integer) holder.itemView.getTag()));
                                }
                            }
                            // Consuming only the tap's up event leaves down and drag events to the
                            // view's own touch handling.
                            return true;
                        }
                }
                return false;
            }
        });

        // These callbacks keep swipeState and openedItems in step with the open and close events
        // SlideDelete reports.
        holder.slideDelete.setOnSlideDeleteListener(new SlideDelete.OnSlideDeleteListener() {
            @Override
            public void onOpened(SlideDelete slideDelete) {
                swipeState = stateOpened;
                openedItems.add(slideDelete);
            }

            @Override
            public void onClosed(SlideDelete slideDelete) {
                swipeState = stateClosed;
                openedItems.remove(slideDelete);
            }
        });
    }

    /**
     * 关闭所有打开的Item
     */
    public void closeOpenedItems() {
        ListIterator<SlideDelete> iterator = openedItems.listIterator();
        while (iterator.hasNext()) {
            iterator.next().setOpen(false);
        }
        // Clearing afterwards empties the list even if setOpen fires no onClosed callback.
        openedItems.clear();
    }

    /**
     * 获取围栏总数
     */
    @Override
    public int getItemCount() {
        return fences.size();
    }

    /**
     * ViewHolder们（即View）
     */
    static class RailViewHolder extends RecyclerView.ViewHolder {
        //拿到这个Item的控件们
        TextView name;
        TextView address;
        TextView radius;
        SlideDelete slideDelete;
        FrameLayout deleteButton;

        RailViewHolder(View itemView) {
            super(itemView);
            //初始化控件们
            name = itemView.findViewById(R.id.tv_name);
            address = itemView.findViewById(R.id.tv_address);
            radius = itemView.findViewById(R.id.tv_radius);
            slideDelete = itemView.findViewById(R.id.my_slide_delete);
            deleteButton = itemView.findViewById(R.id.fl_delete);
        }
    }

    public interface OnRailClickListener {
        /**
         * position is the index the row was last bound to, read from its tag.
         */
        void onFenceClick(View v, int position, FenceData fence);

        void onFenceSelected(View v, FenceData fence);
    }

    private List<FenceData> fences;

}

/*
 * Shows message records as rows wrapped in a SlideDelete that slides open to reveal a delete
 * button, whose click hands the row's record to an optional OnRecordClickListener. Each row's
 * slide listener adds opened rows to openedItems, and closeOpenedItems shuts them all on a
 * vertical scroll step above 10 pixels or on a tap while the swipe state is open. setRecords must
 * run before the first layout, because getItemCount reads the list directly.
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
import com.ixroto.abortion.model.MsgRecord;
import com.ixroto.abortion.widget.SlideDelete;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * RecyclerView的Adapter
 */
public class MsgRecordAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Static, so every MsgRecordAdapter instance shares one value; slide callbacks and the tap
     * handler write it with the two constants below.
     */
    private static int swipeState = 1;//SlideDelete状态 0：开启 1：关闭

    private final int stateOpened = 0;//打开状态
    private final int stateClosed = 1;//关闭状态
    /**
     * 所有打开的Item
     */
    private List<SlideDelete> openedItems = new ArrayList<>();

    /**
     * May stay null, and then delete clicks do nothing.
     */
    private OnRecordClickListener clickListener;

    public void setOnRecordClickListener(OnRecordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRecords(List<MsgRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public MsgRecordAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        //RecyclerView监听滚动事件，滚动的时候关闭所有开着的Item
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is this callback's scroll step, so a step of 12 or -12 pixels closes rows
                // while steps of 8 do not.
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
        // The cast holds because createItemHolder builds only MsgRecordViewHolder rows.
        bindRecord((MsgRecordViewHolder) holder, position);
    }

    /**
     * 定义item
     */
    public MsgRecordViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.rv_msg_record_item, viewGroup, false);
        return new MsgRecordViewHolder(v);
    }

    /**
     * 数据与item绑定
     * @param holder item
     * @param i 数据的索引
     */
    public void bindRecord(final MsgRecordViewHolder holder, final int i) {
        //获取第i条记录
        MsgRecord record = records.get(i);
        //拿到每个item的textView然后设置
        holder.title.setText(record.getTitle());
        holder.content.setText(record.getMsg());

        //给每个item打上它的位置作为标签
        holder.itemView.setTag(i);
        // The tag is rewritten on every bind, so a recycled holder reports its current position,
        // and the record is read from the list at click time.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    //获取position
                    clickListener.onRecordClick(records.get((Integer) holder.itemView.getTag()));
                }
            }
        });

        holder.slideDelete.setOnSlideDeleteListener(null);
        //这个触摸监听是给SlideDelete使用的
        //手指抬起时如果和手指按下时的X相差在5个像素之内，且删除按钮是打开的，就把它关闭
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
                        // A lift within 5 pixels of the press counts as a tap, e.g. down at 100
                        // and up at 104; up at 106 is left as a drag.
                        if (Math.abs(downX - nowX) <= 5) {
                            // The tap closes every open row, not only this one, and does nothing
                            // else when the state is closed.
                            if (swipeState == stateOpened) {//如果删除页面打开，则关闭
                                closeOpenedItems();
                                swipeState = stateClosed;
                            }
                            // Only a tap's up event is consumed; down and drag events return false
                            // so the view's own touch handling still gets them.
                            return true;
                        }
                }
                return false;
            }
        });

        // These callbacks keep swipeState and openedItems in step with what SlideDelete reports.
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
        // Clearing after the loop empties the list even if setOpen triggers no onClosed callback.
        openedItems.clear();
    }

    /**
     * ViewHolder们（即View）
     */
    static class MsgRecordViewHolder extends RecyclerView.ViewHolder {
        //拿到这个Item的控件们
        TextView title;
        TextView content;
        SlideDelete slideDelete;
        FrameLayout deleteButton;

        MsgRecordViewHolder(View itemView) {
            super(itemView);
            //初始化控件们
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            slideDelete=itemView.findViewById(R.id.my_slide_delete);
            deleteButton = itemView.findViewById(R.id.fl_delete);
        }
    }

    public interface OnRecordClickListener {
        void onRecordClick(MsgRecord record);
    }

    /**
     * 获取记录总数
     */
    @Override
    public int getItemCount() {
        return records.size();
    }

    List<MsgRecord> records;

}

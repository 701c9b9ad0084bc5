/*
 * Draws a list of strings as a wheel and turns it by touch. A drag builds up in dragOffset, which
 * shifts every drawn item. Each full row of drag moves selected by one. On release the rest is
 * rounded to the nearest row and cleared, so the wheel always settles on a whole row.
 */
package com.ixroto.abortion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item sits in the middle row, two more show above and
 * below it, and dragging up or down turns the wheel by whole rows.
 */
public class MyWheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40dp in pixels: at density 2, for example, a row is 80px and the default wheel is 400px
     * tall.
     */
    private final int rowHeight;
    private int selected;
    private float lastY;
    /**
     * Drag not yet turned into whole rows, kept within one row height between move events.
     */
    private float dragOffset;

    public MyWheelView(Context context) {
        super(context);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selected = 0;
        invalidate();
    }

    /**
     * The index of the item in the middle row, or -1 when the wheel is empty.
     */
    public int getSelectedIndex() {
        return items.isEmpty() ? -1 : selected;
    }

    /**
     * The wheel keeps the height of its rows unless its parent fixes one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : rowHeight * VISIBLE_ROWS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            // Each item sits as many rows from the selected one as its index differs, plus the
            // drag. With 80px rows in a 400px view, the item two below lands at 360 and the item
            // three below at 440.
            float y = centerY + (i - selected) * rowHeight + dragOffset;
            // Items farther than half the height from the center are skipped: 440 is 240 away,
            // past 200.
            if (Math.abs(y - centerY) > getHeight() / 2f) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centers the glyphs on y, since ascent is
            // negative.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // The cast cuts toward zero. Dragging down 100px with 80px rows gives 1, turns
                // back one item and leaves 20px. Dragging up 100px gives -1 and turns forward one
                // item.
                int rows = (int) (dragOffset / rowHeight);
                if (rows != 0) {
                    turn(-rows);
                    dragOffset -= rows * rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A leftover of 50px rounds to one more row; a leftover of 20px rounds to none.
                turn(-Math.round(dragOffset / rowHeight));
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void turn(int rows) {
        if (!items.isEmpty()) {
            // Clamped to the list's ends. The drag is still reduced by whole rows, so pulling past
            // an end does not pile up offset.
            selected = Math.max(0, Math.min(items.size() - 1, selected + rows));
        }
    }
}

/*
 * Lays out its first child over its full width and its second child just past the right edge, then
 * reveals the second child by scrolling the group itself. onInterceptTouchEvent takes horizontal
 * drags beyond the touch slop away from the children, and onTouchEvent follows them. On release,
 * setOpen animates with the Scroller to fully open or fully closed, and computeScroll applies each
 * animation step. open holds the target state, which onLayout restores after a relayout.
 */
package com.ixroto.abortion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose second child, the delete button, lies
 * to the right of it: swiping left reveals the button, swiping right hides it. A swipe that ends
 * past half the button's width opens the row. The listener hears of the swipes that open or
 * close the row; setOpen moves it without telling the listener.
 */
public class SlideDelete extends ViewGroup {

    public interface OnSlideDeleteListener {
        void onOpened(SlideDelete slideDelete);

        void onClosed(SlideDelete slideDelete);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private OnSlideDeleteListener listener;
    /**
     * The state the row is heading to or already at; it is set before its animation finishes.
     */
    private boolean open;
    private boolean dragging;
    private float downX;
    private float lastX;

    public SlideDelete(Context context) {
        this(context, null);
    }

    public SlideDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDeleteListener(OnSlideDeleteListener listener) {
        this.listener = listener;
    }

    public void setOpen(boolean open) {
        this.open = open;
        // Starting from the current scroll lets a row released midway animate only the rest of the
        // way.
        int target = open ? deleteWidth() : 0;
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
        invalidate();
    }

    private int deleteWidth() {
        // 0 without a second child, so such a row neither opens nor scrolls.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The content is forced to the row's width; the button uses its own layout width,
            // capped at the row's width.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            // The button starts at the row's right edge, out of sight until the group scrolls by
            // its width.
            getChildAt(1).layout(width, 0, width + deleteWidth(), height);
        }
        // Skipped during a drag or an animation, so a relayout does not snap the row and cut them
        // short.
        if (!dragging && scroller.isFinished()) {
            scrollTo(open ? deleteWidth() : 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point is checked; once it passes the
                // slop, the gesture is taken from the children.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // lastX restarts here so the first followed move does not jump by the slop.
                    lastX = ev.getX();
                    keepTouches();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Returning true keeps the move and up events coming when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    keepTouches();
                }
                if (dragging) {
                    // Moving left makes lastX minus x positive and scrolls the row further open;
                    // the result is clamped between 0 and the button width.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(deleteWidth(), x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean wasOpen = open;
                    // A release past half the button opens the row: with a 160px button, a release
                    // at 90px opens it and one at 70px closes it.
                    setOpen(getScrollX() > deleteWidth() / 2);
                    // setOpen has already updated open, so comparing it with the earlier value
                    // tells a real change from a swipe that ended where it began.
                    if (listener != null && open != wasOpen) {
                        if (open) {
                            listener.onOpened(this);
                        } else {
                            listener.onClosed(this);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Keeps the list around the row from taking over a horizontal swipe. */
    private void keepTouches() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate asks for the next frame, which calls this method again until the
            // scroller finishes.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}

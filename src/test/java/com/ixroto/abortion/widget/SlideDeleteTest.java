/*
 * Drives a SlideDelete row with synthetic touches under Robolectric and checks where its scroll
 * comes to rest and which listener calls fire. Every swipe is a down, two moves and an up at y 30,
 * followed by settle, which lets posted work and any scroll animation finish before getScrollX is
 * read. The listener fills the heard list, and the list is checked only at the end, so it must
 * hold the events of the whole test.
 */
package com.ixroto.abortion.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideDeleteTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void aLongSwipeOpensTheRowAShortOneSpringsBackAndSetOpenClosesQuietly() {
        SlideDelete row = new SlideDelete(RuntimeEnvironment.getApplication());
        row.addView(new TextView(row.getContext()));
        // The second child's 100 px width is the scroll the asserts expect for a fully open row.
        row.addView(new FrameLayout(row.getContext()), new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        row.setOnSlideDeleteListener(new SlideDelete.OnSlideDeleteListener() {
            public void onOpened(SlideDelete s) {
                heard.add("opened");
            }

            public void onClosed(SlideDelete s) {
                heard.add("closed");
            }
        });
        // The row is never attached to a window, so it is measured and laid out by hand to give
        // the children their sizes before any touch arrives.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 60);

        swipe(row, 300, 230);   // 70 of the button's 100 px: open
        assertEquals(100, row.getScrollX());
        swipe(row, 200, 240);   // back by 40: still more than half shown, stays open
        assertEquals(100, row.getScrollX());
        row.setOpen(false);
        settle(row);
        assertEquals(0, row.getScrollX());
        swipe(row, 300, 270);   // 30 px: springs back
        assertEquals(0, row.getScrollX());
        // A single entry shows that neither the second swipe, nor the close through
        // setOpen(false), nor the short swipe fired onClosed or a second onOpened.
        assertEquals(1, heard.size());
        assertEquals("opened", heard.get(0));
    }

    private static void swipe(SlideDelete row, float from, float to) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 30, 0));
        // The halfway move lands at 265 for the 300 to 230 swipe, so the row gets two moves before
        // the up.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, to, 30, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, to, 30, 0));
        settle(row);
    }

    private static void settle(SlideDelete row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Nothing draws the detached row, so computeScroll, normally run by a draw pass, is called
        // here once the main looper's clock has moved 300 ms.
        row.computeScroll();
    }
}

/*
 * Checks the guide pager: three pages, one indicator dot per page, and a moving dot whose left
 * margin follows the current page. The start button shows only on the last page, and pressing it
 * opens login and finishes the guide.
 */
package com.ixroto.abortion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixroto.abortion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Test
    public void pagesHaveADotEachAndTheLastPageStartsLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_point_container);
        View dot = guide.findViewById(R.id.iv_dot_pressed);
        View start = guide.findViewById(R.id.ibtn_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The spacing is measured from the laid-out dots rather than fixed, so page 2 expects a
        // margin of 2 × spacing, for example 40 when the dots sit 20 pixels apart.
        int spacing = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(spacing > 0);

        for (int page = 1; page < 3; page++) {
            assertEquals(View.GONE, start.getVisibility());
            pager.setCurrentItem(page, false);
            // Idling the main looper runs posted main-thread work before the margin is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page * spacing, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        // Going back to page 1 hides the button again, so visibility follows the current page and
        // not whether the last page was ever reached.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2, false);
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}

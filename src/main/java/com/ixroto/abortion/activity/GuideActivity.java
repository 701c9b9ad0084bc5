/*
 * Shows a full-screen, swipeable intro of three images, with a row of dots and a separate
 * highlight dot that slides along the row as the user swipes. initView builds one page and one dot
 * per image, hands the pages to the pager adapter, and measures the spacing between dots after the
 * first layout pass. The page listener uses that spacing to move the highlight, and it fades the
 * start button in only on the last page. Tapping the start button opens LoginActivity and closes
 * this screen.
 */
package com.ixroto.abortion.activity;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.vp_guide)
    ViewPager vp_guide;
    @Bind(R.id.ll_point_container)
    LinearLayout ll_point_container;
    @Bind(R.id.iv_dot_pressed)
    ImageView iv_dot_pressed;
    @Bind(R.id.ibtn_start)
    ImageButton ibtn_start;

    /**
     * One page and one dot are built per entry, and the last index decides when the start button
     * appears.
     */
    private int[] imageResIds = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private List<ImageView> pageViews;
    /**
     * Pixel distance between the left edges of the first two dots; it stays 0 until the layout
     * callback sets it, so the highlight cannot move before then.
     */
    private int dotSpacing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {

        pageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageResIds.length; i++) {
            //初始化加载的图片
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(imageResIds[i]);
            pageViews.add(iv);
            //初始化默认的小圆点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.dot_default);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only dots after the first get a 10-pixel left gap, so the row starts flush with its
            // container.
            if (i > 0) {
                params.leftMargin = 10;
            }
            point.setLayoutParams(params);
            ll_point_container.addView(point);
        }

        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.setImages(pageViews);
        vp_guide.setAdapter(pagerAdapter);
        vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Example: with dotSpacing 30, swiping halfway out of page 1 (position 1, offset
                // 0.5) gives an offset of 15, so the margin is 30 + 15 = 45, midway between the
                // second and third dots.
                int offset = (int) (dotSpacing * positionOffset);
                int leftmargin = dotSpacing * position + offset;
                // The cast requires the highlight dot to sit in a RelativeLayout, where its left
                // margin alone sets its horizontal place.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_dot_pressed.getLayoutParams();
                params.leftMargin = leftmargin;
                iv_dot_pressed.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page fades the button in over 500 ms; any other page fades it
                // out.
                if (position == imageResIds.length - 1) {
                    ibtn_start.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(ibtn_start, "alpha", 0, 1).setDuration(500);
                    anim.start();
                } else {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(ibtn_start, "alpha", 1, 0).setDuration(500);
                    anim.start();
                    // The button is hidden as soon as the fade-out starts, so it also stops taking
                    // clicks at once.
                    ibtn_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_dot_pressed.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the spacing is
                        // measured only once.
                        iv_dot_pressed.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // Child positions are known only after layout, which is why this runs
                        // here; it needs at least two dots, and the three images provide three.
                        dotSpacing = ll_point_container.getChildAt(1)
                                .getLeft()
                                - ll_point_container.getChildAt(0).getLeft();
                    }
                });

    }

    @OnClick(R.id.ibtn_start)
    public void onClick() {
        // finish closes the guide, so Back from the login screen does not return to it.
        openActivity(LoginActivity.class);
        finish();
    }
}

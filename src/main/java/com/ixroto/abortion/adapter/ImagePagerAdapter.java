/*
 * Pages a ViewPager through a caller-supplied list of ImageViews, using each view itself as its
 * page key: addPage attaches it and returns it, and isViewFromObject compares by identity.
 */
package com.ixroto.abortion.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPage(container, position);
    }

    /**
     * Must run before the pager first asks getCount, which dereferences the list.
     */
    public void setImages(List<ImageView> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A view can have only one parent, so it must be removed here before addPage attaches the same
     * ImageView again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除当前索引的view
        container.removeView(images.get(position));
    }

    public ImageView addPage(ViewGroup container, int position) {
        ImageView img = images.get(position);
        // 在viewPager中添加view
        container.addView(img);
        return img;
    }
}

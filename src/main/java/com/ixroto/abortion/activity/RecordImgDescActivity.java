/*
 * Shows a list of image files as swipeable, zoomable pages, opening on a chosen page. initView
 * reads the file list and the start index from the launching intent, installs PhotoPagerAdapter on
 * the pager, then jumps to that index. The adapter reads the activity's fileList both for its page
 * count and for each page's image path, so the list has to be set before the adapter is attached.
 */
package com.ixroto.abortion.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import app.log.AppLog;

import com.ixroto.abortion.R;
import com.ixroto.abortion.model.FileBean;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RecordImgDescActivity extends BaseActivity {
    @Bind(R.id.vp_content)
    ViewPager vp_content;
    private List<FileBean> fileList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_img_desc;
    }

    @Override
    protected void initView() {
        String filePath = getIntent().getStringExtra("file_path");
        // This has to be non-null, because getCount calls size() on it as soon as the adapter is
        // set on the next lines.
        fileList = getIntent().getParcelableArrayListExtra("fileBeenList");
        // Falls back to the first page when the intent carries no "index" extra.
        int index=getIntent().getIntExtra("index",0);
        AppLog.debug("--------->"+index);
        vp_content.setAdapter(new PhotoPagerAdapter());
        // Keeps up to three pages on each side of the current one alive, so swiping within that
        // range reuses pages instead of decoding the file again.
        vp_content.setOffscreenPageLimit(3);
        vp_content.setCurrentItem(index);
    }

    /**
     * isViewFromObject can compare by identity because instantiateItem returns the PhotoView
     * itself as the page key.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        private List<PhotoView> photoViews = new ArrayList<>();

        PhotoPagerAdapter() {
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            // Decodes the whole file at this position; createFromPath returns null when the file
            // cannot be decoded, and the page is then shown empty.
            Drawable drawable = Drawable.createFromPath(fileList.get(position).getFilePath());
            photoView.setImageDrawable(drawable);
            // Refreshes the attacher after the drawable is set, so its zoom and scaling match the
            // new image size.
            attacher.update();
            container.addView(photoView);
            photoViews.add(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the same PhotoView that instantiateItem added, so removing it detaches
            // exactly that page.
            container.removeView((View) object);
            photoViews.remove(object);
        }
    }
}

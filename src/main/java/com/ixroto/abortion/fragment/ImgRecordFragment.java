/*
 * Shows the .jpg and .png files of a temp directory on external storage as a two-column grid and
 * lets the user select and delete them. initData creates the list and the grid manager; initView
 * creates the adapter, fills the list from disk and hands it to the adapter. The click handler
 * switches between a normal header and a selection header with a delete bar, and deleting and
 * pull-to-refresh both return to normal mode. The files list is the state shared by loading,
 * deleting and refreshing.
 */
package com.ixroto.abortion.fragment;

import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.ImgRecordAdapter;
import com.ixroto.abortion.model.FileBean;

import app.log.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImgRecordFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.rl_header1)
    RelativeLayout rl_header1;
    @Bind(R.id.rl_header2)
    RelativeLayout rl_header2;
    @Bind(R.id.cb_choose_all)
    CheckBox cb_choose_all;
    @Bind(R.id.fl_delete_container)
    FrameLayout fl_delete_container;
    @Bind(R.id.srl_refresh)
    SwipeRefreshLayout srl_refresh;
    private ImgRecordAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds one FileBean per image, each starting unselected; set to null in onDestroy.
     */
    public List<FileBean> files;
    private File tempDir;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_img_record;
    }

    @Override
    public void initData() {
        files = new ArrayList<>();
        layoutManager = new GridLayoutManager(mActivity, 2);
        rv_content.setLayoutManager(layoutManager);
    }

    @Override
    public void initView() {
        tempDir = new File(Environment.getExternalStorageDirectory(), "temp");
        adapter = new ImgRecordAdapter(mActivity, cb_choose_all);
        rv_content.setAdapter(adapter);
        loadImages();
        adapter.setFiles(files);
        srl_refresh.setOnRefreshListener(this);
    }

    private void loadImages() {
        // mkdirs creates the directory on first use, including missing parents. Its result is not
        // checked, and list() then returns null if the directory still does not exist.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        if (tempDir.list() != null && tempDir.list().length != 0) {
            // The header is shown when the directory has any entry, even if none of them is an
            // image: a directory with a.jpg and notes.txt shows the header and adds one bean.
            rl_header1.setVisibility(View.VISIBLE);

            for (int f = 0; f < tempDir.list().length; f++) {
                FileBean bean = new FileBean();
                String path = tempDir.getAbsolutePath() + File.separator + tempDir.list()[f];
                // The suffix test is case-sensitive, so photo.JPG is skipped.
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    bean.setFilePath(path);
                    bean.setSelected(false);
                    files.add(bean);
                }
            }
        } else {
            rl_header1.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_choose_more, R.id.tv_completed, R.id.rl_choose_all, R.id.ibtn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_more:
                fl_delete_container.setVisibility(View.VISIBLE);
                rl_header1.setVisibility(View.GONE);
                rl_header2.setVisibility(View.VISIBLE);
                adapter.setSelectMode(true);
                break;
            case R.id.tv_completed:
                fl_delete_container.setVisibility(View.GONE);
                rl_header1.setVisibility(View.VISIBLE);
                rl_header2.setVisibility(View.GONE);
                adapter.setSelectMode(false);
                // Leaving selection mode also clears every selection and the choose-all box, so
                // the next selection starts empty.
                adapter.selectAll(false);
                cb_choose_all.setChecked(false);
                break;
            case R.id.rl_choose_all:
                // The row toggles the checkbox and the adapter's selection together, keeping the
                // two in step.
                if (cb_choose_all.isChecked()) {
                    cb_choose_all.setChecked(false);
                    adapter.selectAll(false);
                } else {
                    cb_choose_all.setChecked(true);
                    adapter.selectAll(true);
                }
                break;
            case R.id.ibtn_delete:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onRefresh() {
        fl_delete_container.setVisibility(View.GONE);
        // This header state is taken from the list before it is reloaded; loadImages below sets
        // rl_header1 again from the directory contents.
        if (files.size() > 0) {
            rl_header1.setVisibility(View.VISIBLE);
        } else {
            rl_header1.setVisibility(View.GONE);
        }
        rl_header2.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        files.clear();
        loadImages();
        srl_refresh.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        files = null;
    }

    private void deleteSelected() {
        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // list. A bean is removed only when File.delete succeeds, so a failed deletion leaves its
        // image in the list.
        Iterator<FileBean> iterator = files.iterator();
        while (iterator.hasNext()) {
            FileBean bean = iterator.next();
            if (bean.isSelected()) {
                AppLog.debug("----删除：" + bean.getFilePath());
                File file = new File(bean.getFilePath());
                if (file.delete()) {
                    iterator.remove();
                }
            }
        }

        // Afterwards the screen returns to normal mode, with the header shown only if images
        // remain.
        fl_delete_container.setVisibility(View.GONE);
        if (files.size() > 0) {
            rl_header1.setVisibility(View.VISIBLE);
        } else {
            rl_header1.setVisibility(View.GONE);
        }
        rl_header2.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        cb_choose_all.setChecked(false);
    }
}

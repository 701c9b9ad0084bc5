/*
 * Keeps one list of message records that the adapter is given in initData; every later step
 * changes that list in place and then calls notifyDataSetChanged. The first load queries the
 * database on a worker thread and posts the result through a Handler, while pull-to-refresh
 * queries again on the calling thread. Deleting one row and clearing all both update the database
 * first, then the list and the header. The header is shown only while the list is non-empty.
 */
package com.ixroto.abortion.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.MsgRecordAdapter;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.model.MsgRecord;
import com.ixroto.abortion.model.MsgRecordDao;

import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored message records, newest first, deletes one from its row's delete button, and
 * can clear them all after the user confirms.
 */
public class MsgRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.srl_refresh)
    SwipeRefreshLayout srl_refresh;
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.rl_header)
    RelativeLayout rl_header;
    private MsgRecordAdapter adapter;
    private List<MsgRecord> records;
    private ProgressDialog progressDialog;
    /**
     * Created when the fragment is constructed, so posted runnables run on that thread's looper,
     * normally the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_record;
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rv_content.setLayoutManager(manager);
        records = new ArrayList<>();
        adapter = new MsgRecordAdapter(mActivity,rv_content);
        rv_content.setAdapter(adapter);
        // The adapter gets the list while it is still empty. initView and onRefresh fill this same
        // object, so records must not be reassigned.
        adapter.setRecords(records);
        adapter.setOnRecordClickListener(new MsgRecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(MsgRecord record) {
                // The table has no key: the one row with this record's values is deleted.
                DatabaseManager.getDaoSession().getDatabase().execSQL("DELETE FROM MSG_RECORD WHERE rowid IN "
                        + "(SELECT rowid FROM MSG_RECORD WHERE TIME = ? AND TITLE IS ? AND MSG IS ? AND EXTRAS IS ? LIMIT 1)",
                        new Object[]{record.getTime(), record.getTitle(), record.getMsg(), record.getExtras()});
                // The list changes only after the SQL statement returns; if execSQL throws, the
                // record stays on screen.
                records.remove(record);
                adapter.closeOpenedItems();
                adapter.notifyDataSetChanged();
                if (records.size() == 0) {
                    rl_header.setVisibility(View.GONE);
                }
            }
        });
        srl_refresh.setOnRefreshListener(this);
    }

    @Override
    public void initView() {
        // The query runs off the main thread. The list and views are only touched inside the
        // posted runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MsgRecord> msgRecords = queryMsgRecords();
                AppLog.debug("---------msg" + msgRecords);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the query threw SQLiteException. A null result and
                        // an empty one both leave the list unchanged.
                        if (msgRecords != null && msgRecords.size() != 0) {
                            records.addAll(msgRecords);
                        }
                        if (records == null || records.size() == 0) {
                            rl_header.setVisibility(View.GONE);
                        } else {
                            rl_header.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Static and free of fragment state, so it can run on the worker thread. Returns null when
     * SQLiteException is thrown, otherwise all records with the largest Time first; for example,
     * times 30, 10, 20 come back as 30, 20, 10.
     */
    public static List<MsgRecord> queryMsgRecords() {
        List<MsgRecord> records = null;
        try {
            records = DatabaseManager.getDaoSession().getMsgRecordDao()
                    .queryBuilder().orderDesc(MsgRecordDao.Properties.Time).list();
        } catch (SQLiteException e) {
        }
        return records;
    }

    @Override
    public void onRefresh() {
        // Unlike initView, this query runs on the thread that calls onRefresh and blocks it until
        // the rows are read.
        records.clear();
        List<MsgRecord> msgRecords = queryMsgRecords();
        if (msgRecords != null) {
            records.addAll(msgRecords);
        }
        if (records == null || records.size() == 0) {
            rl_header.setVisibility(View.GONE);
        } else {
            rl_header.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Stops the refresh spinner once the list is rebuilt.
        srl_refresh.setRefreshing(false);
    }

    @OnClick(R.id.tv_clear)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                final HintDialogFragmemt dialog = new HintDialogFragmemt();
                dialog.setContent("确定清空消息记录？");
                dialog.setListener(new HintDialogFragmemt.OnResultListener() {
                    @Override
                    public void onResult(boolean isOk) {
                        // Only a confirmed result dismisses the dialog and clears the records;
                        // when isOk is false, this listener does nothing.
                        if (isOk) {
                            dialog.dismiss();
                            clearRecords();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "HintDialogFragmemt");
                break;
        }
    }

    private void clearRecords() {
        // The progress dialog is shown and dismissed within this one call, with deleteAll running
        // in between on the same thread.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.show();

        DatabaseManager.getDaoSession().getMsgRecordDao().deleteAll();
        progressDialog.dismiss();
        rl_header.setVisibility(View.GONE);
        records.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing, so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

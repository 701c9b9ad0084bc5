/*
 * Lists the stored records of one type for the current watch and lets the user clear them.
 * initView reads the "type" extra, queries the local database by device id and type, and fills the
 * records list that the adapter displays. onResume then shows the clear button or a no-records
 * toast, depending on whether that list is empty. Clearing asks for confirmation, then deletes the
 * matching rows and empties the list.
 */
package com.ixroto.abortion.inwatch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import app.log.AppLog;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.model.WatchRecordBean;
import com.ixroto.abortion.model.WatchRecordBeanDao;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WatchRecordDescActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.tv_right_msg)
    TextView tv_delete;
    /**
     * Built over the records list itself, so changes to that list appear once notifyDataSetChanged
     * is called.
     */
    private CommonAdapter<WatchRecordBean>adapter;
    private List<WatchRecordBean>records;
    private SimpleDateFormat dateFormat;
    private int recordType;

    @Override
    public int getLayoutId() {
       return R.layout.activity_watch_record_desc;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        // Falls back to 0 if the extra is missing.
        recordType=getIntent().getIntExtra("type",0);
        tv_delete.setText("清空");
        tv_title.setText("消息记录");
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        records=new ArrayList<>();
        dateFormat=new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        adapter=new CommonAdapter<WatchRecordBean>(this,R.layout.rv_rail_record_item,records) {
            @Override
            protected void convert(ViewHolder holder, WatchRecordBean item, int pos) {
                // Appending "" shows a null message as the text "null".
                holder.setText(R.id.tv_msg,item.msg+"");
                holder.setText(R.id.tv_time,dateFormat.format(item.time)+"");
            }
        };
        rv_content.setAdapter(adapter);
        // Any exception from the query is printed and leaves records empty, which onResume then
        // reports with the no-records toast.
        try {
            List<WatchRecordBean> list = DatabaseManager.getDaoSession().getWatchRecordBeanDao().queryBuilder()
                    .where(WatchRecordBeanDao.Properties.Device_id.eq(AppGlobals.currentDevice.getId()), WatchRecordBeanDao.Properties.Type.eq(recordType)).list();
            AppLog.debug("-----list:" + list);
            records.addAll(list);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // The clear button is made visible only here, and only when records exist.
        if (records.size()==0){
            ToastUtils.showToast(getApplicationContext(),"没有消息记录");
        }else{
            tv_delete.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
    @OnClick({R.id.rl_back,R.id.tv_right_msg})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_right_msg:
                final HintDialogFragmemt hintDialogFragmemt=new HintDialogFragmemt();
                hintDialogFragmemt.setContent("一旦清空记录不可找回，是否清空？");
                hintDialogFragmemt.setListener(new HintDialogFragmemt.OnResultListener() {
                    @Override
                    public void onResult(boolean isOk) {
                        // If the user cancels, nothing is deleted and only the dialog closes.
                        if (isOk){
                            try{
                                WatchRecordBeanDao beanDao=DatabaseManager.getDaoSession().getWatchRecordBeanDao();
                                // Deletes this device's rows of this type (the table has no key,
                                // so by query). If it throws, the list is not cleared.
                                beanDao.queryBuilder().where(WatchRecordBeanDao.Properties.Device_id.eq(AppGlobals.currentDevice.getId()), WatchRecordBeanDao.Properties.Type.eq(recordType)).buildDelete().executeDeleteWithoutDetachingEntities();
                                records.clear();
                                adapter.notifyDataSetChanged();
                                // Hiding the button stops another clear on a list that is already
                                // empty.
                                tv_delete.setVisibility(View.GONE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The dialog closes whether the delete succeeded or threw.
                        hintDialogFragmemt.dismiss();
                    }
                });
                hintDialogFragmemt.show(getSupportFragmentManager(),"HintDialogFragmemt");
                break;
        }
    }
}

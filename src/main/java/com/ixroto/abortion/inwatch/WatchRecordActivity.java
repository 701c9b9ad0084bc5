/*
 * Shows a menu of watch record categories. Each row opens WatchRecordDescActivity with an int
 * "type" extra taken from WatchRecordType, and the back row closes the screen.
 */
package com.ixroto.abortion.inwatch;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;

public class WatchRecordActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * Holds the type of the row tapped last. It is used only as the extra for the next screen.
     */
    private int recordType;

    @Override
    public int getLayoutId() {
      return R.layout.activity_watch_record;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("消息中心");
    }
    @OnClick({R.id.rl_back,R.id.rl_sos,R.id.rl_rail,R.id.rl_row_power,R.id.rl_fall})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.rl_sos:
                recordType= WatchRecordType.SOS;
                // WatchRecordDescActivity reads the "type" key with a default of 0, so this key
                // name must match that read.
                openActivityWithExtra(WatchRecordDescActivity.class,"type",recordType);
                break;
            case R.id.rl_rail:
                recordType=WatchRecordType.FENCE;
                openActivityWithExtra(WatchRecordDescActivity.class,"type",recordType);
                break;
            case R.id.rl_row_power:
                recordType=WatchRecordType.ALARM;
                openActivityWithExtra(WatchRecordDescActivity.class,"type",recordType);
                break;
            case R.id.rl_fall:
                recordType=WatchRecordType.ALARM;
                openActivityWithExtra(WatchRecordDescActivity.class,"type",recordType);
                break;
        }
    }
}

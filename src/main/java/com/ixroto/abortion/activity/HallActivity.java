/*
 * Lists the doorbells in AppGlobals.devices and keeps the list current by listening for the local
 * ACTION_UPDATE_DEVICE broadcast that AppGlobals.refreshUserInfo sends. Row taps come back through
 * the adapter listener and open a DeviceDialogFragment, while title-bar clicks go through onClick.
 * On each resume the screen hands the AnyChat callbacks back to a plain data adapter and to the
 * main screen.
 */
package com.ixroto.abortion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.UserAdapter;
import com.ixroto.abortion.adapter.anychat.AnyChatTransDataAdapter;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.dialogfragment.DeviceDialogFragment;
import com.ixroto.abortion.helper.ActivityStack;
import com.ixroto.abortion.model.DeviceBean;

/**
 * 门铃大厅: the doorbells with their online state, refreshed when the device list changes. A tap
 * opens the doorbell's dialog; the right icon opens the bound doorbells.
 */
public class HallActivity extends BaseActivity implements UserAdapter.OnUserClickListener, View.OnClickListener {
    private UserAdapter adapter;

    /**
     * Re-reads the shared list on each broadcast, since the intent carries no data. adapter is
     * created in initView before the receiver is registered, so it is set by the time this runs.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setDevices(AppGlobals.devices);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_hall;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("门铃大厅");
        View back = findViewById(R.id.rl_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageButton bound = findViewById(R.id.ibtn_right_icon);
        bound.setImageResource(R.drawable.add_doorbell);
        bound.setVisibility(View.VISIBLE);
        bound.setOnClickListener(this);
        RecyclerView rv_content = findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserAdapter(this);
        adapter.setListener(this);
        rv_content.setAdapter(adapter);
        // Registered with the local broadcast manager, so only this process's broadcasts arrive.
        // It stays paired with the unregister in onDestroy, because the manager keeps the
        // receiver, and with it this screen, until then.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver,
                new IntentFilter(AppGlobals.ACTION_UPDATE_DEVICE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back over the call screen, which took these events: to the hall and to Main again
        AnyChatCoreSDK anyChat = AnyChatCoreSDK.getInstance(getApplicationContext());
        // An anonymous subclass with no overrides, so every data-transfer callback gets the
        // adapter's own handling.
        anyChat.SetTransDataEvent(new AnyChatTransDataAdapter(this) {});
        // Video-call events go to the newest open main screen that ActivityStack.main finds.
        anyChat.SetVideoCallEvent(ActivityStack.main());
    }

    @Override
    public void onClick(View view) {
        // Only the back view and the right icon register this listener, so any click that is not
        // back comes from the right icon.
        if (view.getId() == R.id.rl_back) {
            finish();
        } else {
            openActivity(BindActivity.class);
        }
    }

    @Override
    public void ondeviceClick(DeviceBean device) {
        Bundle args = new Bundle();
        // The device travels as a Serializable under the key "user", which the dialog has to read
        // with the same key.
        args.putSerializable("user", device);
        DeviceDialogFragment dialog = new DeviceDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "DeviceDialogFragment");
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}

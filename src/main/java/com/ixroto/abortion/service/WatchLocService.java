package com.ixroto.abortion.service;

import app.log.AppLog;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.ixroto.abortion.common.AppGlobals;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound service that sends the "SLOC" command to the current device every minute once a client
 * starts locating.
 */
public class WatchLocService extends Service {
    private LocationTask task;
    private Timer timer;
    private LocalBinder binder = new LocalBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("-----oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops future runs; purge then drops cancelled tasks from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (task != null) task.cancel();
    }

    public class LocalBinder extends Binder {
        /**
         * Each call cancels the timer of the call before and replaces the timer and task fields,
         * so onDestroy cancels the one timer still running.
         */
        public void startLocating(LocateCallback callback) {
            if (timer != null) timer.cancel();
            timer = new Timer();
            task = new LocationTask(callback);
            // First run after 1 ms, then every 60000 ms (one minute). Delays are fixed, so a slow
            // run pushes later runs back.
            timer.schedule(task, 1, 60000);
        }
    }

    class LocationTask extends TimerTask {
        private LocateCallback callback;

        public LocationTask(LocateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Locates the current device as it is when the run fires; none, nothing to locate.
            Device device = AppGlobals.currentDevice;
            if (device == null) return;
            DeviceManager.getInstance(getApplicationContext()).sendCMDTODevice(device.getId(), "users", "cmd", null, "SLOC", null, null, new HttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean sent) {
                    // onLocated fires only when the request reports true; a failure is only
                    // logged.
                    if (sent && callback != null) {
                        callback.onLocated();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    AppLog.debug("-----------error" + code);
                }
            });
        }
    }

    public interface LocateCallback {
        void onLocated();
    }
}

/*
 * Base class for the app's screens that fixes the startup order: onCreate inflates the subclass
 * layout, binds its views, registers the screen in ActivityStack, applies window styling, and then
 * calls the initView, initData and initListeners hooks in that order. It also installs a home-key
 * listener. When the home key is pressed, the listener shows a notification, goes to the launcher
 * and finishes every stacked screen except the main one. AppGlobals.isResume is cleared in
 * onResume and set by that listener, so the home-key handling runs at most once per resume.
 * Permission requests share one stored callback and request code 1.
 */
package com.ixroto.abortion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.ActivityStack;
import com.ixroto.abortion.helper.HomeKeyManager;
import com.ixroto.abortion.helper.NotificationHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.WindowStyler;

import java.io.Serializable;

public abstract class BaseActivity extends AppCompatActivity{

    private HomeKeyManager homeWatcher;
    private PermissionCallback permissionCallback;
    private NotificationHelper notificationHelper;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the subclass's
        // fields by id in this content view.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The screen stays in the stack until onDestroy pops it, which lets finishAllExceptMain
        // close it from any screen.
        ActivityStack.push(this);
        WindowStyler styler = new WindowStyler();
        notificationHelper = new NotificationHelper();
        // Both style hooks return true by default, so a subclass turns off a style by overriding
        // the hook to return false.
        if (isStatusBarTransparent()){
            styler.applyStatusBarStyle(this);
        }
        if (isFullScreen()){
            styler.setFullScreen(this);
        }
        // The hooks run after binding, so bound view fields are already set inside them; initData
        // gets null on a first launch and the saved state after a recreation.
        initView();
        initData(savedInstanceState);
        initListeners();
        // Home Key
        homeWatcher = new HomeKeyManager(this);
        homeWatcher.setListener(new HomeKeyManager.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed(Activity activity) {
                if (notificationHelper == null) {
                    notificationHelper = new NotificationHelper();
                }
                // The flag is false after each onResume and is set true below, so a second home
                // press before the next onResume does nothing.
                if(!AppGlobals.isResume) {
                    notificationHelper.showNotification(activity, 1);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    ActivityStack.finishAllExceptMain();
                    AppGlobals.isResume = true;
                }
            }

            @Override
            public void onRecentAppsPressed() {

            }
        });
        // The matching unregister call is in onDestroy.
        homeWatcher.register();
    }

    public abstract int getLayoutId();

    protected void initView() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void initListeners() {

    }

    public boolean isStatusBarTransparent() {
        return true;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the home-key handling each time any screen comes to the foreground.
        AppGlobals.isResume = false;
    }

    public void openActivity(Class cls) {
        startActivity(new Intent(this,cls));
    }

    public interface PermissionCallback {
        void onResult(boolean result);
    }

    public void requestPermission(String permission, PermissionCallback callback) {

        // Only one callback is kept, so a second request made before the first result arrives
        // replaces it, and only the later caller is told the outcome.
        this.permissionCallback = callback;
        int ret;
        try {
            // If the check throws a RuntimeException, a toast asks the user to enable the
            // permission and the callback is never called.
            ret = ActivityCompat.checkSelfPermission(this, permission);
        } catch (RuntimeException e){
            ToastUtils.showToast(this,"请开启权限");
            return;
        }
        if (ret != PackageManager.PERMISSION_GRANTED) {
            // Asked again after a refusal too. Request code 1 must match the check in
            // onRequestPermissionsResult. Other codes go to the superclass.
            ActivityCompat.requestPermissions(this,
                    new String[] { permission }, 1);
        } else {
            // If the permission is already granted, the callback runs at once with true and no
            // system dialog is shown.
            if (permissionCallback != null) {
                permissionCallback.onResult(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // an interrupted request delivers empty results and counts as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    permissionCallback.onResult(true);
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onResult(false);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * The type checks are separate ifs, not else-ifs. A value that matches no listed type adds no
     * extra, but the activity still starts.
     */
    public void openActivityWithExtra(Class clazz, String key, Object value) {
        Intent intent = new Intent(this, clazz);
        if (value instanceof Integer) {
            intent.putExtra(key, (int) value);
        }
        if (value instanceof Integer[]) {
            intent.putExtra(key, (Integer[]) value);
        }
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        }
        if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        }
        if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) value);
        }
        if (value instanceof Byte) {
            intent.putExtra(key, (byte) value);
        }
        if (value instanceof Byte[]) {
            intent.putExtra(key, (Byte[]) value);
        }
        if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
        if (value instanceof Serializable[]) {
            intent.putExtra(key, (Serializable[]) value);
        }
        if (value instanceof Float) {
            intent.putExtra(key, (float) value);
        }
        if (value instanceof Float[]) {
            intent.putExtra(key, (Float[]) value);
        }
        startActivity(intent);
    }

    public void openActivityWithBundle(Class clazz , Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // Every entry in the bundle is copied into the intent's extras.
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The screen is popped before its views are unbound and the home watcher is removed, and
        // super runs last.
        ActivityStack.pop(this);
        ButterKnife.unbind(this);
        homeWatcher.unregister();
        super.onDestroy();
    }

}

/*
 * Sets up an activity's window so its content is drawn under a see-through status bar:
 * applyStatusBarStyle handles the bar itself and setFullScreen the layout of the content.
 */
package com.ixroto.abortion.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window looks of the screens: each draws its own title bar, so the status bar is made
 * transparent and the content is laid out beneath it (BaseFragment pads the title bar by the
 * status bar height).
 */
public class WindowStyler {

    public void applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flag is cleared, since it would keep the system's tinted
            // background. Drawing bar backgrounds must be on for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setFullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The flags are ORed into the current ones, so other system UI settings stay as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

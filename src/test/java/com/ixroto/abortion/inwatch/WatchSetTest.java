/*
 * Checks the watch settings screen for a watch with an admin and a second bound user. It shows the
 * latest battery value and both users with their roles. The find and switch-off buttons send
 * commands only while the watch is online. Before the watch reports a position, find only toasts
 * that the watch is offline, and neither command reaches the cloud.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Watch settings: battery, the bound users, and the find and switch-off commands. */
@RunWith(RobolectricTestRunner.class)
public class WatchSetTest {

    @Test
    public void showsBatteryAndUsersAndSendsCommandsOnlyWhileTheWatchIsOnline() {
        Watches.start();
        UserInfo admin = Watches.login();
        String imei = Watches.watch();
        String id = Watches.bind(imei, "Kid", "13700000001").getId();
        for (String level : new String[]{"90", "80"}) {
            // Two battery readings are stored, and the screen must show the later one, 80.
            Watches.ok(c -> DeviceManager.getInstance(RuntimeEnvironment.getApplication()).addDeviceDatas(id, "bat", level, c));
        }
        UserInfo observer = Watches.login();
        Watches.bind(imei, null, null);
        // The screen reads the current device, taken here from the observer's list.
        AppGlobals.currentDevice = Watches.devices().get(0);
        WatchSetActivity set = Robolectric.buildActivity(WatchSetActivity.class).setup().get();
        // Waits until both the battery text and the two user rows are filled in.
        Watches.waitFor(() -> "80%".equals(set.tv_power.getText().toString()) && set.rv_content.getAdapter().getItemCount() == 2);
        assertEquals(admin.getPhone() + " 管理员", Watches.row(set.rv_content, 0, R.id.tv_phone) + " " + Watches.row(set.rv_content, 0, R.id.tv_type));
        assertEquals(observer.getPhone() + " 监护人", Watches.row(set.rv_content, 1, R.id.tv_phone) + " " + Watches.row(set.rv_content, 1, R.id.tv_type));

        Watches.click(set, R.id.ll_find_watch);
        assertEquals("手表不在线", ShadowToast.getTextOfLatestToast());
        Watches.click(set, R.id.ll_close_watch);
        assertTrue(Watches.commands(id, "FIND_WATCH").isEmpty() && Watches.commands(id, "SOFF").isEmpty());

        // After the watch reports a position the device is loaded again, so the current device
        // carries its new state. Each button then sends its command once and toasts the answer.
        Watches.cloud.reportPosition(imei, 22.5, 113.9, 1);
        AppGlobals.currentDevice = Watches.devices().get(0);
        Watches.click(set, R.id.ll_find_watch);
        Watches.waitFor(() -> "请留意手表铃声".equals(ShadowToast.getTextOfLatestToast()));
        Watches.click(set, R.id.ll_close_watch);
        Watches.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Watches.commands(id, "FIND_WATCH").size());
        assertEquals(1, Watches.commands(id, "SOFF").size());
    }
}

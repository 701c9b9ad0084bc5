/*
 * Tests what MainActivity does when it starts. It logs in to the test AnyChatCoreSDK with the
 * configured server and the doorbell account, starts ReceiveMsgService, and asks the stub server
 * for the app version. It shows the update dialog only when the server's version is newer than the
 * manifest's. setUp resets the SDK and sets myUser and doorBellUser the way a login would, and
 * install registers fake apps with the shadow package manager so the dialog's confirm button can
 * be traced to whichever intent resolves.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.activity.Accounts.click;
import static com.ixroto.abortion.activity.Accounts.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.Cloud;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DoorBellUser;
import com.ixroto.abortion.model.MyUser;
import com.ixroto.abortion.service.ReceiveMsgService;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Accounts.start();
        AnyChatCoreSDK.reset();
        AppGlobals.myUser = new MyUser("15800000001", "secret1", "100001");
        // The doorbell account and password are both the uid 100001, which the SDK login must then
        // use.
        AppGlobals.doorBellUser = new DoorBellUser(1, "100001", "100001", new ArrayList<>());
    }

    private static DialogFragment updateDialog(MainActivity main) {
        // Returns null while no update dialog is showing; both tests rely on this to wait for the
        // dialog to appear and then to disappear.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt");
    }

    /** An app that opens intents like this one. */
    private void install(String pkg, String uri, boolean withPackage) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Open";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With withPackage set, the intent is bound to pkg, so it resolves only when the activity
        // names that package explicitly; without it, any plain VIEW intent for uri resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(withPackage ? intent.setPackage(pkg) : intent, info);
    }

    @Test
    public void mainLogsAnyChatInStartsTheServiceAndOpensSettingsAndRecordsWithoutUpdateDialogOnEqualVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnyChatCoreSDK sdk = AnyChatCoreSDK.getInstance(app);
        assertEquals("anychat.example:8906", sdk.server + ":" + sdk.port);
        assertEquals("100001/100001", sdk.user + "/" + sdk.password);
        assertTrue(sdk.loggedIn);
        Intent service = shadowOf(app).getNextStartedService();
        // resolveService maps the started intent to its component, so the check holds whether the
        // intent is explicit or implicit.
        assertEquals(ReceiveMsgService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);

        long end = System.currentTimeMillis() + 1500; // the version (1, as the manifest's) has come by then
        // The wait is a time bound and not a condition, because the assertion is that no dialog
        // ever appears.
        Cloud.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(updateDialog(main));
        click(main, R.id.ibtn_right_icon);
        assertEquals(SettingActivity.class.getName(), next(main));
        click(main, R.id.ll_top2);
        assertEquals(BrowerActivity.class.getName(), next(main));
    }

    @Test
    public void newerVersionShowsTheDialogAndYesOpensTheMarketElseItsWebPage() {
        // Server version 2 against manifest version 1 makes the dialog appear.
        Accounts.server.setAppVersion(2);
        String market = "market://details?id=" + app.getPackageName();
        install("com.tencent.Android.qqdownloader", market, true);
        install("browser", "http://sj.qq.com/myapp/detail.htm?apkName=" + app.getPackageName(), false);
        // On the first pass the market app is installed, so confirming opens the market URI. The
        // end of each pass removes that app, so the second pass falls back to the web page.
        for (String expected : new String[]{market, "http://sj.qq.com/myapp/detail.htm?apkName=" + app.getPackageName()}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Cloud.waitFor(() -> updateDialog(main) != null);
            DialogFragment dialog = updateDialog(main);
            assertEquals("有新的版本，是否前往下载？", ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());
            dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(expected, open.getDataString());
            // Waiting for the dialog to close checks that confirming also dismisses it, before the
            // next pass builds a new screen.
            Cloud.waitFor(() -> updateDialog(main) == null);
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market))
                    .setPackage("com.tencent.Android.qqdownloader"), "com.tencent.Android.qqdownloader");
        }
    }
}

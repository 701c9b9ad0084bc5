/*
 * Checks that the app runs under MyApp with WelcomeActivity as its launcher activity. The first
 * welcome screen must start GuideActivity and a second one must not. The register and login
 * buttons must show their labels and open their screens.
 */
package com.ixroto.abortion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.ixroto.abortion.MyApp;
import com.ixroto.abortion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void appStartsOnWelcomeWhichShowsTheGuideOnceAndWhoseButtonsOpenRegisterAndLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving a MAIN/LAUNCHER intent limited to this package reads the launcher entry from
        // the manifest.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);

        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The second screen starts nothing, so the first screen must have recorded that the guide
        // was already shown.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Button regist = welcome.findViewById(R.id.btn_regist);
        Button login = welcome.findViewById(R.id.btn_login);
        assertTrue(regist.isShown() && login.isShown());
        assertEquals("注册", regist.getText().toString());
        assertEquals("登录", login.getText().toString());

        // getNextStartedActivity removes the entry it returns, so each click's check sees only the
        // activity that click started.
        regist.performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

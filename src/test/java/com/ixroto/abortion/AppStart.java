package com.ixroto.abortion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigInteger;
import java.security.SecureRandom;

import stubs.keys.ServerKeyLibrary;
import stubs.server.AccountServer;
import stubs.server.InWatchCloudServer;
import stubs.server.PushServer;
import stubs.server.StubHttpServer;

/**
 * The README's start command: starts the stand-in servers on 127.0.0.1 (HTTP hosts through the
 * JVM proxy setting, the push socket through inwatch.push.host/port, the server key from
 * stubs.server.key, a random one unless given), then runs the app in Robolectric as Android
 * starts it (the manifest's application, then the MAIN/LAUNCHER activity) and prints what the
 * launcher screen shows.
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        // Set before JUnitCore creates the Robolectric runner, which reads it at that point.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A key given on the command line is kept; otherwise a random 128-bit number in hex is
        // used for this run.
        if (System.getProperty(ServerKeyLibrary.PROPERTY) == null) {
            System.setProperty(ServerKeyLibrary.PROPERTY, new BigInteger(128, new SecureRandom()).toString(16));
        }
        InWatchCloudServer.start();
        AccountServer.start();
        // Port 0 lets the socket take any free port; the two properties below pass the chosen port
        // to the app.
        PushServer push = new PushServer(0);
        System.setProperty("inwatch.push.host", "127.0.0.1");
        System.setProperty("inwatch.push.port", String.valueOf(push.getPort()));
        System.out.println("stand-in servers: HTTP 127.0.0.1:" + StubHttpServer.start().port()
                + " (proxy), push 127.0.0.1:" + push.getPort());
        // Running the class through JUnitCore gives Launcher the Robolectric runner named in its
        // annotation; any failures are printed as stack traces.
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when the launcher test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Run by main only (surefire skips nested classes). */
    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The same intent the home screen sends; setPackage limits resolution to this app's
            // activities.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            // setup() drives create, start, postCreate, resume and visible, so the view tree is
            // laid out when it is printed.
            Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                    main.setClassName(app, launcher.activityInfo.name)).setup().get();
            System.out.println("app " + app.getClass().getName() + ", launcher " + screen.getClass().getName() + " shows:");
            print(screen.getWindow().getDecorView());
            // A launcher that forwards at once, such as a splash screen, shows up here as the next
            // activity started.
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                System.out.println("and opens " + next.getComponent().getClassName());
            }
        }

        private static void print(View view) {
            // A hidden view is skipped together with all its children.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String text = ((TextView) view).getText().toString();
                // Button extends TextView, so buttons pass the check above and are only marked
                // differently here.
                System.out.println(view instanceof Button ? "  [" + text + "] button" : "  " + text);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}

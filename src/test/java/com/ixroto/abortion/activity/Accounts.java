/*
 * Starts the account and cloud servers and signs users up the way the account screens do. start
 * must run first: it makes sure a server key property exists, starts the cloud server and keeps a
 * fresh account server that code and register read. register requests a code, verifies it with the
 * code found in the server's log, then signs the returned uid up for doorbells. The remaining
 * methods fill in fields, click, and wait for the toast or started activity that answers.
 */
package com.ixroto.abortion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.Cloud;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.helper.Md5Utils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.MyServerJNI;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import stubs.keys.ServerKeyLibrary;
import stubs.server.AccountServer;
import stubs.server.InWatchCloudServer;

/**
 * Test helper for the account screens: a fresh account and doorbell server (and the cloud), users
 * made as RegistActivity makes them, form input and waiting for what a screen shows.
 */
final class Accounts {
    /**
     * Set by start; code reads its log.
     */
    static AccountServer server;
    /**
     * Seeded from the clock modulo 10^8 so separate runs hand out different phone numbers.
     */
    private static long seq = System.currentTimeMillis() % 100000000L;

    static void start() {
        // A random 128-bit hex key is set only when none is given, so a key supplied from outside
        // is kept.
        if (System.getProperty(ServerKeyLibrary.PROPERTY) == null) {
            System.setProperty(ServerKeyLibrary.PROPERTY, new BigInteger(128, new SecureRandom()).toString(16));
        }
        InWatchCloudServer.start();
        server = AccountServer.start();
    }

    static String newPhone() {
        // "158" and eight zero-padded digits: seq is reduced modulo 10^8, so seq 42 gives
        // 15800000042.
        return String.format("158%08d", ++seq % 100000000L);
    }

    /** The last code the server wrote to its log for phone (type 1 register, 2 reset). */
    static String code(String phone, int type) {
        List<String> log = server.log();
        String prefix = "code for " + phone + " (type " + type + "): ";
        // Searches from the end so that, when a phone asked more than once, its latest code wins.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
        throw new AssertionError("no code for " + phone + " in " + log);
    }

    /** An account with its doorbell account, made through the app's requests; returns its uid. */
    static String register(String phone, String pwd) throws JSONException {
        long time = System.currentTimeMillis();
        // The request is signed with the MD5 hex of the time followed by the server key.
        Doorbells.answer(ApiUrls.SEND_CODE, "account", phone, "type", 1, "time", time, "sign", Md5Utils.md5Hex(time + MyServerJNI.getServerKey()));
        String uid = new JSONObject(Doorbells.answer(ApiUrls.VERIFY_CODE, "account", phone, "code", code(phone, 1), "password", pwd)).getString("uid");
        // The doorbell signup uses the uid as both mobile and password.
        assertEquals("success", UserJsonParser.parseStatus(Doorbells.answer("http://api.doorbell.example/app/signup", "mobile", uid, "password", uid)));
        return uid;
    }

    /** Types text into the fields of a screen: id, text, id, text, ... */
    static void type(Activity screen, Object... fields) {
        // Reads the arguments in id/text pairs; an odd count throws on the missing text.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    static void click(Activity screen, int id) {
        // performClick returns true only when a click listener handled the click.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Clicks and waits for the toast that answers. */
    static String toast(Activity screen, int id) {
        // The toast count is taken before clicking, so a toast already shown is not mistaken for
        // the answer.
        int shown = ShadowToast.shownToastCount();
        click(screen, id);
        Cloud.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for screen to start another activity and returns its class name. */
    static String next(Activity screen) {
        // peek waits without consuming the intent; the following get then takes it.
        Cloud.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}

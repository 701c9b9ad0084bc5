package com.ixroto.abortion;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import cn.garlefen.inwatch.Cloud;

import stubs.server.AccountServer;

/**
 * Test helper: a fresh AnyChat stand-in and doorbell server, a doorbell account logged in there
 * through the app's HttpClient (as LoginActivity does) with its doorbells bound, and waiting for
 * answers on the main looper.
 */
public final class Doorbells {
    public static final int LOCAL_ID = 7;
    public static AccountServer server;
    public static AnyChatCoreSDK sdk;
    /**
     * Counts logins in this JVM so each call signs up a new account name: u1, then u2, and so on.
     */
    private static int seq;

    /** The doorbell number the server knows for an AnyChat id. */
    public static String number(int anyChatId) {
        // Ten fixed digits followed by the id padded to five digits, so id 7 gives
        // 860000000000007.
        return String.format("8600000000%05d", anyChatId);
    }

    /** bells: alias, AnyChat id, ...; then AnyChat logs in as LOCAL_ID with the doorbells in online. */
    public static void login(Object[] bells, int... online) {
        Context app = RuntimeEnvironment.getApplication();
        AnyChatCoreSDK.reset();
        sdk = AnyChatCoreSDK.getInstance(app);
        server = AccountServer.start();
        String account = "u" + (++seq);
        post("http://api.doorbell.example/app/signup", "mobile", account, "password", account);
        post("http://api.doorbell.example/app/login", "mobile", account, "password", account);
        // bells holds pairs, the alias at even indexes and the AnyChat id right after it, so an
        // odd length fails on the last pair.
        for (int i = 0; i < bells.length; i += 2) {
            server.addDoorbell(number((Integer) bells[i + 1]), (Integer) bells[i + 1]);
            post("http://doorbell.example/app/devices", "device", number((Integer) bells[i + 1]), "alias", bells[i]);
        }
        // This second login comes after binding, so its answer lists the doorbells for
        // parseDoorBellUser.
        String answer = post("http://api.doorbell.example/app/login", "mobile", account, "password", account);
        AppGlobals.doorBellUser = UserJsonParser.parseDoorBellUser(account, account, answer);
        for (int id : online) {
            AnyChatCoreSDK.peerFriendStatus(id, 1);
        }
        // Set before init, which runs last, once the user and the online peers are in place.
        AppGlobals.localUserId = LOCAL_ID;
        AppGlobals.getInstance(app).init();
    }

    /** Posts a form as the app does and returns the answer, which must be a success. */
    public static String post(String url, Object... form) {
        String answer = answer(url, form);
        // The raw answer is the assertion message, so a failure shows what the server said.
        assertEquals(answer, "success", UserJsonParser.parseStatus(answer));
        return answer;
    }

    /** Posts a form through the app's HttpClient and returns the answer. */
    public static String answer(String url, Object... form) {
        Map<String, Object> params = new HashMap<>();
        // form is read as key, value pairs, and the keys must be strings.
        for (int i = 0; i < form.length; i += 2) {
            params.put((String) form[i], form[i + 1]);
        }
        final String[] answer = new String[1];
        HttpClient.getInstance(RuntimeEnvironment.getApplication()).post(url, params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure() {
                // A failure still fills the slot, so the wait below ends and post's status check
                // fails instead of hanging.
                answer[0] = "no answer";
            }
        });
        Cloud.waitFor(() -> answer[0] != null);
        return answer[0];
    }
}

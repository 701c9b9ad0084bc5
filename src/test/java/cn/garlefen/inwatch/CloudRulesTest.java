/*
 * Checks how failures reach the caller's callback. Login passes on the server's error code and
 * message unchanged. getUserDevices reports a refusal as -1 with its own message. Calls made while
 * offline fail with -1, and HttpUtil hands an HTTP error status over as the failure code. There is
 * no shared setup; each test calls Cloud.init itself.
 */
package cn.garlefen.inwatch;

import static cn.garlefen.inwatch.Cloud.fail;
import static cn.garlefen.inwatch.Cloud.ok;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.ErrorCode;
import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.UserManger;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudRulesTest {

    @Test
    public void errorEnvelopeReachesOnFailButGetUserDevicesSaysMinusOne() {
        Context ctx = Cloud.init();
        UserManger um = UserManger.getInstance(ctx);
        UserInfo u = Cloud.login(ctx);
        u.setPassword("wrong");
        Cloud.Answer refused = fail(c -> um.userLogin(u, c));
        // The wrong password must surface as ErrorCode.USER_OR_PWD_ERROR together with the
        // server's own message text.
        assertEquals(ErrorCode.USER_OR_PWD_ERROR + " wrong account or password", refused.code + " " + refused.msg);

        ok(c -> um.userLoginout(c));
        // After logout the server refuses this call, but getUserDevices replaces the server's code
        // and message with -1 and a fixed message of its own.
        Cloud.Answer devices = fail(c -> DeviceManager.getInstance(ctx).getUserDevices(c));
        assertEquals("-1 网络异常", devices.code + " " + devices.msg); // the server said 100401
    }

    @Test
    public void networkFailureOnGetAndPostIsMinusOne() {
        Context ctx = Cloud.init();
        Cloud.login(ctx);
        // Inside Cloud.offline both a read (getFriend) and a change (delFriend) must fail with -1.
        Cloud.offline(() -> {
            assertEquals(-1, (int) fail(c -> UserManger.getInstance(ctx).getFriend(c)).code);
            assertEquals(-1, (int) fail(c -> UserManger.getInstance(ctx).delFriend("u0", c)).code);
        });
    }

    @Test
    public void httpErrorStatusReachesFailure() {
        Context ctx = Cloud.init();
        String url = "http://unknown-host.example/x"; // the stand-in answers 404 for a host it does not serve
        // The same 404 must reach failure for both the GET and the POST path.
        assertEquals(404, (int) fail(c -> HttpUtil.getInstance(ctx).sendGetRequest(url, null, listener(c))).code);
        assertEquals(404, (int) fail(c -> HttpUtil.getInstance(ctx).sendPostRequest(url, null, listener(c))).code);
    }

    /**
     * Adapts HttpUtil's listener to Cloud.Answer, so HttpUtil can be called directly with the same
     * fail helper.
     */
    private static HttpUtil.OnRequestListener listener(Cloud.Answer answer) {
        return new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                answer.onData(result);
            }

            @Override
            public void failure(int code, String msg) {
                answer.onFail(code, msg);
            }
        };
    }
}

/*
 * Exercises the account side of the SDK against the InWatchCloudServer test server: registration,
 * login, session storage and restore, push token and extra properties, password changes,
 * third-party login, logout and the friend list. Each test drives UserManger, and DeviceManager
 * for verify codes, through Cloud.ok, Cloud.fail and Cloud.call. These helpers let the
 * callback-style API be asserted on in straight-line order. Every test creates its own users with
 * Cloud.newUser or Cloud.login, and setUp re-runs Cloud.init before each one.
 */
package cn.garlefen.inwatch;

import static cn.garlefen.inwatch.Cloud.call;
import static cn.garlefen.inwatch.Cloud.fail;
import static cn.garlefen.inwatch.Cloud.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.garlefen.inwatch.action.UserAction;
import cn.garlefen.inwatch.bean.ThirdUserInfo;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.UserManger;
import cn.garlefen.inwatch.util.ConstCode;
import cn.garlefen.inwatch.util.ParseJsonUtil;
import cn.garlefen.inwatch.util.StoreUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.InWatchCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAccountTest {
    private Context ctx;
    private UserManger um;

    @Before
    public void setUp() {
        // Cloud.init returns the Context the managers are bound to. It runs before every test, so
        // each test starts from an initialised SDK.
        ctx = Cloud.init();
        um = UserManger.getInstance(ctx);
    }

    @Test
    public void registerLoginRestorePushTokenPropertyAndPassword() {
        UserInfo u = Cloud.newUser();
        // Registration answers with the stored user, carrying a server id. Registering the same
        // user a second time must fail with EXISTS.
        UserInfo registered = ok(c -> um.userRegister(u, c));
        assertNotNull(registered.getId());
        assertEquals(InWatchCloudServer.EXISTS, (int) fail(c -> um.userRegister(u, c)).code);

        UserInfo in = ok(c -> um.userLogin(u, c));
        assertEquals(registered.getId(), in.getId());
        // A successful login does three things: it marks the manager logged in, copies the token
        // into SunCloud.user_token, and saves the user JSON under STORAGE_USERINFO_KEY. That is
        // why the stored string must contain the token.
        assertTrue(um.isLogin());
        assertEquals(in.getToken(), SunCloud.user_token);
        assertTrue(StoreUtil.getString(ConstCode.STORAGE_USERINFO_KEY, "").contains(in.getToken()));
        // Clearing only the in-memory token and running init again proves that init reads the
        // stored session back from storage.
        SunCloud.user_token = null;
        Cloud.init();
        assertEquals("asyncInit restores the stored session", in.getToken(), SunCloud.user_token);

        // The push-token reply is judged by ParseJsonUtil.praseJson on the raw data, so call is
        // used here rather than ok.
        assertTrue(ParseJsonUtil.praseJson(call(c -> um.updateClientPushToken("jpush", "reg-1", c)).data));
        ok(c -> um.updateUserExtraProperty(null, null, null, "{\"lang\":\"zh\"}", c));
        // resetPassword takes the new password first and the old one second. Afterwards u still
        // holds the old password, so its login must be refused with WRONG_LOGIN until u is
        // updated.
        ok(c -> um.resetPassword("new-pw", u.getPassword(), c));
        assertEquals(InWatchCloudServer.WRONG_LOGIN, (int) fail(c -> um.userLogin(u, c)).code);
        u.setPassword("new-pw");
        ok(c -> um.userLogin(u, c));
    }

    @Test
    public void verifyCodeResetSwitchPasswordAndThirdPartyLogin() {
        UserInfo u = Cloud.newUser();
        ok(c -> um.userRegister(u, c));
        // The server keeps the code it sent, and the test reads it back through
        // Cloud.server.verifyCode.
        assertEquals("sent", ok(c -> um.sendVerifyCode(null, u.getPhone(), c)));
        String code = Cloud.server.verifyCode(u.getPhone());
        DeviceManager dm = DeviceManager.getInstance(ctx);
        // Appending a digit makes a wrong code, which must be rejected while the real one passes.
        // The reset below still accepts the same code, so checking it does not use it up.
        assertFalse(ParseJsonUtil.praseJson(call(c -> dm.checkVerify(null, u.getPhone(), code + "1", c)).data));
        assertTrue(ParseJsonUtil.praseJson(call(c -> dm.checkVerify(null, u.getPhone(), code, c)).data));
        ok(c -> um.resetPasswordByVerify(null, u.getPhone(), code, "by-code", c));
        u.setPassword("by-code");
        ok(c -> um.userLogin(u, c));

        // editSwitchPwd replies true, and the next login shows the password has become the phone
        // number.
        assertEquals(true, ok(c -> um.editSwitchPwd(u.getPhone(), c)));
        u.setPassword(u.getPhone());
        ok(c -> um.userLogin(u, c));

        // With flag 1 a first-time openid yields a user with a token. An openid never seen, sent
        // with flag 0, is refused with NOT_FOUND.
        ThirdUserInfo third = ok(c -> um.ThirdUserLogin("openid-" + u.getPhone(), "wechat", "{}", 1, c));
        assertNotNull(third.getUser().getToken());
        assertEquals(InWatchCloudServer.NOT_FOUND, (int) fail(c -> um.ThirdUserLogin("openid-x" + u.getPhone(), "qq", null, 0, c)).code);
    }

    @Test
    public void logoutClearsTheSessionEvenWhenTheServerRefuses() {
        UserInfo u = Cloud.login(ctx);
        ok(c -> um.userLoginout(c));
        assertFalse(um.isLogin());
        assertEquals("", SunCloud.user_token);

        ok(c -> um.userLogin(u, c));
        ok(c -> new UserAction(ctx).userLogin(u, c)); // the account logs in elsewhere: this token is stale
        // The server refuses this logout with NO_AUTHORITY, yet the session must still end
        // locally. The stored key must read as an empty string, not the null default, so it is
        // overwritten rather than left in place.
        assertEquals(InWatchCloudServer.NO_AUTHORITY, (int) fail(c -> um.userLoginout(c)).code);
        assertFalse(um.isLogin());
        assertEquals("", StoreUtil.getString(ConstCode.STORAGE_USERINFO_KEY, null));
    }

    @Test
    public void friendsAreRefusedWithoutLoginThenAddedListedDeleted() {
        // Cloud.login leaves this user logged in, and the logout that follows leaves nobody logged
        // in. While logged out, every friend call fails with code -1.
        UserInfo friend = Cloud.login(ctx);
        ok(c -> um.userLoginout(c));
        assertEquals(-1, (int) fail(c -> um.addFriend(friend.getId(), true, c)).code);
        assertEquals(-1, (int) fail(c -> um.getFriend(c)).code);
        assertEquals(-1, (int) fail(c -> um.delFriend(friend.getId(), c)).code);

        // A second login makes a different user current, so the first user can be added as a
        // friend. addFriend answers with that friend's id.
        Cloud.login(ctx);
        assertEquals(friend.getId(), ok(c -> um.addFriend(friend.getId(), true, c)));
        List<UserInfo> friends = ok(c -> um.getFriend(c));
        assertEquals(friend.getUsername(), friends.get(0).getUsername());
        assertEquals(true, ok(c -> um.delFriend(friend.getId(), c)));
        assertTrue(((List<?>) ok(c -> um.getFriend(c))).isEmpty());
    }
}

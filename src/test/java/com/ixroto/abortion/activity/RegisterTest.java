/*
 * Tests the register screen, which checks the phone and sends a code, and on a correct code
 * registers the phone with both the account backend and the cloud account service reached through
 * UserManger. Every opened screen is kept in opened so that tearDown can destroy it. register()
 * runs the full successful path. cloud() sends a register or a login straight to the cloud and
 * turns the callback into a return value, so tests can check the cloud account that registering
 * left behind.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.activity.Accounts.click;
import static com.ixroto.abortion.activity.Accounts.code;
import static com.ixroto.abortion.activity.Accounts.next;
import static com.ixroto.abortion.activity.Accounts.toast;
import static com.ixroto.abortion.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.garlefen.inwatch.Cloud;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.http.HttpUrlConfig;
import cn.garlefen.inwatch.manager.UserManger;

import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.InWatchCloudServer;
import stubs.server.StubHttpServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private String phone;

    private final List<ActivityController<RegistActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Accounts.start();
        phone = Accounts.newPhone();
    }

    @After
    public void tearDown() {
        for (ActivityController<RegistActivity> screen : opened) {
            screen.destroy(); // stops its countdown
        }
    }

    private RegistActivity open() {
        // The new controller is added to the list first, and the activity is then read from the
        // last entry.
        opened.add(Robolectric.buildActivity(RegistActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** The cloud's answer to a register (as is) or a login (register false) of phone; null = success. */
    private Integer cloud(boolean register, String password) {
        UserInfo user = new UserInfo();
        user.setUsername(phone);
        user.setPhone(phone);
        user.setPassword(password);
        // One-element arrays let the anonymous callback write results that the method then reads.
        // code stays null on onSuccess, so null means success and a number is the onFail code.
        final Integer[] code = {null};
        final boolean[] done = {false};
        HttpCallback<UserInfo> callback = new HttpCallback<UserInfo>() {
            public void onSuccess(UserInfo info) {
                done[0] = true;
            }

            public void onFail(int failure, String msg) {
                code[0] = failure;
                done[0] = true;
            }
        };
        if (register) {
            UserManger.getInstance(app).userRegister(user, callback);
        } else {
            UserManger.getInstance(app).userLogin(user, callback);
        }
        // The wait is on done and not on code, because code is null both before any answer and
        // after a success.
        Cloud.waitFor(() -> done[0]);
        return code[0];
    }

    /** Gets a code (the button counts down), fills the form with it and registers. */
    private void register() {
        RegistActivity regist = open();
        type(regist, R.id.et_account, phone);
        assertEquals("发送成功，请注意查收", toast(regist, R.id.btn_getcode));
        Button button = regist.findViewById(R.id.btn_getcode);
        assertFalse(button.isEnabled());
        Cloud.waitFor(() -> button.getText().toString().matches("5\\ds"));
        // The code comes from Accounts.code(phone, 1), and the two password fields are given the
        // same value so only the code decides the outcome.
        type(regist, R.id.et_pwd, "secret1", R.id.et_pwd2, "secret1", R.id.et_code, code(phone, 1));
        click(regist, R.id.btn_regist);
        // The success toast is read only once the screen is finishing, because the registration
        // completes asynchronously.
        Cloud.waitFor(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThroughCodeDoorbellAndCloudThenLoginIsFilledAndWorks() {
        register();
        assertNull(cloud(false, phone)); // the cloud account signs in with the phone number

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_record)).isChecked());
        click(login, R.id.btn_login); // account and doorbell login
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void anAccountTheCloudAlreadyHasGetsItsCloudPasswordReset() {
        // The cloud account already exists with another password when registration runs. The cloud
        // login afterwards succeeds with the phone as password, so registering reset the cloud
        // password.
        assertNull(cloud(true, "elsewhere"));
        register();
        assertNull(cloud(false, phone));
    }

    @Test
    public void badPhoneTakenAccountAndWrongCodeAreRefused() {
        RegistActivity regist = open();
        // "12345" is refused on the screen itself: the server log stays empty, so no request was
        // sent.
        type(regist, R.id.et_account, "12345");
        assertEquals("手机号不匹配", toast(regist, R.id.btn_getcode));
        assertTrue(Accounts.server.log().isEmpty());

        type(regist, R.id.et_account, phone);
        toast(regist, R.id.btn_getcode);
        // Prefixing the real code with "x" makes it wrong, and the screen must stay open.
        type(regist, R.id.et_pwd, "secret1", R.id.et_pwd2, "secret1", R.id.et_code, "x" + code(phone, 1));
        assertEquals("验证码错误", toast(regist, R.id.btn_regist));
        assertFalse(regist.isFinishing());

        register();
        RegistActivity again = open();
        type(again, R.id.et_account, phone);
        // After a registration, the same phone gets the already-registered toast and the button
        // stays enabled, because no countdown starts.
        assertEquals("已注册", toast(again, R.id.btn_getcode));
        assertTrue(((Button) again.findViewById(R.id.btn_getcode)).isEnabled());

        // the cloud answers with an error of its own: said, and the spinner closes
        phone = Accounts.newPhone();
        RegistActivity failing = open();
        type(failing, R.id.et_account, phone);
        toast(failing, R.id.btn_getcode);
        type(failing, R.id.et_pwd, "secret1", R.id.et_pwd2, "secret1", R.id.et_code, code(phone, 1));
        // Only the host taken from HttpUrlConfig.BASE_URL is replaced, by a handler that answers
        // 500 with no body, so the account backend keeps working while the cloud fails.
        String cloud = URI.create(HttpUrlConfig.BASE_URL).getHost();
        StubHttpServer.start().register(cloud, exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            assertEquals("注册失败", toast(failing, R.id.btn_regist));
        } finally {
            // The finally puts the normal cloud stub back whether or not the assertion holds.
            StubHttpServer.start().register(cloud, InWatchCloudServer.start());
        }
        // The progress dialog must be closed after the failure, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Tests the login screen against the stub account backend. Each test registers a fresh phone with
 * the password secret1 and keeps the uid that registration returns. The login helper builds a
 * LoginActivity, types the account and password and sets the remember checkbox, but leaves the
 * click to the test. A good login must fill AppGlobals, set the push tag and open MainActivity;
 * refused logins must keep the screen open and start nothing.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.activity.Accounts.click;
import static com.ixroto.abortion.activity.Accounts.next;
import static com.ixroto.abortion.activity.Accounts.toast;
import static com.ixroto.abortion.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.PreferenceHelper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private String phone;
    private String uid;

    @Before
    public void setUp() throws Exception {
        Accounts.start();
        phone = Accounts.newPhone();
        uid = Accounts.register(phone, "secret1");
    }

    /** Logs in with remember password set as given; returns the screen. */
    private LoginActivity login(String account, String pwd, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account, R.id.et_pwd, pwd);
        ((CheckBox) login.findViewById(R.id.cb_record)).setChecked(remember);
        return login;
    }

    @Test
    public void loginSetsPushTagsOpensMainAndRemembersThePassword() {
        LoginActivity login = login(phone, "secret1", true);
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        // myUser must hold the phone, while doorBellUser holds the uid as its account, so the two
        // logins use different identifiers.
        assertEquals(phone, AppGlobals.myUser.getAccount());
        assertEquals(uid, AppGlobals.doorBellUser.getAccount());
        // The push tag set must be exactly the uid and nothing else.
        assertEquals(Collections.singleton(uid), JPushInterface.getTags());

        // A second login screen must read back what the remembered login stored, so the account,
        // the password and the checkbox all come prefilled.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_record)).isChecked());
    }

    @Test
    public void emptyFieldsWrongPasswordAndUnknownAccountAreRefused() {
        // The checks run in order: an empty account sets an error on the account field, then an
        // empty password sets an error on its own field, and neither closes the screen.
        LoginActivity login = login("", "x", true);
        click(login, R.id.btn_login);
        assertNotNull(((EditText) login.findViewById(R.id.et_account)).getError());
        type(login, R.id.et_account, phone, R.id.et_pwd, "");
        click(login, R.id.btn_login);
        assertNotNull(((EditText) login.findViewById(R.id.et_pwd)).getError());
        assertFalse(login.isFinishing());

        type(login, R.id.et_pwd, "wrong");
        assertEquals("密码错误", toast(login, R.id.btn_login));
        // A new number the backend has never seen gets the not-registered toast, and none of the
        // refused attempts starts an activity.
        type(login, R.id.et_account, Accounts.newPhone(), R.id.et_pwd, "secret1");
        assertEquals("未注册", toast(login, R.id.btn_login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With remember unchecked the login still succeeds, but the next screen comes up with an
        // empty account and an unchecked box.
        LoginActivity forgetful = login(phone, "secret1", false);
        click(forgetful, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(forgetful));
        assertEquals("", PreferenceHelper.getInstance(forgetful).getString("pwd", "")); // not stored
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_record)).isChecked());
    }
}

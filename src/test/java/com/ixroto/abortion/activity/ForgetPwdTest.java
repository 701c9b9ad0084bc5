/*
 * Drives the forgotten-password screen end to end against the stub account backend that Accounts
 * starts. It registers a phone with one password, requests a code, has a wrong code refused,
 * resets with the real code, then checks that the login screen accepts only the new password. The
 * Accounts helpers type into fields, click, return the toast a click raises and report the next
 * started activity.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.activity.Accounts.click;
import static com.ixroto.abortion.activity.Accounts.code;
import static com.ixroto.abortion.activity.Accounts.next;
import static com.ixroto.abortion.activity.Accounts.toast;
import static com.ixroto.abortion.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.garlefen.inwatch.Cloud;
import android.widget.Button;
import android.widget.EditText;

import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    @Test
    public void codeVerifyAndResetThenLoginTakesOnlyTheNewPassword() throws Exception {
        Accounts.start();
        String phone = Accounts.newPhone();
        Accounts.register(phone, "old1");
        ActivityController<ForgetPwdActivity> controller = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        ForgetPwdActivity forget = controller.get();
        // A code can only be requested once the phone is in the account field; toast clicks the
        // button and returns the toast it raised, which must be the send-success text.
        type(forget, R.id.et_account, phone);
        assertEquals("发送成功，请注意查收", toast(forget, R.id.btn_getcode));
        Button button = forget.findViewById(R.id.btn_getcode);
        assertFalse(button.isEnabled());
        // The button must be disabled and its label must match 50s to 59s before the form is
        // filled, so the code was sent and the countdown is running.
        Cloud.waitFor(() -> button.getText().toString().matches("5\\ds"));

        type(forget, R.id.et_pwd1, "new1", R.id.et_pwd2, "new1", R.id.et_code, "x");
        assertEquals("验证码错误", toast(forget, R.id.btn_confirm));
        // The real code for the phone is typed only after the wrong code "x" has been refused, so
        // one screen covers both answers.
        type(forget, R.id.et_code, code(phone, 2));
        click(forget, R.id.btn_confirm);
        assertEquals(LoginActivity.class.getName(), next(forget));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // A new login screen comes up with new1 already filled in, which shows the reset stored
        // it. The old password then gets the wrong-password toast, and only new1 opens
        // MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("new1", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
        type(login, R.id.et_pwd, "old1");
        assertEquals("密码错误", toast(login, R.id.btn_login));
        type(login, R.id.et_pwd, "new1");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(login));
    }
}

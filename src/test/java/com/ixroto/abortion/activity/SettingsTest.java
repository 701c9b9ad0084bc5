/*
 * Tests the settings screens for a user in the state a login leaves. setUp registers a fresh
 * phone, opens a doorbell session for its uid through Doorbells.answer, and sets
 * AppGlobals.myUser. loginCode sends the account backend's login for the phone with a given
 * password and returns the parsed code, so password changes are checked against the backend and
 * not only the screen.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.activity.Accounts.click;
import static com.ixroto.abortion.activity.Accounts.next;
import static com.ixroto.abortion.activity.Accounts.toast;
import static com.ixroto.abortion.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.setting.AboutActivity;
import com.ixroto.abortion.activity.setting.AdviceActivity;
import com.ixroto.abortion.activity.setting.EditPwdActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.model.MyUser;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private String phone;

    /** A user logged in as LoginActivity leaves it: account server user, doorbell session. */
    @Before
    public void setUp() throws Exception {
        Accounts.start();
        phone = Accounts.newPhone();
        String uid = Accounts.register(phone, "secret1");
        // The doorbell login uses the uid as both mobile and password; this opens the session that
        // the logout test later ends.
        Doorbells.answer("http://api.doorbell.example/app/login", "mobile", uid, "password", uid);
        AppGlobals.myUser = new MyUser(phone, "secret1", uid);
    }

    private String loginCode(String pwd) {
        return UserJsonParser.parseCode(Doorbells.answer(ApiUrls.LOGIN, "account", phone, "password", pwd));
    }

    @Test
    public void changePasswordRefusesAMismatchAndReturnsToLoginOnSuccess() {
        EditPwdActivity edit = Robolectric.buildActivity(EditPwdActivity.class).setup().get();
        // Three attempts run in order. First the new passwords differ. Then the old password is
        // wrong while the new ones match, which gives the change-failed toast. Only the third
        // attempt, with the correct old password, succeeds.
        type(edit, R.id.et_old_pwd, "secret1", R.id.et_new_pwd, "new1", R.id.et_new_pwd2, "new2");
        assertEquals("两次输入不一致", toast(edit, R.id.btn_save));
        type(edit, R.id.et_old_pwd, "wrong", R.id.et_new_pwd2, "new1");
        assertEquals("修改失败", toast(edit, R.id.btn_save));
        type(edit, R.id.et_old_pwd, "secret1");
        assertEquals("修改成功！请重新登录", toast(edit, R.id.btn_save));
        assertEquals(LoginActivity.class.getName(), next(edit));
        // After the change, the same login request gets different codes for new1 and for secret1,
        // which shows the backend now holds new1.
        assertEquals("", loginCode("new1"));
        assertEquals("001", loginCode("secret1"));
    }

    @Test
    public void feedbackIsStoredAndAboutShowsTheManifestVersion() {
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        type(advice, R.id.et_advice, "The bell rings late");
        assertEquals("提交成功", toast(advice, R.id.btn_send));
        assertTrue(advice.isFinishing());
        // The backend must hold exactly one feedback entry, prefixed with the phone and a colon.
        assertEquals(Collections.singletonList(phone + ": The bell rings late"), Accounts.server.feedback());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void settingsOpenItsScreensAndLogoutEndsTheDoorbellSessionAndReturnsToWelcome() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each item opens its own screen; next returns the class name of the activity that was
        // started.
        click(settings, R.id.tv_edit_pwd);
        assertEquals(EditPwdActivity.class.getName(), next(settings));
        click(settings, R.id.tv_advice);
        assertEquals(AdviceActivity.class.getName(), next(settings));
        click(settings, R.id.tv_about);
        assertEquals(AboutActivity.class.getName(), next(settings));

        // the session begun on api.doorbell.example holds on doorbell.example: an unknown doorbell, not "not logged in"
        assertEquals("004", UserJsonParser.parseCode(Doorbells.answer("http://doorbell.example/app/remove", "device", "nobody")));
        // Logout must end the doorbell session: the same remove request that got 004 before now
        // gets 010. Logout must also return to WelcomeActivity and finish the settings screen.
        click(settings, R.id.tv_exit);
        assertEquals(WelcomeActivity.class.getName(), next(settings));
        assertTrue(settings.isFinishing());
        assertEquals("010", UserJsonParser.parseCode(Doorbells.answer("http://doorbell.example/app/remove", "device", "nobody")));
    }
}

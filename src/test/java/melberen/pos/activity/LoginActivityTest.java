package melberen.pos.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import melberen.pos.R;
import melberen.pos.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class LoginActivityTest {

    @Test
    public void launcherOpensTheLoginScreenAfterTheSplash() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // a device with no shop yet shows the first-login tips
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.Tips).getVisibility());
    }

    /** The login button ignores a second tap within 2.5 s of the wall clock. */
    static String loginWith(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.editid)).setText(account);
        ((EditText) login.findViewById(R.id.editpw)).setText(password);
        try {
            Thread.sleep(2600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        login.findViewById(R.id.btn_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShortAccounts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.dialog_login_hint3), loginWith(login, "", "secret"));
        // a staff number needs the shop of an earlier owner login on this device
        assertEquals(login.getString(R.string.dialog_login_hint1), loginWith(login, "1234", "secret"));

        SharedPreferencesUtil.saveData("mch_name", "owner@example.com");
        SharedPreferencesUtil.saveData("mch_id", "m1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.dialog_login_hint2), loginWith(login, "abc", "secret"));
    }
}

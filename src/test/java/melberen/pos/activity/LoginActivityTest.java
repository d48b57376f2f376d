/*
 * Drives the login screen and the screens it opens (register, password reset, renewal, splash,
 * update download) through Robolectric, then checks what reached Backend and SmtpSink. Each test
 * starts its own Backend and, when it needs mail, an SmtpSink; tearDown stops them. The register
 * and loginWith helpers fill in the forms, and register reads the mailed code back from the sink.
 * The screens' network calls finish off the main thread, so tests poll with Pos.waitFor. Tests
 * steer the app by saving values through SharedPreferencesUtil and by setting the pos.server
 * system property.
 */
package melberen.pos.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.receiver.LoginInOtherDialog;
import melberen.pos.utils.DES3;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;
import melberen.pos.zing.APIqrcodeBitmap;
import standin.Backend;
import standin.SmtpSink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class LoginActivityTest {

    private Backend backend;
    private SmtpSink mail;

    @After
    public void tearDown() {
        // Both fields are null checks because several tests never start a backend or a mail sink,
        // and a leftover one would stay running into the next test.
        if (backend != null) backend.stop();
        if (mail != null) mail.stop();
    }

    /** Registers an account on the register screen, with the code that was mailed to it. */
    private void register(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editid)).setText(email);
        login.findViewById(R.id.tv_register).performClick();
        // The register screen is reached from the login screen, so login must already show the
        // account in editid for the screen that opens next.
        RegisterActivity register = Pos.next(login, RegisterActivity.class);
        Pos.clickGuarded(register.findViewById(R.id.tv_code));
        // The code is mailed asynchronously, so the sink is polled until a message arrives before
        // its body is read.
        Pos.waitFor(() -> mail.lastMessage() != null);
        // The lazy prefix and the trailing non-digits keep only the last run of digits at the end
        // of a one-line body, e.g. "Your code is 482913." becomes 482913.
        String code = mail.lastMessage().body.replaceAll(".*?(\\d+)\\D*$", "$1");
        ((EditText) register.findViewById(R.id.edt_code)).setText(code);
        ((EditText) register.findViewById(R.id.edt_pwd)).setText(password);
        register.findViewById(R.id.btn_sure).performClick();
        // Registration counts as done only once the register screen finishes itself, which also
        // makes the backend's account row safe to read.
        Pos.waitFor(register::isFinishing);
    }

    @Test
    public void registeredAccountLogsInToTheExpiredShopDialogWhichLeadsToRenewal() {
        backend = Backend.start();
        mail = SmtpSink.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login, "shop@example.com", "abc123");
        assertEquals("shop@example.com", mail.lastMessage().to.get(0));
        // The password is checked as the backend stored it for the new account row.
        assertEquals("abc123", backend.rows("account").get(0).optString("password"));

        ((android.widget.CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        // Remember-password is ticked first so the offline login further down has stored
        // credentials to compare against.
        loginWith(login, "shop@example.com", "abc123");
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && login.getString(R.string.dialog_login_hint8).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The first recorded login request holds the form values as the screen sent them, plus a
        // non-empty mac field.
        java.util.Map<String, String> sent = backend.requests("QuickUser/login").get(0);
        assertEquals("shop@example.com", sent.get("user"));
        assertEquals("abc123", sent.get("userpwd"));
        assertTrue(sent.get("mac").length() > 0);
        // the expiry check stays in force: the owner is not let in
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            // The only activities the screen may start are Android's permission requests; any
            // other intent here would mean the expired shop got through.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        // with no server the offline login follows, and the stored expiry still refuses the shop
        System.setProperty("pos.server", "http://127.0.0.1:1");
        // The latest dialog is cleared so the wait below can only match a dialog raised by the
        // offline attempt.
        ShadowAlertDialog.reset();
        loginWith(login, "shop@example.com", "abc123");
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && login.getString(R.string.dialog_login_hint8).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The count stays at one, which shows the second attempt never reached the backend.
        assertEquals(1, backend.requests("QuickUser/login").size());
        // The server address is restored before the renewal step, so later calls reach the backend
        // again.
        System.setProperty("pos.server", backend.url());

        // The expired-shop dialog's positive button leads to the renewal screen; the looper is
        // idled so that start is delivered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        RenewalActivity renewal = Pos.next(login, RenewalActivity.class);
        // a renewal code is refused: no key is made for it
        ((EditText) renewal.findViewById(R.id.edt_regist_num)).setText("0123456789ABCDEF0123456789ABCDEF");
        renewal.findViewById(R.id.tv_sure).performClick();
        assertEquals(renewal.getString(R.string.enter_correct_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        backend = Backend.start();
        mail = SmtpSink.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login, "shop@example.com", "abc123");
        login.findViewById(R.id.tv_forget_pw).performClick();
        ForgetPasswordActivity forget = Pos.next(login, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.edt_phone)).setText("shop@example.com");
        forget.findViewById(R.id.tv_code).performClick();
        // The inbox already holds the registration mail, so a count of two marks the arrival of
        // the reset code.
        Pos.waitFor(() -> mail.messages().size() == 2);
        ((EditText) forget.findViewById(R.id.edt_code)).setText(mail.lastMessage().body.replaceAll(".*?(\\d+)\\D*$", "$1"));
        // Confirming the code comes before the new-password fields are filled and submitted.
        forget.findViewById(R.id.btn_sure).performClick();
        ((EditText) forget.findViewById(R.id.edt_reset)).setText("new456");
        ((EditText) forget.findViewById(R.id.edt_reset_sure)).setText("new456");
        forget.findViewById(R.id.btn_submit).performClick();
        Pos.waitFor(forget::isFinishing);
        // The backend row now holds the new password in place of the registered one.
        assertEquals("new456", backend.rows("account").get(0).optString("password"));
    }

    @Test
    public void weChatRenewalShowsItsCodeButTheUnpaidOrderNeverRenews() {
        backend = Backend.start();
        SharedPreferencesUtil.saveData("mch_id", "m1");
        SharedPreferencesUtil.saveData("end_time_string", "2020-01-01");
        RenewalActivity renewal = Robolectric.buildActivity(RenewalActivity.class).setup().get();
        android.widget.GridView methods = renewal.findViewById(R.id.gv_payment_method);
        // Tile 0 of the payment grid is taken here as the WeChat method.
        methods.performItemClick(methods.getAdapter().getView(0, null, methods), 0, 0);
        // Two or more getOrder requests show the screen kept polling the unpaid order, not just
        // asked once.
        Pos.waitFor(() -> backend.requests("WxPay/getOrder").size() >= 2);
        assertEquals(1, backend.requests("WxPay/getQrcodeAgency").size());
        assertTrue(!renewal.isFinishing());
        assertEquals("2020-01-01", SharedPreferencesUtil.getData("end_time_string", ""));
        // Without a paid order, the stored end date stays as saved and no expiry update is ever
        // sent.
        assertTrue(backend.requests("Agency/updateExpireTime").isEmpty());
    }

    @Test
    public void alipayRenewalShowsTheCodeOfItsPriceButTheUnpaidOrderNeverRenews() {
        backend = Backend.start();
        SharedPreferencesUtil.saveData("mch_id", "m1");
        SharedPreferencesUtil.saveData("end_time_string", "2020-01-01");
        RenewalActivity renewal = Robolectric.buildActivity(RenewalActivity.class).setup().get();
        // The price text is filled once the screen's price request returns; picking a month before
        // that would race it.
        Pos.waitFor(() -> ((android.widget.TextView) renewal.findViewById(R.id.tv_money)).length() > 0);
        renewal.findViewById(R.id.month_12).performClick();
        android.widget.GridView methods = renewal.findViewById(R.id.gv_payment_method);
        // Tile 1 is taken here as the Alipay method.
        methods.performItemClick(methods.getAdapter().getView(1, null, methods), 1, 1);
        Pos.waitFor(() -> backend.requests("AliPay/qrQueryAgency").size() >= 2);
        JSONObject order = backend.rows("payment").get(0);
        // The twelve-month choice produced an order for 1000.0.
        assertEquals("1000.0", order.optString("total_amount"));
        android.widget.ImageView code = renewal.findViewById(R.id.img_pay);
        // The shown image must match, bit for bit, a QR bitmap built from the order's qr_code at
        // size 400.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap()
                .sameAs(new APIqrcodeBitmap().GetQRcodeBitmap(order.optString("qr_code"), 400)));
        assertTrue(!renewal.isFinishing());
        assertEquals("2020-01-01", SharedPreferencesUtil.getData("end_time_string", ""));
        assertTrue(backend.requests("Agency/updateExpireTime").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        backend = Backend.start();
        mail = SmtpSink.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login, "shop@example.com", "abc123");
        loginWith(login, "shop@example.com", "wrong1");
        // The refusal is a toast, matched against the app's own string so the test follows its
        // locale.
        Pos.waitFor(() -> login.getString(R.string.dialog_login_hint12).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScreenWhoseTokenWasReplacedByALoginElsewhereAsksToLogInAgain() throws Exception {
        backend = Backend.start();
        mail = SmtpSink.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login, "shop@example.com", "abc123");
        loginWith(login, "shop@example.com", "abc123");
        // A non-empty stored token marks the first login as complete before the second device logs
        // in.
        Pos.waitFor(() -> !((String) SharedPreferencesUtil.getData("token", "")).isEmpty());
        // the same account logs in on another device
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url() + "/api.php/QuickUser/login?user=shop@example.com&userpwd=abc123").build()).execute().close();
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        // Building a fresh login screen with the now-replaced token raises the log-in-elsewhere
        // dialog.
        Pos.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginInOtherDialog);
        // the next screen asks on a window of its own, and so does a screen whose JSON post meets the old token
        Dialog asked = ShadowDialog.getLatestDialog();
        // The first screen is destroyed so the dialog after it has to come from the new screen,
        // not linger from the old one.
        first.pause().stop().destroy();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Pos.waitFor(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        Dialog onNext = ShadowDialog.getLatestDialog();
        // A bare Activity posts JSON with the old token; the wait below needs a new showing dialog
        // in response.
        ToNetUtils.toPostJsonNet(Robolectric.buildActivity(Activity.class).setup().get(), "{}",
                "http://pos.example/api.php/CustomerPay/postList", null);
        Pos.waitFor(() -> ShadowDialog.getLatestDialog() != onNext && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launcherOpensTheLoginScreenAfterTheSplash() {
        // Stat figures for the data directory are registered before the splash screen is built.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second in, nothing has started yet, so the splash lasts longer than that.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // By two seconds the splash has started the login screen.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built from the splash's own intent, as the launcher path would build
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // a device with no shop yet shows the first-login tips
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.Tips).getVisibility());
    }

    @Test
    public void aNewerVersionDownloadsFromTheLoginScreenAndOpensTheInstaller() throws Exception {
        backend = Backend.start();
        // The backend serves the new package bytes at the path the apk row points to.
        backend.files().put("/apk/zunkepos.apk", "new build".getBytes());
        backend.rows("apk").add(new JSONObject().put("url", backend.url() + "/apk/zunkepos.apk")
                .put("addtime", "2024-05-01 10:00:00").put("desc", "Faster checkout"));
        File apk = new File(Environment.getExternalStorageDirectory(), "melberen.pos/zunkepos.apk");
        // the host reads the download as a build of this app, signed like it
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The app's own package info, given a signature, is returned as the archive info for the
        // download path.
        PackageInfo app = shadowOf(pm).getInternalMutablePackageInfo("melberen.pos");
        app.signatures = new Signature[]{new Signature("0102")};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), app);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog shows the row's desc with a full stop added.
        assertEquals("Faster checkout.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The array holds the latest started intent so the lambda can keep it; permission or other
        // intents are skipped until a VIEW one appears.
        Pos.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        assertEquals(Uri.fromFile(apk), started[0].getData());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The file written to external storage holds exactly the bytes the backend served.
        assertArrayEquals("new build".getBytes(), Files.readAllBytes(apk.toPath()));
    }

    /**
     * Fills both fields and presses login, then returns the latest toast, which is a refusal
     * message when the form check fails.
     */
    static String loginWith(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.editid)).setText(account);
        ((EditText) login.findViewById(R.id.editpw)).setText(password);
        Pos.clickGuarded(login.findViewById(R.id.btn_login));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShortAccounts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.dialog_login_hint3), loginWith(login, "", "secret"));
        // a staff number needs the shop of an earlier owner login on this device
        assertEquals(login.getString(R.string.dialog_login_hint1), loginWith(login, "1234", "secret"));

        // An owner login is simulated by saving the shop name and id, and the screen is rebuilt so
        // it reads them.
        SharedPreferencesUtil.saveData("mch_name", "owner@example.com");
        SharedPreferencesUtil.saveData("mch_id", "m1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a shop known, a short account such as "abc" is refused with its own message.
        assertEquals(login.getString(R.string.dialog_login_hint2), loginWith(login, "abc", "secret"));
    }

    @Test
    public void aRenewalCodeNotMadeWithTheAppsOwnKeyIsRefused() throws Exception {
        backend = Backend.start();
        SharedPreferencesUtil.saveData("end_time_string", "2020-01-01");
        RenewalActivity renewal = Robolectric.buildActivity(RenewalActivity.class).setup().get();
        // 12 months (at 18-20) from 2026-12-15 (at 20-28)
        String code = "0000000000000000001220261215";
        String forged;
        do {
            // about one foreign code in 250 happens to read as padded text with the app's key: take another
            Cipher other = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // Each pass encrypts the plain code with a fresh random DESede key, so the result is
            // foreign to the app.
            other.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("DESede").generateKey());
            forged = Base64.encodeToString(other.doFinal(code.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } while (readable(forged));
        // The forged code is tried first, then the plain code; the toast is reset each time so
        // both must raise the refusal.
        for (String text : new String[]{forged, code}) {
            ((EditText) renewal.findViewById(R.id.edt_regist_num)).setText(text);
            ShadowToast.reset();
            renewal.findViewById(R.id.tv_sure).performClick();
            assertEquals(renewal.getString(R.string.enter_correct_code), ShadowToast.getTextOfLatestToast());
        }
        // Neither code changed the stored end date, and the renewal screen stays open.
        assertEquals("2020-01-01", SharedPreferencesUtil.getData("end_time_string", ""));
        assertTrue(!renewal.isFinishing());
    }

    /**
     * True when DES3.decrypt accepts the text without throwing; any exception counts as
     * unreadable.
     */
    private static boolean readable(String code) {
        try {
            DES3.decrypt(code);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

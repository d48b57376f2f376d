/*
 * Drives the settings screen under a simulated wide landscape screen, with a local backend server
 * per test. It checks authority gating, the decimals setting as seen on the sale screen, one-time
 * time setting, the cash declaration list, password changes and the about panel's update check.
 * open logs in with a given authority list before building the activity, because the screen reads
 * the authorities as it starts. The tap and click helpers idle the main looper after each action,
 * and network results are awaited with Pos.waitFor since they arrive off the main thread.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.GoodsClass;
import melberen.pos.utils.SharedPreferencesUtil;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test gets the same 1366 by 768 dp landscape configuration, so the side list and detail
 * panels are laid out together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class SettingActivityTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Authorities are given as a comma list; logging in first matters because the activity reads
     * them while it starts.
     */
    static SettingActivity open(String authorities) {
        Pos.loggedIn(authorities);
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits for the wall clock's next second: a list refresh takes a row added in the second of
     * its last sync (addtime not after it) for an update of a row it has.
     */
    static void nextSecond() {
        long second = System.currentTimeMillis() / 1000;
        // The loop idles the main looper while it spins, so posted work keeps running until the
        // wall clock moves to the next second.
        while (System.currentTimeMillis() / 1000 == second) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user menu in the title bar, then its row (0 stores, 1 password, 2 staff). */
    static void userMenu(SettingActivity settings, int row) {
        // Clicking the user area opens a dialog whose list rows are the stores, password and staff
        // entries.
        click(settings.findViewById(R.id.rl_user));
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_user), row);
    }

    @Test
    public void aStaffWithoutAuthority50CannotFlipASwitch() {
        SettingActivity settings = open("44,45");
        // Row 5 of the settings list opens the panel holding the decimals, time and cash
        // declaration rows. With only 44 and 45 it is refused with a toast and the panel stays
        // hidden.
        tap((ListView) settings.findViewById(R.id.lv_settings), 5);
        assertEquals(settings.getString(R.string.no_authority), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.findViewById(R.id.rl_decimalpoint).isShown());

        Switch showImage = settings.findViewById(R.id.sw_show_image);
        // Without the authority the switch does not change, and the show_image preference stays
        // false.
        click(showImage);
        assertFalse(showImage.isChecked());
        assertFalse((Boolean) SharedPreferencesUtil.getData("show_image", false));
        // the rows need 55
        click(settings.findViewById(R.id.rl_decimalpoint));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDecimalsSettingChangesHowPricesShow() {
        // The goods helper of the sale screen test is reused so the sale screen has Tea at 2.50 in
        // the grid.
        MyApplication app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        GoodsClass drinks = new GoodsClass("c1", "Drinks");
        drinks.setAndroid("c1");
        app.Dbfoodclass.FoodClassinsertOne(drinks, app.Dbfoodclass.db2);
        RetailActivityTest.goods(app, "g1", "Tea", "6901", 2.50, 10);
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        tap((GridView) retail.findViewById(R.id.gd_food), 0);
        TextView total = retail.findViewById(R.id.tv_total);
        assertEquals("2.50", total.getText().toString());

        click(retail.findViewById(R.id.btn_setting));
        // Pos.next builds the settings activity from the intent the settings button started.
        SettingActivity settings = Pos.next(retail, SettingActivity.class);
        tap((ListView) settings.findViewById(R.id.lv_settings), 5);
        click(settings.findViewById(R.id.rl_decimalpoint));
        // Picking the first option sets zero decimals. The sale screen, still open behind, then
        // shows 2.50 rounded to "3".
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_payment_detail), 0);
        assertEquals("0", ((TextView) settings.findViewById(R.id.tv_decimal)).getText().toString());
        assertEquals("3", total.getText().toString());
    }

    @Test
    public void setTimeOpensTheDateSettingsOnlyOnce() {
        SettingActivity settings = open(Pos.ALL_AUTHORITIES);
        tap((ListView) settings.findViewById(R.id.lv_settings), 5);
        click(settings.findViewById(R.id.rl_settime));
        // The first click opens the system date settings.
        assertEquals("android.settings.DATE_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        click(settings.findViewById(R.id.rl_settime));
        // The second click starts nothing and shows a toast instead.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.time_set_only_time), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCashDeclarationListIsCheckedAndTheHandoverShowsIt() {
        SettingActivity settings = open(Pos.ALL_AUTHORITIES);
        tap((ListView) settings.findViewById(R.id.lv_settings), 5);
        click(settings.findViewById(R.id.rl_cash_declaration));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText list = (EditText) shadowOf(dialog).getView();
        // "100,,20" holds an empty entry between the commas, so it is refused and nothing is
        // saved. "100,20" is then accepted and shown on the row.
        list.setText("100,,20");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(settings.getString(R.string.error_numbers), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getData("cash_declaration_conf", ""));
        list.setText("100,20");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("100,20", ((TextView) settings.findViewById(R.id.tv_cash_declaration)).getText().toString());

        // The handover dialog on the sale screen lists one unit per declared amount, two for
        // "100,20".
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        click(retail.findViewById(R.id.btn_handover));
        RecyclerView units = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        assertEquals(2, units.getAdapter().getItemCount());
    }

    private static void changePassword(SettingActivity settings, String old, String fresh) {
        userMenu(settings, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_old_pw)).setText(old);
        ((EditText) dialog.findViewById(R.id.edt_new_pw)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.edt_sure_pw)).setText(fresh);
        click(dialog.findViewById(R.id.btn_sure));
    }

    @Test
    public void thePasswordChangeRefusesAWrongOldPassword() throws Exception {
        JSONObject account = new JSONObject().put("user", Pos.USER).put("password", "abc123").put("machid", Pos.MACHID);
        backend.rows("account").add(account);
        // The device holds the same password the backend row has, so the first refusal comes from
        // the device alone.
        SharedPreferencesUtil.saveData("mch_pos_pw", "abc123");
        SettingActivity settings = open(Pos.ALL_AUTHORITIES);

        changePassword(settings, "abc999", "654321");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong old password is refused inside the dialog, and no update request reaches the
        // backend.
        assertEquals("原密码不正确！", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        assertTrue(backend.requests("QuickUser/updatePwd").isEmpty());
        dialog.dismiss();

        // the stand-in checks it too: a password changed elsewhere since this device saved it
        account.put("password", "abc777");
        changePassword(settings, "abc123", "654321");
        String failed = settings.getString(R.string.main_textview_modifypasswormessage10);
        Pos.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc123", SharedPreferencesUtil.getData("mch_pos_pw", ""));

        account.put("password", "abc123");
        changePassword(settings, "abc123", "654321");
        // With matching passwords the backend row is updated and the dialog closes, and only then
        // is the new password saved on the device.
        Pos.waitFor(() -> "654321".equals(account.optString("password")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("654321", SharedPreferencesUtil.getData("mch_pos_pw", ""));
    }

    @Test
    public void aboutShowsExpiryAndCodeAndFindsNoNewerVersion() {
        // The saved expiry text and serial number are shown unchanged on the about panel, row 6.
        SharedPreferencesUtil.saveData("end_time_string", Backend.EXPIRED);
        SharedPreferencesUtil.saveData("serial_number", "SN-42");
        SettingActivity settings = open(Pos.ALL_AUTHORITIES);
        tap((ListView) settings.findViewById(R.id.lv_settings), 6);
        assertEquals(Backend.EXPIRED, ((TextView) settings.findViewById(R.id.time)).getText().toString());
        assertEquals("SN-42", ((TextView) settings.findViewById(R.id.tv_serial_number)).getText().toString());

        TextView check = settings.findViewById(R.id.tv_check_update);
        click(check);
        String latest = settings.getString(R.string.about_textview_updatemessage);
        Pos.waitFor(() -> latest.equals(check.getText().toString()));
        // With no apk rows on the backend, one list request is made and the text reports the
        // latest version.
        assertEquals(1, backend.requests("Apk/getList").size());
    }

    @Test
    public void aboutDownloadsANewerVersionAndDeletesItAsItIsNotSignedLikeTheApp() throws Exception {
        // The backend serves a file and lists it as a newer build with a description, so the
        // update check finds it.
        backend.files().put("/apk/zunkepos.apk", "new build".getBytes());
        backend.rows("apk").add(new JSONObject().put("url", backend.url() + "/apk/zunkepos.apk")
                .put("addtime", "2024-05-01 10:00:00").put("desc", "Faster checkout"));
        SettingActivity settings = open(Pos.ALL_AUTHORITIES);
        tap((ListView) settings.findViewById(R.id.lv_settings), 6);
        TextView check = settings.findViewById(R.id.tv_check_update);
        click(check);
        // The first click only finds the newer build and changes the text. The second click starts
        // the download.
        Pos.waitFor(() -> settings.getString(R.string.about_dialog_content1).equals(check.getText().toString()));
        click(check);
        // the download is not signed like the app: its failure shows, it is deleted and no installer opens
        Pos.waitFor(() -> settings.getString(R.string.about_downloaderror).equals(check.getText().toString()));
        // After the failure the downloaded file is gone from external storage, and no installer
        // activity was started.
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "melberen.pos/zunkepos.apk").exists());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}

/*
 * Drives the staff management screen against a Backend holding one clerk, number 1002 with
 * authorities "4,44", and a local shop row that gives the store picker an entry. Setup opens
 * settings with every authority, picks the third user-menu entry and waits for the staff list
 * adapter. Tests fill the form through addStaff or by tapping a list row, save, and take the
 * dialog message as the outcome. They then compare the Backend rows with the local staff table,
 * including the encoded password and the comma-joined authority list.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.Shop;
import melberen.pos.model.StaffInfo;
import melberen.pos.utils.AppTool;
import standin.Backend;

import static melberen.pos.activity.SettingActivityTest.click;
import static melberen.pos.activity.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class StaffManageActivityTest {

    private Backend backend;
    private MyApplication app;
    private StaffManageActivity staff;
    private ListView list;

    /**
     * A clerk 1002 (password 111111, authority 44) on the stand-in, the owner's shop as the login's
     * shop sync leaves it, then the staff screen from the settings' user menu.
     */
    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.rows("staff").add(new JSONObject().put("uid", "s1").put("mid", "s1").put("machid", Pos.MACHID)
                .put("branchid", Pos.BRANCHID).put("empno", "1002").put("name", "Cleo").put("phone", "5550101")
                .put("password", AppTool.encodePassword("111111")).put("shop_group", 4).put("status", 1)
                .put("cash_rules", "4,44").put("addtime", "2024-01-01 00:00:00").put("actiontime", "2024-01-01 00:00:00"));
        SettingActivity settings = SettingActivityTest.open(Pos.ALL_AUTHORITIES);
        app = MyApplication.getApplication();
        Shop shop = new Shop();
        shop.setMachid(Pos.MACHID);
        shop.setBranchid(Pos.BRANCHID);
        shop.setShopname("Main");
        // Inserted after settings open and before the staff screen, so the store picker in
        // addStaff has exactly one row.
        app.Dbshopadd.shopInsertData(Pos.MACHID, "", "2024-01-01 00:00:00", Collections.singletonList(shop), new ArrayList<String>());
        SettingActivityTest.userMenu(settings, 2);
        staff = Pos.next(settings, StaffManageActivity.class);
        list = staff.findViewById(R.id.lv_detail);
        // Only the adapter is awaited, not a row count.
        Pos.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) staff.findViewById(id)).setText(text);
    }

    /** Waits for the reply's dialog and answers it (true: yes / refresh); gives its message. */
    private String answer(boolean yes) {
        // Polled because the dialog follows the server reply; the message is captured before the
        // click dismisses it.
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        click(dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
        return message;
    }

    private void addStaff(String number, String password) {
        type(R.id.edt_account, number);
        type(R.id.edt_password, password);
        type(R.id.edt_staff_name, "Ann");
        type(R.id.edt_staff_phone, "5550100");
        click(staff.findViewById(R.id.tv_staff_store));
        // The store field opens a dialog list, and its first entry is the shop inserted in setup.
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListView), 0);
        click(staff.findViewById(R.id.tv_save));
    }

    @Test
    public void aNewStaffMemberReachesTheStandInAndTheLocalStaffTable() {
        SettingActivityTest.nextSecond();
        click(staff.findViewById(R.id.image_add));
        // authority 50 (more settings) given before saving
        click(staff.findViewById(R.id.rl_authority));
        Dialog authorities = ShadowDialog.getLatestDialog();
        ListView rights = authorities.findViewById(R.id.lv_kprint);
        // Row 7 of the authority list is authority 50; toggling it adds 50 to the default 4,
        // stored locally as "4,50".
        click(rights.getAdapter().getView(7, null, rights).findViewById(R.id.name));
        click(authorities.findViewById(R.id.btn_sure));
        addStaff("2001", "123456");
        assertEquals(staff.getString(R.string.staff_content11), answer(true));

        JSONObject row = backend.rows("staff").get(1);
        // The password reaches the Backend encoded exactly as AppTool.encodePassword makes it.
        assertEquals(AppTool.encodePassword("123456"), row.optString("password"));
        Pos.waitFor(() -> app.dBstaff.staffquerySQL(Pos.MACHID).size() == 2);
        StaffInfo local = app.dBstaff.staffquerySQL(Pos.MACHID).get(1);
        assertEquals("2001", local.getEmpno());
        // The local mid is the uid under which the Backend stored the row.
        assertEquals(row.optString("uid"), local.getMid());
        assertEquals("4,50", app.dBstaff.queryAuthority(local.getMid()));

        click(staff.findViewById(R.id.image_add));
        // Number 2001 is already taken, so the save is refused and the Backend still holds two
        // rows.
        addStaff("2001", "654321");
        assertEquals(staff.getString(R.string.staff_content12), answer(true));
        assertEquals(2, backend.rows("staff").size());
    }

    @Test
    public void aStaffMemberIsEditedWithTheCurrentPasswordGivenAuthoritiesAndDeleted() {
        tap(list, 0);
        type(R.id.edt_staff_name, "Bea");
        type(R.id.edt_password, "222222");
        click(staff.findViewById(R.id.tv_save));
        // Saving an edit with a different password is refused; it goes through only once the field
        // holds the current 111111.
        assertEquals(staff.getString(R.string.staff_content16), answer(true));
        type(R.id.edt_password, "111111");
        click(staff.findViewById(R.id.tv_save));
        assertEquals(staff.getString(R.string.staff_content15), answer(true));
        assertEquals("Bea", backend.rows("staff").get(0).optString("name"));

        // authority 51 (printers) added; the password stays
        tap(list, 0);
        click(staff.findViewById(R.id.rl_authority));
        Dialog authorities = ShadowDialog.getLatestDialog();
        ListView rights = authorities.findViewById(R.id.lv_kprint);
        // Row 8 is authority 51, appended to "4,44", while the stored encoded password stays that
        // of 111111.
        click(rights.getAdapter().getView(8, null, rights).findViewById(R.id.name));
        click(authorities.findViewById(R.id.btn_sure));
        assertEquals(staff.getString(R.string.staff_content15), answer(true));
        JSONObject row = backend.rows("staff").get(0);
        assertEquals("4,44,51", row.optString("cash_rules"));
        assertEquals(AppTool.encodePassword("111111"), row.optString("password"));
        Pos.waitFor(() -> "4,44,51".equals(app.dBstaff.queryAuthority("s1")));

        // A long click at position 0, with a null view, deletes the only clerk after confirmation,
        // emptying both tables and logging s1 as deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        answer(true);
        assertEquals(staff.getString(R.string.shop_dialog_message4), answer(true));
        assertTrue(app.dBstaff.staffquerySQL(Pos.MACHID).isEmpty());
        assertTrue(backend.rows("staff").isEmpty());
        assertEquals("s1", backend.deleted("staff").get(0).optString("data_id"));

        // with none left the form adds a new one
        addStaff("2002", "123456");
        // The new number 2002 is saved, and the Backend again holds one row.
        assertEquals(staff.getString(R.string.staff_content11), answer(true));
        assertEquals(1, backend.rows("staff").size());
    }
}

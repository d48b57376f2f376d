/*
 * Runs the member screens under Robolectric against a Backend filled with member and level rows,
 * and checks the cards on the backend and in the device's local member table. Each test starts
 * logged in with all authorities and has two levels, Silver and Gold. Helpers type on the app's
 * number pad, tap and idle the main looper, and answer dialogs. Most flows first wait for a member
 * sync so that the local table holds the card before a screen reads it. Results pass between
 * screens through receiveResult, as the system would deliver them.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.model.MemberInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.widget.CustKeyboard;
import melberen.pos.widget.CustTitle;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class MembersTest {

    /**
     * Timestamps in the past for seeded rows, so they are never newer than the device's own data.
     */
    private static final String PAST = "2024-01-01 00:00:00";
    private MyApplication app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Pos.loggedIn gives the application with every authority, and its dbMember and dbMemberlv
        // tables are read directly by the tests.
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        backend = Backend.start();
        // Silver is listed first and is the level every seeded member holds.
        level("Silver", 100);
        level("Gold", 1000);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void level(String name, double total) throws Exception {
        // The level id is the name's length, so Silver gets 6 and Gold 4, which keeps the two
        // distinct.
        backend.rows("member_lv").add(new JSONObject().put("machid", Pos.MACHID).put("id", name.length())
                .put("lv", name).put("rote", 1).put("saletrate", 0).put("trate", 10).put("sale", 100)
                .put("addsale", 0).put("total", total).put("status", 1).put("addtime", PAST).put("actiontime", PAST));
    }

    /** A card as the shop's backend keeps it (password 123456). */
    private JSONObject member(String card, String phone, String name, double balance, double points, double total)
            throws Exception {
        JSONObject m = new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID).put("cardnumber", card)
                .put("phone", phone).put("name", name).put("sex", 0).put("birthday", "1990-05-01 00:00:00")
                .put("area", "North").put("address", "").put("lv", "Silver").put("balance", balance)
                .put("points", points).put("total", total).put("recharge", 0).put("salecount", 0).put("status", 0)
                .put("password", AppTool.encodePassword("123456")).put("addtime", PAST).put("actiontime", PAST);
        // The row is added to the backend only; the device sees it after its next sync.
        backend.rows("member").add(m);
        return m;
    }

    /**
     * A linear scan by card number that returns null when no row matches, which the delete test
     * relies on.
     */
    private JSONObject stored(String card) {
        for (JSONObject m : backend.rows("member")) {
            if (m.optString("cardnumber").equals(card)) {
                return m;
            }
        }
        return null;
    }

    /** Taps the keys of the app's number pad. */
    private static void keys(CustKeyboard pad, String text) {
        for (char c : text.toCharArray()) {
            // Maps a character to its pad position: '1' to '9' go to 0 to 8, '.' to 9 and '0' to
            // 10, so "50" taps positions 4 then 10.
            int key = c == '.' ? 9 : c == '0' ? 10 : c - '1';
            pad.mKeyboard.performItemClick(null, key, key);
        }
    }

    private static void tap(View view) {
        // Clicks are followed by an idle so posted work and dialogs are settled before the test
        // reads the screen.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** MemberActivity once its syncs have landed: the keypad lookup is ready. */
    private MemberActivity synced(MemberActivity member) {
        // Both conditions are needed: the list request shows the sync was sent, and the hidden
        // progress bar shows its result was applied.
        Pos.waitFor(() -> backend.requests("Customer/getList").size() > 0
                && member.findViewById(R.id.progress).getVisibility() == View.GONE);
        return member;
    }

    private static void lookUp(MemberActivity member, String input) {
        CustKeyboard pad = member.findViewById(R.id.member_keyboard);
        keys(pad, input);
        tap(pad.mKeyboardButton);
    }

    private MemberDetailActivity detail(String card) {
        // Reads the card from the local table, so a sync must have run first or get(0) has nothing
        // to return.
        MemberInfo info = app.dbMember.queryAllMember(Pos.MACHID, card).get(0);
        return Robolectric.buildActivity(MemberDetailActivity.class,
                new Intent().putExtra("info", info)).setup().get();
    }

    private MemberActivity syncedMembers() {
        return synced(Robolectric.buildActivity(MemberActivity.class, new Intent()).setup().get());
    }

    @Test
    public void memberLookedUpByCardAndPhoneIsTakenBackToTheSale() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        member("8002", "0400333444", "Bob", 0, 0, 0);
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        tap(retail.findViewById(R.id.btn_member));
        Intent started = shadowOf(retail).peekNextStartedActivity();
        MemberActivity member = synced(Pos.next(retail, MemberActivity.class));

        // Card 8002 is looked up on the pad and Bob's details fill the list.
        lookUp(member, "8002");
        ListView rows = member.findViewById(R.id.member_info_lv);
        assertEquals(6, rows.getAdapter().getCount());
        // Row 3 of the six info rows holds the member's name.
        assertEquals("Bob", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.member_info_value)).getText());

        ((EditText) member.findViewById(R.id.member_input)).setText("0400111222");
        tap(((CustKeyboard) member.findViewById(R.id.member_keyboard)).mKeyboardButton);
        tap(member.findViewById(R.id.member_select));
        assertTrue(member.isFinishing());
        // The chosen member returns with result code 65536, which is handed back to the retail
        // screen by hand.
        assertEquals(65536, shadowOf(member).getResultCode());
        shadowOf(retail).receiveResult(started, 65536,
                shadowOf(member).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The sale screen shows the member as name then card.
        assertEquals("Ann 8001", ((TextView) retail.findViewById(R.id.tv_member)).getText().toString());
    }

    @Test
    public void memberSalePaidInCashKeepsTheCardBalanceAndAddsPoints() throws Exception {
        member("8001", "0400111222", "Zoe", 50, 0, 0);
        // Goods are set up through SettlementActivityTest so the checkout has items to sell.
        SettlementActivityTest.teaAndCoffee(app);
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        tap(retail.findViewById(R.id.btn_member));
        Intent started = shadowOf(retail).peekNextStartedActivity();
        MemberActivity member = synced(Pos.next(retail, MemberActivity.class));
        lookUp(member, "8001");
        tap(member.findViewById(R.id.member_select));
        shadowOf(retail).receiveResult(started, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
        ShadowLooper.idleMainLooper();

        SettlementActivity settle = SettlementActivityTest.checkout(retail);
        ((GridView) settle.findViewById(R.id.gv_payment_method)).performItemClick(null, 0, 0); // the Cash tile
        // A cash payment of 10 is made through the settlement screen's keypad.
        SettlementActivityTest.payCash(settle, "10");
        Pos.waitFor(() -> !backend.rows("member_bill").isEmpty());
        // The member bill is recorded with billtype 3 for this cash sale.
        assertEquals(3, backend.rows("member_bill").get(0).getInt("billtype"));
        // Cash leaves the card balance at its starting 50 while points still grow.
        assertEquals(50, stored("8001").getDouble("balance"), 0);
        assertTrue(stored("8001").getDouble("points") > 0);
    }

    @Test
    public void addedMemberIsListedAfterTheNextSync() throws Exception {
        ActivityController<MemberListActivity> list = Robolectric.buildActivity(MemberListActivity.class, new Intent()).setup();
        Pos.waitFor(() -> list.get().findViewById(R.id.data_parent).getVisibility() == View.VISIBLE);
        tap(list.get().findViewById(R.id.memberlist_add));
        MemberAddActivity add = Pos.next(list.get(), MemberAddActivity.class);
        Pos.waitFor(() -> ((TextView) add.findViewById(R.id.addmember_lv)).getText().toString().equals("Silver"));
        CustKeyboard pad = add.findViewById(R.id.member_keyboard);
        // Each field row is tapped to move the pad's input into it before its digits are typed.
        tap(add.findViewById(R.id.card_rl));
        keys(pad, "9001");
        tap(add.findViewById(R.id.phone_rl));
        keys(pad, "0400555666");
        tap(add.findViewById(R.id.pwd_rl));
        keys(pad, "123456");
        tap(add.findViewById(R.id.pwd2_rl));
        keys(pad, "123456");
        tap(add.findViewById(R.id.blance_rl));
        keys(pad, "50");
        tap(add.findViewById(R.id.name_rl));
        ((EditText) add.findViewById(R.id.addmember_name_edit)).setText("Cat");
        ((EditText) add.findViewById(R.id.area)).setText("North");
        Thread.sleep(1100); // a person takes a moment over the form: the sync's second has passed
        tap(pad.mKeyboardButton);
        Pos.waitFor(add::isFinishing);
        // The add screen finishes with code 16, yet the local table is still empty: the new member
        // exists only on the backend.
        assertEquals(16, shadowOf(add).getResultCode());
        assertEquals(0, app.dbMember.queryAll().size());

        // Pausing and resuming the list triggers the sync that brings the new member down to the
        // device.
        list.pause().resume();
        Pos.waitFor(() -> app.dbMember.queryAll().size() == 1);
        ShadowLooper.idleMainLooper();
        MemberInfo cat = app.dbMember.queryAll().get(0);
        assertEquals("Cat", cat.getName());
        // The opening balance of 50 typed on the form is kept on the synced card.
        assertEquals(50, cat.getBalance(), 0.001);
        GridView grid = list.get().findViewById(R.id.memberlist_gv);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void editIsRefusedWithAWrongOldPasswordAndSavedWithTheRightOne() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        syncedMembers();
        MemberDetailActivity detail = detail("8001");
        tap(detail.findViewById(R.id.member_compile));
        MemberEditActivity edit = Pos.next(detail, MemberEditActivity.class);
        CustKeyboard pad = edit.findViewById(R.id.keyboard);
        tap(edit.findViewById(R.id.name_rl));
        ((EditText) edit.findViewById(R.id.name_edit)).setText("Anna");
        tap(edit.findViewById(R.id.old_pwd_rl));
        // 654321 is not the seeded password, so the save is refused and the screen stays open.
        keys(pad, "654321");
        tap(pad.mKeyboardButton);
        assertEquals(edit.getString(R.string.old_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        tap(edit.findViewById(R.id.old_pwd_rl));
        keys(pad, "123456");
        tap(pad.mKeyboardButton);
        Pos.waitFor(edit::isFinishing);
        // The right password saves with code 2048; the name changes on both sides while the
        // untouched phone keeps its value.
        assertEquals(2048, shadowOf(edit).getResultCode());
        assertEquals("Anna", stored("8001").optString("name"));
        assertEquals("0400111222", stored("8001").optString("phone"));
        assertEquals("Anna", app.dbMember.queryAllMember(Pos.MACHID, "8001").get(0).getName());
    }

    @Test
    public void deletedMemberLeavesTheBackendAndTheDevice() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        syncedMembers();
        MemberDetailActivity detail = detail("8001");
        tap(detail.findViewById(R.id.member_compile));
        MemberEditActivity edit = Pos.next(detail, MemberEditActivity.class);
        // The title bar's right button starts the delete, and the dialog must be confirmed.
        tap(((CustTitle) edit.findViewById(R.id.title)).mRight);
        confirmDialog();
        Pos.waitFor(edit::isFinishing);
        // Code 4096 signals the delete; the card is gone from both the backend and the device.
        assertEquals(4096, shadowOf(edit).getResultCode());
        assertEquals(null, stored("8001"));
        assertEquals(0, app.dbMember.queryAll().size());
    }

    @Test
    public void topUpRaisesTheBalanceAfterSync() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        ActivityController<MemberActivity> lookup = Robolectric.buildActivity(MemberActivity.class, new Intent()).setup();
        synced(lookup.get());
        lookUp(lookup.get(), "8001");
        tap(lookup.get().findViewById(R.id.member_info_recharge));
        MemberRechargeActivity recharge = Pos.next(lookup.get(), MemberRechargeActivity.class);
        CustKeyboard pad = recharge.findViewById(R.id.keyboard);
        tap(recharge.findViewById(R.id.blance_rl));
        keys(pad, "50");
        tap(pad.mKeyboardButton);
        Pos.waitFor(recharge::isFinishing);
        // A top-up of 50 on a balance of 10 leaves the backend row at "60.00", formatted to two
        // places.
        assertEquals("60.00", stored("8001").optString("balance"));

        // Resuming the lookup screen syncs again, so the local card reaches 60 with no duplicate
        // row.
        lookup.pause().resume();
        Pos.waitFor(() -> app.dbMember.queryAllMember(Pos.MACHID, "8001").get(0).getBalance() == 60);
        assertEquals(1, app.dbMember.queryAll().size());
    }

    @Test
    public void redeemingMorePointsThanHeldIsRefused() throws Exception {
        member("8001", "0400111222", "Ann", 10, 100, 0);
        syncedMembers();
        MemberDetailActivity detail = detail("8001");
        tap(detail.findViewById(R.id.member_point));
        MemberPointActivity points = Pos.next(detail, MemberPointActivity.class);
        CustKeyboard pad = points.findViewById(R.id.keyboard);
        keys(pad, "150");
        tap(pad.mKeyboardButton);
        // 150 points exceeds the 100 held, so a dialog refuses it and nothing is posted.
        assertEquals(points.getString(R.string.no_enough_re_enter), dialogMessage());
        assertEquals(0, backend.requests("CustomerPay/postList").size());

        // The pad input is cleared so the next amount does not add to the rejected 150.
        pad.setClearInput();
        keys(pad, "40");
        tap(pad.mKeyboardButton);
        Pos.waitFor(points::isFinishing);
        // Redeeming 40 of 100 returns 60 in the result's point extra and stores "60.00" on the
        // backend.
        assertEquals(60, shadowOf(points).getResultIntent().getDoubleExtra("point", 0), 0.001);
        assertEquals("60.00", stored("8001").optString("points"));
    }

    @Test
    public void redeemingAllPointsShowsNoneLeftOnTheDetailScreen() throws Exception {
        member("8001", "0400111222", "Ann", 10, 100, 0);
        syncedMembers();
        ActivityController<MemberDetailActivity> detail = Robolectric.buildActivity(MemberDetailActivity.class,
                new Intent().putExtra("info", app.dbMember.queryAllMember(Pos.MACHID, "8001").get(0))).setup();
        tap(detail.get().findViewById(R.id.member_point));
        Intent started = shadowOf(detail.get()).peekNextStartedActivity();
        MemberPointActivity points = Pos.next(detail.get(), MemberPointActivity.class);
        // The detail screen is paused and stopped while the points screen runs, as when it sits
        // behind it.
        detail.pause().stop();
        CustKeyboard pad = points.findViewById(R.id.keyboard);
        keys(pad, "100");
        tap(pad.mKeyboardButton);
        Pos.waitFor(points::isFinishing);
        // The points screen's result is handed back, then the detail screen restarts and resumes
        // to redraw.
        shadowOf(detail.get()).receiveResult(started, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        detail.restart().resume();
        ListView rows = detail.get().findViewById(R.id.memberdetail_lv);
        // Row 3 of the detail list shows the remaining points, 100 minus 100 giving "0.00".
        assertEquals("0.00", ((TextView) rows.getAdapter().getView(3, null, rows)
                .findViewById(R.id.memberdetail_info_item_value)).getText().toString());
    }

    @Test
    public void levelInUseCannotBeDeleted() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        syncedMembers();
        MemberSettingActivity levels = Robolectric.buildActivity(MemberSettingActivity.class, new Intent()).setup().get();
        ListView list = levels.findViewById(R.id.lv_level);
        Pos.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Silver at position 0 is in use, so confirming the delete shows a refusal and posts
        // nothing.
        longPress(list, 0); // Silver: Ann's level
        confirmDialog();
        assertEquals(levels.getString(R.string.delete_member_first), dialogMessage());
        assertEquals(0, backend.requests("CustomerLv/postList").size());

        longPress(list, 1); // Gold: unused
        confirmDialog();
        // Deleting the unused Gold posts once and leaves one level on the list.
        Pos.waitFor(() -> backend.requests("CustomerLv/postList").size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals(1, backend.rows("member_lv").size());
        // The backend and the local level table each drop to one level.
        assertEquals(1, app.dbMemberlv.memberlvGetAll().size());

        // the last row gone, a save edits the level now shown first
        confirmDialog();
        ((EditText) levels.findViewById(R.id.edt_level)).setText("Bronze");
        levels.findViewById(R.id.title_right).performClick();
        Pos.waitFor(() -> backend.requests("CustomerLv/postList").size() == 2);
        // The save posts a second time and renames the remaining level on the backend.
        assertEquals("Bronze", backend.rows("member_lv").get(0).getString("lv"));
    }

    private static void longPress(ListView list, int position) {
        // A fresh row view is built and the long-click listener is called directly with it, the
        // way a long press would reach it.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The settings screen's member panel, and the screen its tile opens. */
    private static <T extends android.app.Activity> T fromSettingsTile(int tile, Class<T> type) {
        // The settings screen is built, its panel at position 3 chosen, and the tile tapped to
        // open the screen of the given type.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        ListView panels = settings.findViewById(R.id.lv_settings);
        panels.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        tap(settings.findViewById(tile));
        return Pos.next(settings, type);
    }

    @Test
    public void listSortsByTotalSpending() throws Exception {
        member("8001", "0400111222", "Ann", 0, 0, 30);
        member("8002", "0400333444", "Bob", 0, 0, 5);
        member("8003", "0400555666", "Cat", 0, 0, 12);
        MemberListActivity list = fromSettingsTile(R.id.fragment_setting_member_list, MemberListActivity.class);
        Pos.waitFor(() -> list.findViewById(R.id.data_parent).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        GridView grid = list.findViewById(R.id.memberlist_gv);
        tap(list.findViewById(R.id.memberlist_total));
        // Totals are Ann 30, Bob 5 and Cat 12, so the first tap sorts ascending (Bob 5, Cat 12,
        // Ann 30) and the second reverses it.
        assertEquals("Bob Cat Ann", names(grid));
        tap(list.findViewById(R.id.memberlist_total));
        assertEquals("Ann Cat Bob", names(grid));
    }

    @Test
    public void billQueryShowsTodaysSyncedBillsWithTheirTotals() throws Exception {
        member("8001", "0400111222", "Ann", 30, 0, 20);
        // Bills are stamped with the current time so they fall within today's query.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Two bills are seeded: paytype 0 with sale 20 and paytype 1 with sale 50.
        for (int paytype = 0; paytype < 2; paytype++) {
            backend.rows("member_bill").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                    .put("cardnumber", "8001").put("orderno", "o" + paytype).put("paytype", paytype).put("billtype", 3)
                    .put("sale", paytype == 0 ? 20 : 50).put("paytime", now).put("worktime", now).put("empno", Pos.USER)
                    .put("addtime", now));
        }
        MemberBillDetailActivity bills = fromSettingsTile(R.id.fragment_setting_member_detail, MemberBillDetailActivity.class);
        Pos.waitFor(() -> bills.findViewById(R.id.memberdetail_content) != null);
        GridView rows = bills.findViewById(R.id.memberdetail_content);
        assertEquals(2, rows.getAdapter().getCount());
        // The paytype 1 bill of 50 shows as recharge and the paytype 0 bill of 20 as consumption,
        // both in the app's number format.
        assertEquals(AppTool.NumberFormatChina(50), ((TextView) bills.findViewById(R.id.memberdetail_recharge)).getText());
        assertEquals(AppTool.NumberFormatChina(20), ((TextView) bills.findViewById(R.id.memberdetail_consume)).getText());
    }

    @Test
    public void forgottenMemberPasswordIsReset() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        syncedMembers();
        MemberDetailActivity detail = detail("8001");
        // The detail screen's title-bar right button opens the reset screen, which here needs no
        // mailed code.
        tap(((CustTitle) detail.findViewById(R.id.title)).mRight);
        ForgetPasswordActivity reset = Pos.next(detail, ForgetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.edt_reset)).setText("777777");
        ((EditText) reset.findViewById(R.id.edt_reset_sure)).setText("777777");
        tap(reset.findViewById(R.id.btn_submit));
        Pos.waitFor(reset::isFinishing);
        // The new password is stored encoded, both on the backend and in the local table.
        assertEquals(AppTool.encodePassword("777777"), stored("8001").optString("password"));
        assertEquals(AppTool.encodePassword("777777"), app.dbMember.queryAllMember(Pos.MACHID, "8001").get(0).getPassword());
    }

    @Test
    public void nonCashTopUpIsSubmittedOnceCheckoutReportsItPaid() throws Exception {
        member("8001", "0400111222", "Ann", 10, 0, 0);
        // The member is copied from the backend row, so the screen starts with no sync.
        MemberInfo ann = new MemberInfo(new JSONObject(stored("8001").toString()));
        ActivityController<MemberRechargeActivity> controller = Robolectric.buildActivity(MemberRechargeActivity.class,
                new Intent().putExtra("info", ann)).setup();
        // the system recreates the screen (a configuration change): it comes back with the member
        MemberRechargeActivity recharge = controller.recreate().get();
        tap(recharge.findViewById(R.id.blance_rl));
        keys(recharge.findViewById(R.id.keyboard), "50");
        tap(recharge.findViewById(R.id.recharge_wx));
        // The WeChat button sends the 50 to the settlement screen as total_price and posts nothing
        // yet.
        Intent settle = shadowOf(recharge).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(50, settle.getDoubleExtra("total_price", 0), 0.001);
        assertEquals(0, backend.requests("CustomerPay/postList").size());

        // Settlement reports the payment with code 203 and recharge_type 1, and only then is the
        // top-up submitted.
        shadowOf(recharge).receiveResult(settle, 203, new Intent().putExtra("recharge_type", 1));
        Pos.waitFor(recharge::isFinishing);
        // 10 plus the 50 paid leaves "60.00" on the backend.
        assertEquals("60.00", stored("8001").optString("balance"));
        assertEquals(0, backend.rows("member_bill").get(0).getInt("billtype")); // paid by WeChat
    }

    /**
     * Joins the grid's member names with single spaces in adapter order, e.g. "Bob Cat Ann".
     */
    private static String names(AdapterView<?> grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : " ").append(((MemberInfo) grid.getAdapter().getItem(i)).getName());
        }
        return out.toString();
    }
}

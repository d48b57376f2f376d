/*
 * Robolectric tests that drive the checkout screen through each way of settling: cash, an amount
 * set by staff, QR payment, member card and top-up. Every test starts from a logged-in app, a
 * running Backend and two goods, tea and coffee, in a Drinks class. Some tests reach the screen by
 * tapping goods on RetailActivity, and others build it straight from a cart Intent. Outcomes are
 * checked in the app's local databases, in the rows the Backend received, and in the bytes that
 * PrinterReceiver instances collected. The static helpers are package-visible so other tests can
 * reuse them with their own MyApplication.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.Sqlite.DBbillDetail;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.constant.ActivityCode;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.fragment.MemberPayFragment;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.BillDetail;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.model.Print;
import melberen.pos.model.Salesdetail;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.ClicUtils;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustKeyboard;
import standin.Backend;
import standin.PrinterReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs on a 1366x768 dp landscape device configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class SettlementActivityTest {

    private MyApplication app;
    private Backend backend;
    /**
     * Holds every printer a test started through printer(int) so tearDown can stop them all,
     * however many the test made.
     */
    private final ArrayList<PrinterReceiver> printers = new ArrayList<>();

    @Before
    public void setUp() {
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        backend = Backend.start();
        // The guard is a static field, so a settle from an earlier test in the same process would
        // otherwise make this test's first payment count as a repeated click.
        ClicUtils.lastClickTime = 0; // the 2.5 s guard of settling: no sale before this test
        // Tea is added before coffee, and the tests rely on that order: list position 0 is tea and
        // position 1 is coffee.
        teaAndCoffee(app);
    }

    /** Tea (2.50, 10 in stock) and coffee (4.00, 5 in stock) in the Drinks class. */
    static void teaAndCoffee(MyApplication app) {
        GoodsClass drinks = new GoodsClass("c1", "Drinks");
        drinks.setAndroid("c1");
        app.Dbfoodclass.FoodClassinsertOne(drinks, app.Dbfoodclass.db2);
        // Tea: id g1, barcode 6901, price 2.50, stock 10. Coffee: id g2, 6902, 4.00, 5.
        RetailActivityTest.goods(app, "g1", "Tea", "6901", 2.50, 10);
        RetailActivityTest.goods(app, "g2", "Coffee", "6902", 4.00, 5);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Every printer a test started gets stopped here, including printers from tests that
        // failed midway.
        for (PrinterReceiver printer : printers) {
            printer.stop();
        }
    }

    /** The server unreachable: the stand-in stopped, the app still sent to its port. */
    private void serverDown() {
        // The URL is read before stop() so the property can still be set to that address
        // afterwards.
        String url = backend.url();
        backend.stop();
        System.setProperty("pos.server", url);
    }

    private PrinterReceiver printer(int ticketType) {
        // Delegates to the static overload and records the result so tearDown stops it.
        PrinterReceiver printer = printer(app, ticketType);
        printers.add(printer);
        return printer;
    }

    /** A network printer of the ticket type, kept as Settings -> Printers keeps it, at a printer stand-in the caller stops. */
    static PrinterReceiver printer(MyApplication app, int ticketType) {
        PrinterReceiver printer = PrinterReceiver.start();
        Print print = new Print();
        // Name, address and print_id are all taken from the receiver, so two printers in one test
        // stay distinct. Print type 1 is the value the Wi-Fi printer screen stores.
        print.setName("P" + ticketType);
        print.setAdress(printer.host());
        print.setPort("9100");
        print.setPrint_id(printer.host());
        print.setPrint_type(1);
        print.setTicket_type(ticketType);
        print.setStatus(1);
        app.dbPrint.insertPrint(print);
        return printer;
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** One of each goods in the cart, as RetailActivity hands it over. */
    private Intent cart(Intent intent) {
        // The query returns the goods in insertion order, one line each, so the cart is tea then
        // coffee.
        ArrayList<BeaCommodity> cart = app.Dbfood.ComquerySQLid("0", Pos.BRANCHID);
        for (BeaCommodity line : cart) {
            line.setNum(1);
            line.setSubtotal(line.getPrice());
        }
        // 6.50 is 2.50 + 4.00 and goodNumber 2.0 counts the two lines. order_id is current
        // milliseconds, so it parses as a long where tests look the sale up by it.
        return intent.putExtra("shop_order", cart).putExtra("total_price", 6.50).putExtra("goodNumber", 2.0)
                .putExtra("order_id", String.valueOf(System.currentTimeMillis()));
    }

    private static ActivityController<SettlementActivity> start(Intent intent) {
        ActivityController<SettlementActivity> controller = Robolectric.buildActivity(SettlementActivity.class, intent).setup();
        // setup() only resumes the screen. Idling the looper runs what it posted during start so
        // the panels exist before a test taps them.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Tea and coffee tapped on the selling screen, then checkout. */
    static SettlementActivity checkout(RetailActivity retail) {
        GridView grid = retail.findViewById(R.id.gd_food);
        // Grid positions follow insertion order: 0 is tea and 1 is coffee, which makes a 6.50
        // cart.
        tap(grid, 0);
        tap(grid, 1);
        retail.findViewById(R.id.btn_checkout).performClick();
        SettlementActivity settle = Pos.next(retail, SettlementActivity.class);
        ShadowLooper.idleMainLooper();
        return settle;
    }

    /** Keys of the cash panel's calculator (digits and "."), then its OK key. */
    static void payCash(SettlementActivity settle, String amount) {
        GridView pad = settle.findViewById(R.id.member_keyboard).findViewById(R.id.keyboard_gv);
        // Keys in grid order: "7" is key 0, "1" is key 10, "0" is key 16, "5" is key 6. The "."
        // key is 17, but indexOf('.') would return 3, so "." is mapped separately. "6.45", for
        // example, taps 7, 17, 5, 6.
        String keys = "789..456..123..C0.";
        for (char c : amount.toCharArray()) {
            tap(pad, c == '.' ? 17 : keys.indexOf(c));
        }
        settle.findViewById(R.id.member_keyboard).findViewById(R.id.keyboard_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void backToRetail(RetailActivity retail, SettlementActivity settle) {
        // Fails at once if the screen ended some other way, before the result is handed on.
        assertEquals(ActivityCode.RESULT_SETTLEMENT_MAIN, shadowOf(settle).getResultCode());
        // RetailActivity gets the result as if its own startActivityForResult had returned, so its
        // upload and cart clearing run.
        shadowOf(retail).receiveResult(new Intent(retail, SettlementActivity.class),
                ActivityCode.RESULT_SETTLEMENT_MAIN, shadowOf(settle).getResultIntent());
    }

    private double stock(int i) {
        // Reads the stock again from the database rather than from a cached goods object, so it
        // shows what settling wrote.
        return app.Dbfood.ComquerySQLid("0", Pos.BRANCHID).get(i).getStock();
    }

    @Test
    public void cashSaleOfTwoGoodsStoresTheSaleLowersStockGivesChangeAndIsUploaded() {
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        SettlementActivity settle = checkout(retail);
        payCash(settle, "10");

        assertTrue(settle.isFinishing());
        Intent result = shadowOf(settle).getResultIntent();
        // 10.00 paid minus 6.50 owed gives 3.50 change.
        assertEquals("3.50", result.getStringExtra("give_change"));
        String orderId = result.getStringExtra("order_id");
        // One sales row for each cart line: tea and coffee.
        assertEquals(2, app.dbFoodSales.quertByTransacTimeID(Long.parseLong(orderId)).size());
        // Stock goes from 10 to 9 for tea and from 5 to 4 for coffee, one of each sold.
        assertEquals(9.0, stock(0), 0);
        assertEquals(4.0, stock(1), 0);
        InvoiceDO invoice = InvoiceDOHelp.getInstance().selectById(orderId);
        assertEquals("10.00", invoice.getPayment());
        assertEquals("3.50", invoice.getChange());
        // The drawer broadcast is the first broadcast the app sent during the sale.
        assertEquals("android.intent.action.CASHBOX", shadowOf(app).getBroadcastIntents().get(0).getAction());

        backToRetail(retail, settle);
        Pos.waitFor(() -> app.dbOrderDetail.queryAllList().isEmpty());
        assertEquals(2, backend.rows("sale").size());
        // The second uploaded row is coffee, the second cart line, and carries the same order
        // number as the result.
        assertEquals(orderId, backend.rows("sale").get(1).optString("orderno"));
        assertEquals("Coffee", backend.rows("sale").get(1).optString("commname"));
        assertEquals(0, retail.mShopCarGoodsList.size());
    }

    @Test
    public void ordersStayQueuedWhileTheUploadFailsAndGoWithTheNextOne() {
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        SettlementActivity first = checkout(retail);
        payCash(first, "10");
        // The first sale is already stored locally. Only its upload, started by backToRetail, runs
        // against the stopped server.
        serverDown();
        backToRetail(retail, first);
        ShadowLooper.idleMainLooper();
        // Both lines of the failed order stay in the queue table.
        assertEquals(2, app.dbOrderDetail.queryAllList().size());

        // The field now points to the new Backend, so tearDown stops this one. The first was
        // already stopped.
        backend = Backend.start();
        // Without this reset the second checkout, seconds after the first, would be dropped by the
        // click guard.
        ClicUtils.lastClickTime = 0;
        SettlementActivity second = checkout(retail);
        payCash(second, "10");
        backToRetail(retail, second);
        Pos.waitFor(() -> app.dbOrderDetail.queryAllList().isEmpty());
        // Two lines from each order. The first order's line is sent first.
        assertEquals(4, backend.rows("sale").size());
        assertEquals(shadowOf(first).getResultIntent().getStringExtra("order_id"), backend.rows("sale").get(0).optString("orderno"));
    }

    @Test
    public void tooLittleCashIsRefused() {
        SettlementActivity settle = start(cart(new Intent())).get();
        // 5 is less than the 6.50 owed: no result, and nothing is queued.
        payCash(settle, "5");
        assertEquals(settle.getString(R.string.money_toast_message3), ShadowToast.getTextOfLatestToast());
        assertFalse(settle.isFinishing());
        assertTrue(app.dbOrderDetail.queryAllList().isEmpty());
    }

    @Test
    public void receivedAmountSetByStaffIsWhatTheCashMustCover() {
        SettlementActivity settle = start(cart(new Intent())).get();
        // Key 6 on the pad is the digit 5.
        settle.findViewById(R.id.ll_after_money).performClick(); // staff authority 47
        GridView pad = settle.findViewById(R.id.member_keyboard).findViewById(R.id.keyboard_gv);
        tap(pad, 6); // 5
        // The received amount replaces the 6.50 total on display.
        assertEquals("5.00", ((TextView) settle.findViewById(R.id.tv_total)).getText().toString());
        settle.findViewById(R.id.rl_receipts).performClick();
        payCash(settle, "5");
        assertTrue(settle.isFinishing());
        // The result reports the amount staff set, not the cart's 6.50.
        assertEquals(5.0, shadowOf(settle).getResultIntent().getDoubleExtra("total_price", 0), 0);
    }

    @Test
    public void cashCoveringTheRoundedAmountSettles() {
        SettlementActivity settle = start(cart(new Intent())).get();
        settle.findViewById(R.id.ll_after_money).performClick();
        GridView pad = settle.findViewById(R.id.member_keyboard).findViewById(R.id.keyboard_gv);
        // Keys 7, 17, 5, 0 are "6", ".", "4", "7".
        for (int key : new int[] {7, 17, 5, 0}) { // 6.47
            tap(pad, key);
        }
        // The shown amount, 6.45 from the 6.47 typed, is what the cash then has to cover.
        assertEquals("6.45", ((TextView) settle.findViewById(R.id.tv_total)).getText().toString());
        settle.findViewById(R.id.rl_receipts).performClick();
        payCash(settle, "6.45");
        assertTrue(settle.isFinishing());
    }

    @Test
    public void receiptReachesTheFrontPrinterAndNotTheLabelPrinter() {
        // Ticket type 1 is the receipt printer and type 3 the label printer.
        PrinterReceiver front = printer(1);
        PrinterReceiver label = printer(3);
        SettlementActivity settle = start(cart(new Intent())).get();
        payCash(settle, "10");
        // a cash sale opens the drawer through the printer too: the receipt is the large job
        Pos.waitFor(() -> front.jobs().stream().anyMatch(job -> job.length > 1000));
        byte[] bytes = front.jobs().stream().filter(job -> job.length > 1000).findFirst().get();
        assertEquals(0x1B, bytes[0]); // ESC @, then the ticket as a raster image (GS v 0)
        assertEquals(0x40, bytes[1]);
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("\u001Dv0"));
        // The label printer may get data, but no raster image.
        assertFalse(new String(label.received(), StandardCharsets.ISO_8859_1).contains("\u001Dv0"));
    }

    @Test
    public void receiptPrinterGetsTheChosenNumberOfCopies() throws Exception {
        SharedPreferencesUtil.saveData("print_num", 2);
        PrinterReceiver front = printer(1);
        payCash(start(cart(new Intent())).get(), "10");
        // Waits for at least two copies, then pauses a second so a late third copy would also fail
        // the exact count.
        Pos.waitFor(() -> front.jobs().stream().filter(job -> job.length > 1000).count() >= 2);
        Thread.sleep(1000);
        assertEquals(2, front.jobs().stream().filter(job -> job.length > 1000).count());
    }

    @Test
    public void labelPrinterGetsALabelForEachLineOfTheSale() {
        printer(1);
        PrinterReceiver label = printer(3);
        SettlementActivity settle = start(cart(new Intent())).get();
        payCash(settle, "10");
        // Splitting with limit -1 keeps trailing empty parts, so two "PRINT 1" commands give three
        // parts: one label per cart line.
        Pos.waitFor(() -> new String(label.received(), StandardCharsets.ISO_8859_1).split("PRINT 1\n", -1).length == 3);
        String[] labels = new String(label.received(), StandardCharsets.ISO_8859_1).split("CLS\n");
        // The text before the first CLS is part 0, so parts 1 and 2 are the tea and coffee labels
        // in cart order.
        assertEquals(3, labels.length);
        // Prices appear as Java prints the doubles: 2.5 and 4.0.
        assertTrue(labels[1].contains("\"Tea\"") && labels[1].contains("\"Price:2.5\""));
        assertTrue(labels[2].contains("\"Coffee\"") && labels[2].contains("\"Price:4.0\""));
    }

    @Test
    public void qrPaymentIsNeverMarkedPaidByTheStandInOnlyTheManualFinishSettles() {
        // The flag is set before the screen starts.
        SharedPreferencesUtil.saveData("sub_mch_id", true);
        ActivityController<SettlementActivity> controller = start(cart(new Intent()));
        SettlementActivity settle = controller.get();
        tap((GridView) settle.findViewById(R.id.gv_payment_method), 1);
        // At least three status polls show the screen keeps asking while no paid answer comes.
        Pos.waitFor(() -> backend.requests("BankPay/getPayStatus").size() >= 3);
        // The payment request carries the full 6.50 cart total.
        assertEquals("6.50", backend.rows("payment").get(0).optString("price"));
        assertFalse(settle.isFinishing());
        assertTrue(app.dbOrderDetail.queryAllList().isEmpty());

        settle.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        // Result 1 comes from the manual finish button.
        assertEquals(1, shadowOf(settle).getResultIntent().getIntExtra("result", -1));
        // Ends the screen's lifecycle so it stops within this test.
        controller.pause().stop().destroy();
    }

    private MemberInfo member(double balance) {
        MemberInfo member = new MemberInfo();
        member.setName("Ann");
        member.setCardnumber("C1");
        // Level "1" matches the MemberLv inserted in the member-price test. The password is stored
        // in its encoded form, as the app compares it.
        member.setMachid(Pos.MACHID);
        member.setBranchid(Pos.BRANCHID);
        member.setLv("1");
        member.setBalance(balance);
        member.setPassword(AppTool.encodePassword("123456"));
        app.dbMember.memberInsertListInfo("", Collections.singletonList(member), Pos.MACHID, "2024-01-01 00:00:00",
                new ArrayList<String>());
        return member;
    }

    private static MemberPayFragment memberPanel(SettlementActivity settle) {
        // Returns the first visible MemberPayFragment, so a hidden one left from another panel is
        // skipped.
        for (Fragment fragment : settle.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberPayFragment && fragment.isVisible()) {
                return (MemberPayFragment) fragment;
            }
        }
        throw new AssertionError("no member panel");
    }

    private SettlementActivity memberSale(MemberInfo member) {
        // The member goes in through the extras, as if picked before checkout, so the member panel
        // opens with the cart's 6.50 to pay.
        SettlementActivity settle = start(cart(new Intent()).putExtra("is_member", true).putExtra("info", member)
                .putExtra("memberNumber", member.getCardnumber())).get();
        memberPanel(settle).mCustKeyboard.mKeyboardButton.performClick();
        ShadowLooper.idleMainLooper();
        return settle;
    }

    private static void password(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.pw_edit)).setText(password);
        // Reset before each OK so a second password try straight after the first is not discarded
        // by the click guard.
        ClicUtils.lastClickTime = 0;
        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void memberCardSaleChecksThePasswordLowersTheBalanceAndQueuesTheBillWhenTheServerFails() {
        SettlementActivity settle = memberSale(member(20));
        // A wrong password leaves the screen open and the balance untouched.
        password("654321");
        assertEquals(settle.getString(R.string.menberpay_pwd_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(settle.isFinishing());

        serverDown();
        password("123456");
        Pos.waitFor(settle::isFinishing);
        assertEquals(3, shadowOf(settle).getResultIntent().getIntExtra("result", -1));
        // 20.00 minus 6.50 leaves 13.50. The local balance drops even though the server is down.
        assertEquals(13.5, app.dbMember.queryAll().get(0).getBalance(), 0);
        // The bill that could not be sent is kept in the backup database with the balance after
        // payment.
        List<BillDetail> queued = new DBbillDetail(app, "melberen_commodity_backup.db").queryAll();
        assertEquals(1, queued.size());
        assertEquals(13.5, queued.get(0).getAfterbalance(), 0);
    }

    @Test
    public void memberCardPayingAnEditedAmountRecordsThatAmountOnTheBill() {
        SettlementActivity settle = start(cart(new Intent()).putExtra("is_member", true).putExtra("info", member(20))).get();
        MemberPayFragment panel = memberPanel(settle);
        ((EditText) panel.getView().findViewById(R.id.member_input)).setText("5");
        panel.mCustKeyboard.mKeyboardButton.performClick();
        serverDown();
        password("123456");
        Pos.waitFor(settle::isFinishing);
        BillDetail queued = new DBbillDetail(app, "melberen_commodity_backup.db").queryAll().get(0);
        // 20 minus the edited 5 leaves 15, and the bill records a sale of 5.
        assertEquals(15, queued.getAfterbalance(), 0);
        assertEquals(5, queued.getSale(), 0);
    }

    @Test
    public void memberCardWithTooLittleBalanceIsRefused() {
        SettlementActivity settle = memberSale(member(5));
        // A balance of 5 is below 6.50, so the sale stops before asking for a password.
        assertEquals(settle.getString(R.string.menberpay_no_enough), ShadowToast.getTextOfLatestToast());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no dialog exists or when the latest dialog is not the password dialog.
        assertTrue(latest == null || latest.findViewById(R.id.pw_edit) == null);
        assertEquals(5.0, app.dbMember.queryAll().get(0).getBalance(), 0);
    }

    @Test
    public void memberPickedAtCheckoutIsStoredAndUploadedAtTheMemberPriceWithTheCard() {
        MemberLv level = new MemberLv();
        level.setMachid(Pos.MACHID);
        level.setLv("1");
        level.setTrate(90);
        app.dbMemberlv.levelInsertData(Pos.MACHID, "", "2024-01-01 00:00:00", Collections.singletonList(level),
                new ArrayList<String>());
        member(20);
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        GridView grid = retail.findViewById(R.id.gd_food);
        tap(grid, 0);
        tap(grid, 0);
        tap(grid, 1); // two teas and a coffee: 9.00
        retail.findViewById(R.id.btn_checkout).performClick();
        ActivityController<SettlementActivity> controller = start(shadowOf(retail).getNextStartedActivity());
        SettlementActivity settle = controller.get();
        tap((GridView) settle.findViewById(R.id.gv_payment_method), 3);
        // Kept before Pos.next takes it, so the member screen's result can be delivered with the
        // same Intent.
        Intent lookup = shadowOf(settle).peekNextStartedActivity();
        MemberActivity member = Pos.next(settle, MemberActivity.class);
        // The checkout screen goes to the background while the member lookup is in front, as it
        // would on a device.
        controller.pause().stop();
        // Waits until the member list request was made and its progress indicator is hidden, so
        // the typed card number is looked up in loaded data.
        Pos.waitFor(() -> backend.requests("Customer/getList").size() > 0
                && member.findViewById(R.id.progress).getVisibility() == View.GONE);
        ((EditText) member.findViewById(R.id.member_input)).setText("C1");
        ((CustKeyboard) member.findViewById(R.id.member_keyboard)).mKeyboardButton.performClick();
        ShadowLooper.idleMainLooper();
        member.findViewById(R.id.member_select).performClick();
        shadowOf(settle).receiveResult(lookup, shadowOf(member).getResultCode(), shadowOf(member).getResultIntent());
        // Brings the checkout screen back after receiving the member, so its resume logic runs
        // with the member set.
        controller.restart().resume();
        controller.pause().resume(); // the screen turned off and on again: the member discount counts once
        ShadowLooper.idleMainLooper();
        memberPanel(settle).mCustKeyboard.mKeyboardButton.performClick();
        ShadowLooper.idleMainLooper();
        password("123456");
        Pos.waitFor(settle::isFinishing);

        Salesdetail sale = app.dbSaless.quertbyStaffWorkTime(Pos.MID, 0L).get(0);
        // Of the 9.00 cart, 8.10 is discounted, leaving 0.90 charged.
        assertEquals(0.90, sale.getOrderPrice(), 0.001);
        assertEquals("C1", sale.getMemberCardNumber());
        backToRetail(retail, settle);
        Pos.waitFor(() -> app.dbOrderDetail.queryAllList().isEmpty());
        // Card payment covers the amount exactly, so RetailActivity reports 0.00 change.
        assertTrue(ShadowToast.showedToast(retail.getString(R.string.retail_change, "0.00")));
        assertEquals(0.90, backend.rows("sale").get(0).optDouble("total"), 0.001);
        // With the member price the stored total needs no rounding.
        assertEquals(0, backend.rows("sale").get(0).optDouble("rounding"), 0.001);
        assertEquals(8.10, backend.rows("sale").get(0).optDouble("total_discount"), 0.001);
    }

    @Test
    public void topUpByCashReturnsTheRechargeType() {
        SettlementActivity settle = start(new Intent().putExtra("is_recharge", true).putExtra("recharge_type", 0)
                .putExtra("total_price", 50.0)).get();
        // Keys 6 and 16 are "5" and "0": exactly the 50.00 top-up.
        payCash(settle, "50");
        assertEquals(203, shadowOf(settle).getResultCode());
        // The recharge type given at start comes back unchanged in the result, with result code
        // 203.
        assertEquals(0, shadowOf(settle).getResultIntent().getIntExtra("recharge_type", -1));
    }
}

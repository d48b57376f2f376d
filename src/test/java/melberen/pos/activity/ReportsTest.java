package melberen.pos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.Sqlite.DbChangeShift;
import melberen.pos.app.MyApplication;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.Cashbox;
import melberen.pos.model.ChangeShifts;
import melberen.pos.model.FoodSales;
import melberen.pos.model.ReportDateOrder;
import melberen.pos.model.ReportsGoodsSales;
import melberen.pos.model.Salesdetail;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import standin.Backend;
import standin.PrinterReceiver;
import standin.SmtpSink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report screens opened from the settings' report tiles, the refund and the shift handover. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class ReportsTest {

    /**
     * One day in milliseconds (86,400,000), used to place a sale on the previous day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private MyApplication app;
    private Backend backend;
    private BeaCommodity tea;
    private BeaCommodity coffee;
    private BeaCommodity juice;
    /**
     * Taken once in setUp. Sale ids are now plus small offsets, so they stay distinct and also
     * serve as the invoice timestamps.
     */
    private long now;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        tea = RetailActivityTest.goods(app, "g1", "Tea", "6901", 2.50, 10);
        coffee = RetailActivityTest.goods(app, "g2", "Coffee", "6902", 4.00, 10);
        juice = RetailActivityTest.goods(app, "g3", "Juice", "6903", 3.00, 10);
        now = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A one-line sale as checkout stores it: the goods line, the sale, the invoice, the stock taken off. */
    private void sale(long id, int payMode, BeaCommodity goods, double num) {
        // For example, Coffee at 4.00 × 1.25 gives 5.00, and Juice at 3.00 × 2.5 gives 7.50.
        double total = goods.getPrice() * num;
        // The sold quantity is set on the goods object itself before that object is handed to
        // updateComStock.
        goods.setNum(num);
        FoodSales line = new FoodSales();
        line.setBeaCom(goods);
        line.setTransacTimeID(id);
        line.setClass_name(goods.getClass_name());
        line.setFoodNum(num);
        line.setUser(Pos.USER);
        line.setUnitPrice(goods.getPrice());
        line.setPayPrice(MyUtil.priceFormat(total));
        line.setOrderPrice(total);
        line.setStarffUser(Pos.MID);
        app.dbFoodSales.insertFoodSalesList(new ArrayList<>(Collections.singletonList(line)));
        app.Dbfood.updateComStock(goods);
        Salesdetail sale = new Salesdetail();
        sale.setOrderPrice(total);
        sale.setBranchid(Pos.BRANCHID);
        sale.setMachid(Pos.MACHID);
        sale.setPayMode(payMode);
        sale.setTransacTimeID(id);
        sale.setTotalNum(num);
        // The default is 0L, so the stored value is read as a Long.
        sale.setWorkTime((Long) SharedPreferencesUtil.getData("work_time", 0L));
        sale.setStarffUser(Pos.MID);
        app.dbSaless.inserSalesdetailOne(sale);
        InvoiceDO invoice = new InvoiceDO();
        invoice.setOrderID(String.valueOf(id));
        invoice.setDate(new Date(id));
        invoice.setNetTotal(MyUtil.priceFormat(total));
        invoice.setPayMode(payMode);
        // The invoice id is the sale id as text, and its date is the id read as epoch
        // milliseconds.
        InvoiceDOHelp.getInstance().insertOrReplace(invoice);
    }

    /** Settings, the reports entry, then one of its tiles. */
    private <T extends Activity> T openReport(int tile, Class<T> type) {
        // A new settings screen is built on every call, so a test can open a second report after
        // leaving the first.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        ListView menu = settings.findViewById(R.id.lv_settings);
        // Menu row 1 is tapped and the looper idled before the tile is clicked.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        ShadowLooper.idleMainLooper();
        settings.findViewById(tile).performClick();
        T report = Pos.next(settings, type);
        // Idling after the start lets work posted during the report's creation finish before the
        // caller reads its views.
        ShadowLooper.idleMainLooper();
        return report;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a row of the selection dialog showing now. */
    private static void pick(int position) {
        // Reads from the latest dialog's window, so it must follow directly on the click that
        // shows the selection dialog.
        ListView list = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.cust_select_alert_content);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Types the counted coins into the cash count dialog showing now and confirms it. */
    private static void countCash(int... perRow) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.getWindow().findViewById(R.id.recycleView);
        for (int i = 0; i < perRow.length; i++) {
            ((EditText) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.edt_num)).setText("" + perRow[i]);
            // Idling after each entry lets work posted by the edit run before the next row is
            // filled.
            ShadowLooper.idleMainLooper();
        }
        click(dialog.getWindow().findViewById(R.id.btnOk));
    }

    private double number(String sql) {
        try (Cursor c = app.dbSaless.db2.getReadableDatabase().rawQuery(sql, null)) {
            // Fails with the query text as message when no row comes back, instead of reading from
            // an empty cursor.
            assertTrue(sql, c.moveToFirst());
            return c.getDouble(0);
        }
    }

    @Test
    public void cashierReportSumsEachPayTypeOverTheChosenRangeOrShift() {
        // Yesterday's cash sale is 10 × 3.00 = 30.00, today's WeChat sale is 5.00 and today's
        // Alipay sale is 7.50, as the wx and zfb fields show for pay modes 1 and 2.
        sale(now - DAY, 0, juice, 10);
        sale(now + 1, 1, coffee, 1.25);
        sale(now + 2, 2, juice, 2.5);
        ChangeShifts shift = new ChangeShifts();
        shift.setMid(Pos.MID);
        shift.setMachid(Pos.MACHID);
        shift.setUser(Pos.USER);
        shift.setWorkIngTime(System.currentTimeMillis());
        // The shift opens after the first three sales, so only the Tea sale below falls inside it.
        app.dbChangeShift.insertNewOne(shift);
        sale(now + 3, 0, tea, 4);
        // The stored shift is read back before its close time is set one second ahead and written.
        shift = app.dbChangeShift.queryChangeShiftByStaff(Pos.MID);
        shift.setWorkOutTime(System.currentTimeMillis() + 1000);
        app.dbChangeShift.updateChangeShifts(shift);

        ReportsCashierActivity report = openReport(R.id.tv1, ReportsCashierActivity.class);
        // Today's sales alone: cash is the Tea sale, 4 × 2.50 = 10.00, and the total is 10.00 +
        // 5.00 + 7.50 = 22.50.
        assertEquals("10.00", text(report, R.id.cash_sum));
        assertEquals("5.00", text(report, R.id.wx_sum));
        assertEquals("7.50", text(report, R.id.zfb_sum));
        assertEquals("22.50", text(report, R.id.count_num));

        click(report.findViewById(R.id.today));
        pick(1);
        // Range option 1 shows only yesterday's Juice sale of 30.00.
        assertEquals("30.00", text(report, R.id.cash_sum));
        assertEquals("0.00", text(report, R.id.wx_sum));

        click(report.findViewById(R.id.handover_rl));
        pick(0);
        // The shift option leaves only the Tea sale: 10.00 cash and no Alipay.
        assertEquals("10.00", text(report, R.id.cash_sum));
        assertEquals("0.00", text(report, R.id.zfb_sum));
    }

    @Test
    public void goodsRankingOrdersByQuantityAndPrintingWithoutAPrinterLeadsToPrinterSettings() {
        // Quantities sold are Tea 1, Juice 2 and Coffee 3.
        sale(now + 1, 0, tea, 1);
        sale(now + 2, 0, coffee, 3);
        sale(now + 3, 1, juice, 2);
        ReportsGoodSalesActivity report = openReport(R.id.tv4, ReportsGoodSalesActivity.class);
        ListView list = report.findViewById(R.id.content);
        click(report.findViewById(R.id.num_percent_rl));
        // The first tap on the quantity header sorts ascending, and the second tap sorts
        // descending.
        assertEquals("Tea(Excl.) Juice(Excl.) Coffee(Excl.)", names(list));
        click(report.findViewById(R.id.num_percent_rl));
        assertEquals("Coffee(Excl.) Juice(Excl.) Tea(Excl.)", names(list));
        assertEquals(6.0, ((ReportsGoodsSales) list.getAdapter().getItem(0)).getAllNum(), 0);

        // No printer is set up in this test, so confirming the print dialog has to open the
        // printer settings.
        click(report.findViewById(R.id.title_right));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Pos.next(report, PrinterSettingsActivity.class);
    }

    private static String names(ListView list) {
        // Names are joined by single spaces, with no leading space.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((ReportsGoodsSales) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void cashierReportExportIsMailedAsExcel() {
        // The SMTP sink is stopped in finally, so a failed assertion does not leave it running.
        SmtpSink sink = SmtpSink.start();
        try {
            sale(now + 1, 0, tea, 2);
            ReportsCashierActivity report = openReport(R.id.tv1, ReportsCashierActivity.class);
            click(report.findViewById(R.id.title_right_second));
            Dialog mail = ShadowDialog.getLatestDialog();
            ((EditText) mail.getWindow().findViewById(R.id.editText1)).setText("boss@example.com");
            click(mail.getWindow().findViewById(R.id.btn_sure));
            // The mail is sent off the main thread, so the test polls until the sink has a
            // message.
            Pos.waitFor(() -> sink.lastMessage() != null);
            assertEquals(Collections.singletonList("boss@example.com"), sink.lastMessage().to);
            assertTrue(sink.lastMessage().raw.contains(".xls"));
        } finally {
            sink.stop();
        }
    }

    @Test
    public void refundNeedsTheShopsRefundPasswordThenStoresANegativeSaleAndPutsStockBack() throws Exception {
        // The Tea sale has the later id, so it is the latest bill, and its id is the originalOrder
        // the refund must point to.
        long id = now + 1;
        sale(now, 0, coffee, 3);
        sale(id, 0, tea, 2);
        ReportGoodsDetailActivity detail = returnFirstGoodsOfLatestBill();
        Dialog lock = ShadowDialog.getLatestDialog();
        EditText password = lock.getWindow().findViewById(R.id.edt_pwd);

        // This attempt happens before the backend has any shop row, so the expected answer is the
        // not-set message, not a wrong-password one.
        password.setText("4321");
        // Toasts are reset before each attempt so the wait sees only that attempt's toast.
        ShadowToast.reset();
        click(lock.getWindow().findViewById(R.id.tv_sure));
        Pos.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.not_set_return_ps), ShadowToast.getTextOfLatestToast());
        // Gives this machine and branch a refund password on the server.
        backend.rows("shop").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                .put("refund_passwd", "1234"));
        ShadowToast.reset();
        click(lock.getWindow().findViewById(R.id.tv_sure));
        Pos.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.menberpay_pwd_fail), ShadowToast.getTextOfLatestToast());
        // A wrong password must not open the return screen.
        assertNull(shadowOf(detail).peekNextStartedActivity());

        password.setText("1234");
        click(lock.getWindow().findViewById(R.id.tv_sure));
        // The password check answers asynchronously, so the test waits for the started activity.
        Pos.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ReturnGoodsActivity returns = Pos.next(detail, ReturnGoodsActivity.class);
        ((EditText) returns.findViewById(R.id.et_return_reason)).setText("broken");
        click(returns.findViewById(R.id.title_right));

        assertTrue(returns.isFinishing());
        // The return is stored as transacType 1 with originalOrder set to the Tea bill, priced at
        // -(2 × 2.50) = -5.0, and Tea's stock goes back from 8 to 10.
        assertEquals(-5.0, number("select orderPrice from sales where transacType = 1 and originalOrder = " + id), 0);
        assertEquals(10.0, number("select stock from commodity where comid = 'g1'"), 0);
        // 5 items sold, 2 of them returned
        assertEquals("3.00", text(openReport(R.id.tv1, ReportsCashierActivity.class), R.id.total));
    }

    @Test
    public void partReturnOfGoodsWithoutStockIsStoredAndSentNegativeAndClosesWithOnlyALabelPrinter() throws Exception {
        // A printer of type 3 only, stopped in finally.
        PrinterReceiver label = SettlementActivityTest.printer(app, 3);
        try {
            backend.rows("shop").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                    .put("refund_passwd", "1234"));
            // Tea is marked as having no stock before the sale is recorded.
            tea.setIsHaveStock(0);
            sale(now + 1, 0, tea, 4);
            // One of the four items sold is typed as the quantity to return.
            ReportGoodsDetailActivity detail = returnFirstGoodsOfLatestBill("1");
            ReturnGoodsActivity returns = confirmedWithReason(detail);

            assertTrue(returns.isFinishing());
            // Only the typed quantity is returned, stored as -1.
            assertEquals(-1.0, number("select totalNum from sales where transacType = 1 and originalOrder = " + (now + 1)), 0);
            // The negative sale reaches the server asynchronously, and its qty is checked once it
            // arrives.
            Pos.waitFor(() -> !backend.rows("sale").isEmpty());
            assertEquals(-1.0, backend.rows("sale").get(0).getDouble("qty"), 0);
        } finally {
            label.stop();
        }
    }

    /** The refund password 1234 given, then the return screen confirmed with a reason. */
    private static ReturnGoodsActivity confirmedWithReason(ReportGoodsDetailActivity detail) {
        // Expects the refund password dialog from returnFirstGoodsOfLatestBill to be the latest
        // dialog.
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.getWindow().findViewById(R.id.edt_pwd)).setText("1234");
        click(lock.getWindow().findViewById(R.id.tv_sure));
        Pos.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ReturnGoodsActivity returns = Pos.next(detail, ReturnGoodsActivity.class);
        ((EditText) returns.findViewById(R.id.et_return_reason)).setText("broken");
        click(returns.findViewById(R.id.title_right));
        return returns;
    }

    /** Bill Details, the latest bill, its first goods picked, then Return goods: the refund password dialog shows. */
    private ReportGoodsDetailActivity returnFirstGoodsOfLatestBill() {
        return returnFirstGoodsOfLatestBill(null);
    }

    /** As above, with the quantity to return typed into the goods' row first when given. */
    private ReportGoodsDetailActivity returnFirstGoodsOfLatestBill(String num) {
        ReportsBillDetailActivity bills = openReport(R.id.tv2, ReportsBillDetailActivity.class);
        ListView days = bills.findViewById(R.id.listview_parent);
        // Row 0 of the day list holds its own list of bills, whose row 0 is clicked.
        ListView orders = days.getAdapter().getView(0, null, days).findViewById(R.id.item1_listview);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        ReportGoodsDetailActivity detail = Pos.next(bills, ReportGoodsDetailActivity.class);
        RecyclerView goods = detail.findViewById(R.id.rv_goods_list);
        if (num != null) {
            EditText quantity = goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.num);
            quantity.requestFocus();
            quantity.setText(num);
        }
        // The goods row is selected before Return goods is pressed.
        click(goods.findViewHolderForAdapterPosition(0).itemView);
        click(detail.findViewById(R.id.bt_return));
        return detail;
    }

    @Test
    public void returnWithTwoReceiptPrintersPrintsOneTicketOnEachAndKeepsTheReturnScreensGoods() throws Exception {
        // Two printers of type 1, both stopped in finally.
        PrinterReceiver[] printers = {SettlementActivityTest.printer(app, 1), SettlementActivityTest.printer(app, 1)};
        try {
            backend.rows("shop").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                    .put("refund_passwd", "1234"));
            sale(now + 1, 0, coffee, 2);
            ReportGoodsDetailActivity detail = returnFirstGoodsOfLatestBill();
            ReturnGoodsActivity returns = confirmedWithReason(detail);

            for (PrinterReceiver printer : printers) {
                // Jobs longer than 1000 bytes count as printed tickets.
                Pos.waitFor(() -> printer.jobs().stream().anyMatch(job -> job.length > 1000));
            }
            // The pause gives a late second ticket time to arrive, so the counts below would catch
            // a duplicate.
            Thread.sleep(1000);
            // The two Coffee items at 4.00 give -8.0.
            assertEquals(-8.0, number("select orderPrice from sales where transacType = 1 and originalOrder = " + (now + 1)), 0);
            for (PrinterReceiver printer : printers) {
                assertEquals(1, printer.jobs().stream().filter(job -> job.length > 1000).count());
            }
            // The return screen still lists its one goods row after printing.
            assertEquals(1, ((RecyclerView) returns.findViewById(R.id.rv_goods_list)).getAdapter().getItemCount());
        } finally {
            for (PrinterReceiver printer : printers) {
                printer.stop();
            }
        }
    }

    /** A shift opened on the main screen with a float of 100, a cash and a WeChat sale, then its Handover with 120 counted. */
    private ChangeShiftsActivity handOver() {
        ChangeShifts login = new ChangeShifts();
        login.setMid(Pos.MID);
        login.setMachid(Pos.MACHID);
        login.setBranchid(Pos.BRANCHID);
        login.setUser(Pos.USER);
        login.setWorkIngTime(System.currentTimeMillis());
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class,
                new Intent().putExtra("change_shift", login)).setup().get();
        ShadowLooper.idleMainLooper();
        // Confirms the float count dialog that the main screen shows for the new shift.
        countCash(1);
        // 5 × 2.50 = 12.50 in cash and 2 × 4.00 = 8.00 by WeChat.
        sale(now + 1, 0, tea, 5);
        sale(now + 2, 1, coffee, 2);
        click(retail.findViewById(R.id.btn_handover));
        countCash(1, 0, 1);
        ChangeShiftsActivity handover = Pos.next(retail, ChangeShiftsActivity.class);
        click(handover.findViewById(R.id.btn_sure));
        return handover;
    }

    @Test
    public void handoverTotalsTheShiftsSalesAgainstTheFloatPostsTheShiftAndRestarts() throws Exception {
        ChangeShiftsActivity handover = handOver();
        // Turnover is 12.50 + 8.00 = 20.50, the expected drawer is the float of 100 plus 12.50
        // cash = 112.50, and the difference is 120.00 − 112.50 = 7.50.
        assertEquals("20.50", text(handover, R.id.tv_total_turnover));
        assertEquals("112.50", text(handover, R.id.tv_reserve));
        assertEquals("120.00", text(handover, R.id.tv_reserve_total));
        assertEquals("7.50", text(handover, R.id.tv_shortover));

        // The negative button of the dialog shown after btn_sure posts the shift, which is then
        // removed from the local table.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Pos.waitFor(() -> app.dbChangeShift.queryChangeShiftByStaff(Pos.MID) == null);
        JSONObject posted = backend.rows("handover").get(0);
        assertEquals(12.5, posted.getDouble("cashPrice"), 0);
        assertEquals(8.0, posted.getDouble("wechatPrice"), 0);
        assertEquals(100.0, posted.getDouble("reserveGolding"), 0);
        assertEquals(120.0, posted.getDouble("reserveGoldout"), 0);
        // After posting, the handover screen moves on to WelcomeActivity.
        Pos.next(handover, WelcomeActivity.class);

        ReportChangeShiftActivity shifts = openReport(R.id.changeshift_rl, ReportChangeShiftActivity.class);
        assertEquals("20.50", text(shifts, R.id.sale));
        assertEquals("1", text(shifts, R.id.changeshift_num));
        ListView rows = shifts.findViewById(R.id.list_lv);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TextView wx = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.wx);
        // The row's detail dialog shows the WeChat share with the currency prefix.
        assertEquals(shifts.getString(R.string.coin) + "8.00", wx.getText().toString());
    }

    @Test
    public void aHandoverTheServerDoesNotTakeIsQueuedAndTheShiftStillCloses() {
        handOver();
        // The backend is stopped before confirming, so the post cannot reach the server.
        backend.stop();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // The handover must land in this backup database.
        DbChangeShift queue = new DbChangeShift(app, "melberen_commodity_backup.db");
        Pos.waitFor(() -> queue.getBackInfo(Pos.MACHID).size() == 1);
        assertEquals(12.5, queue.getBackInfo(Pos.MACHID).get(0).getCashPrice(), 0);
        assertNull(app.dbChangeShift.queryChangeShiftByStaff(Pos.MID));
        // Restarted so that tearDown has a running backend to stop.
        backend = Backend.start();
    }

    @Test
    public void operationAnalysisSumsTheWeeksOrdersPerDay() {
        sale(now - DAY, 0, juice, 10);
        sale(now + 1, 0, tea, 2);
        sale(now + 2, 1, coffee, 1);
        ReportsOperationAnalysisActivity report = openReport(R.id.tv3, ReportsOperationAnalysisActivity.class);
        click(report.findViewById(R.id.today));
        // Range option 2 takes in both yesterday and today.
        pick(2);
        ListView days = report.findViewById(R.id.content);
        assertEquals(2, days.getAdapter().getCount());
        ReportDateOrder today = (ReportDateOrder) days.getAdapter().getItem(0);
        // Today is 2 × 2.50 + 1 × 4.00 = 9.0 over 3 items, and yesterday is the 30.0 Juice sale.
        assertEquals(9.0, today.getTotalPrice(), 0);
        assertEquals(3.0, today.getTotalGoodsNum(), 0);
        assertEquals(30.0, ((ReportDateOrder) days.getAdapter().getItem(1)).getTotalPrice(), 0);
    }

    @Test
    public void cashboxRecordsComeFromTheServerNewestFirst() throws Exception {
        backend.rows("cashbox").add(new JSONObject().put("machid", Pos.MACHID).put("orderno", "A1").put("amount", 5)
                .put("addtime", "2024-05-01 10:00:00"));
        backend.rows("cashbox").add(new JSONObject().put("machid", Pos.MACHID).put("orderno", "A2").put("amount", 7)
                .put("addtime", "2024-05-02 10:00:00"));
        // Belongs to another machine, so it must not be listed.
        backend.rows("cashbox").add(new JSONObject().put("machid", "other").put("orderno", "B1").put("amount", 9)
                .put("addtime", "2024-05-03 10:00:00"));
        ReportsCashboxActivity report = openReport(R.id.cashbox_Record, ReportsCashboxActivity.class);
        ListView list = report.findViewById(R.id.stockio_gv);
        // Records load from the server asynchronously, so the test waits for an adapter.
        Pos.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The newest addtime comes first.
        assertEquals("A2", ((Cashbox) list.getAdapter().getItem(0)).getOrderno());
    }

    @Test
    public void realtimeOrdersOfTheChosenClassesShowWithoutAnErrorDialog() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        // o1 has two lines in class 3, o2 is in class 7, and o3 is in class 9, which is outside
        // the requested classes.
        String[][] lines = {{"o1", "3", "Tea"}, {"o1", "3", "Cake"}, {"o2", "7", "Soup"}, {"o3", "9", "Rice"}};
        for (String[] line : lines) {
            backend.rows("instant_order").add(new JSONObject().put("machid", Pos.MACHID).put("branchid", Pos.BRANCHID)
                    .put("orderno", line[0]).put("foodclassid", line[1]).put("commname", line[2]).put("qty", "1")
                    .put("addtime", today + "09:00:0" + line[0].charAt(1)));
        }
        ActivityController<RealtimeorderActivity> screen = Robolectric.buildActivity(
                RealtimeorderActivity.class, new Intent().putExtra("foodclassid", "3,7")).setup();
        GridView orders = screen.get().findViewById(R.id.gridview_parent);
        Pos.waitFor(() -> orders.getAdapter().getCount() > 0);
        screen.destroy();
        // Only o1 and o2 show, with o1's two lines counted as one order.
        assertEquals(2, orders.getAdapter().getCount());
        // No dialog may have been shown during the load.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

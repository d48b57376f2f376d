/*
 * Drives the till's sale screen under a simulated wide landscape screen, with a fresh logged-in
 * app and a local backend server per test, and checks the cart, search, stock limits, checkout,
 * return mode, goods entry, line edits, shift opening, customer display and entry reminders. setUp
 * seeds one goods class and two goods rows straight into the local goods tables before any screen
 * starts. start builds the activity through create, start and resume, then idles the main looper
 * so the grid has loaded. Helpers tap list and grid items and then idle the looper, so assertions
 * see the state that click handlers posted.
 */
package melberen.pos.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.constant.ActivityCode;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.ChangeShifts;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.OrderDetail;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.widget.CustKeyboardShopDetailDilog;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers give every test a 1366 by 768 dp landscape configuration, so the wide layout with
 * its goods grid, cart list and side panels is the one inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class RetailActivityTest {

    private MyApplication app;
    /**
     * A new backend is started in setUp and stopped in tearDown, so recorded requests and stored
     * rows never carry over from one test to the next.
     */
    private Backend backend;

    /** A goods row as the goods sync stores it. */
    static BeaCommodity goods(MyApplication app, String comid, String name, String barcode, double price, double stock) {
        // The class id "c1" ties the row to the Drinks class that setUp stores, so it appears in
        // that class's grid. setIsHaveStock(1) below turns on stock tracking, which
        // stockLimitRefusesGoodsWithNoStockLeft relies on.
        BeaCommodity goods = new BeaCommodity(comid, "c1", Pos.MACHID, name, comid, price, "", 1, 0, "", 0, "", "Drinks", "c1");
        goods.setBranchid(Pos.BRANCHID);
        goods.setBarcode(barcode);
        goods.setStock(stock);
        goods.setIsHaveStock(1);
        goods.setTax_label("A");
        app.Dbfood.BeaCominsertOne(goods, app.Dbfood.db2);
        return goods;
    }

    @Before
    public void setUp() {
        backend = Backend.start();
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        GoodsClass drinks = new GoodsClass("c1", "Drinks");
        drinks.setAndroid("c1");
        app.Dbfoodclass.FoodClassinsertOne(drinks, app.Dbfoodclass.db2);
        // Tea at 2.50 with 10 in stock lands at grid position 0, and Coffee with 0 in stock at
        // position 1; the tests tap by these positions.
        goods(app, "g1", "Tea", "6901", 2.50, 10);
        goods(app, "g2", "Coffee", "6902", 4.00, 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private RetailActivity start() {
        return start(new Intent());
    }

    private RetailActivity start(Intent intent) {
        // setup() runs create, start, resume and visible in order. Idling the main looper
        // afterwards lets posted loading work fill the grid before the first tap.
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return retail;
    }

    private static void tap(android.widget.AdapterView<?> list, int position) {
        // The item view is built fresh from the adapter because performItemClick only needs some
        // view for the listener. The looper is idled after it so any work the listener posted has
        // run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static GridView goodsGrid(RetailActivity retail) {
        // The goods panel and the search panel both hold a grid with the id gd_food, so the lookup
        // is scoped to fl_goods to get the goods grid.
        return retail.findViewById(R.id.fl_goods).findViewById(R.id.gd_food);
    }

    @Test
    public void goodsTapAddsALineAndASecondTapRaisesItsQuantity() {
        RetailActivity retail = start();
        GridView grid = goodsGrid(retail);
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(1, retail.mShopCarGoodsList.size());
        // The second tap raises the existing line instead of adding one, so the total is 2 × 2.50
        // = 5.00.
        assertEquals(2.0, retail.mShopCarGoodsList.get(0).getNum(), 0);
        assertEquals("5.00", text(retail, R.id.tv_total));
    }

    @Test
    public void searchByBarcodeShowsTheGoodsAndATapAddsIt() {
        RetailActivity retail = start();
        // Setting the text is enough to run the search; the results panel becomes visible without
        // any key press.
        retail.et_search.setText("6901");
        View panel = retail.findViewById(R.id.fl_search);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView results = panel.findViewById(R.id.gd_food);
        assertEquals(1, results.getAdapter().getCount());
        tap(results, 0);
        assertEquals("Tea", retail.mShopCarGoodsList.get(0).getComname());
        assertEquals("2.50", text(retail, R.id.tv_total));
        // After the add, the search field is emptied and the results panel hidden, so the next
        // scan starts from a clean field.
        assertEquals("", retail.et_search.getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void stockLimitRefusesGoodsWithNoStockLeft() {
        RetailActivity retail = start();
        // Position 1 is Coffee with zero stock, so the grid tap is refused with a toast. Tapping
        // the same goods in the search results is refused too, but with a different message.
        tap(goodsGrid(retail), 1);
        assertEquals(retail.getString(R.string.main_toast_message8), ShadowToast.getTextOfLatestToast());
        retail.et_search.setText("6902");
        tap(retail.findViewById(R.id.fl_search).findViewById(R.id.gd_food), 0);
        assertEquals(retail.getString(R.string.stock_lack), ShadowToast.getTextOfLatestToast());
        assertTrue(retail.mShopCarGoodsList.isEmpty());
        // the last unit in stock may be sold, not one more
        goods(app, "g3", "Juice", "6903", 3.00, 1);
        retail = start();
        tap(goodsGrid(retail), 2);
        tap(goodsGrid(retail), 2);
        assertEquals(1.0, retail.mShopCarGoodsList.get(0).getNum(), 0);
    }

    @Test
    public void checkoutOpensSettlementWithTheCartAndItsResultClearsTheCart() {
        OrderDetail stored = new OrderDetail();
        stored.setOrderno("o1");
        stored.setMachid(Pos.MACHID);
        stored.setBranchid(Pos.BRANCHID);
        stored.setCommid("g1");
        // One order detail row with order number o1 is stored before checkout. The upload that
        // follows the settlement result then has a row to send.
        app.dbOrderDetail.insertDataList(new ArrayList<>(java.util.Collections.singletonList(stored)));
        RetailActivity retail = start();
        tap(goodsGrid(retail), 0);
        tap(goodsGrid(retail), 0);
        retail.findViewById(R.id.btn_checkout).performClick();
        // The shadow records the settlement intent instead of starting it, so its extras can be
        // read directly.
        Intent sent = shadowOf(retail).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), sent.getComponent().getClassName());
        ArrayList<?> order = (ArrayList<?>) sent.getSerializableExtra("shop_order");
        assertEquals(2.0, ((BeaCommodity) order.get(0)).getNum(), 0);
        // Two Tea units at 2.50 give a total_price of 5.0 and a goodNumber of 2.0.
        assertEquals(5.0, sent.getDoubleExtra("total_price", 0), 0);
        assertEquals(2.0, sent.getDoubleExtra("goodNumber", 0), 0);
        assertTrue(sent.getStringExtra("order_id").length() > 0);
        assertEquals(false, sent.getBooleanExtra("is_return", true));

        // This feeds the settlement result back as if that screen had finished with a change
        // amount. The cart is expected to clear and the total to drop to 0.00.
        shadowOf(retail).receiveResult(sent, ActivityCode.RESULT_SETTLEMENT_MAIN,
                new Intent().putExtra("give_change", "5.00"));
        ShadowLooper.idleMainLooper();
        assertTrue(retail.mShopCarGoodsList.isEmpty());
        assertEquals("0.00", text(retail, R.id.tv_total));
        // the order rows Settlement stored go up
        Pos.waitFor(() -> !backend.requests("PosSaleList/postList").isEmpty());
        assertTrue(backend.requests("PosSaleList/postList").get(0).get("body").contains("\"orderno\":\"o1\""));
    }

    @Test
    public void returnModeMakesLinesNegativeAndIsPassedToCheckout() {
        RetailActivity retail = start();
        View returnButton = retail.findViewById(R.id.btn_return);
        returnButton.performClick();
        // The button background switching to the return colour is the only visible sign that
        // return mode is on.
        assertEquals(retail.getResources().getColor(R.color.main_return), ((ColorDrawable) returnButton.getBackground()).getColor());
        tap(goodsGrid(retail), 0);
        // In return mode a tap adds the goods with quantity -1, so the total shows -2.50 and the
        // checkout intent carries -2.5 with is_return true.
        assertEquals(-1.0, retail.mShopCarGoodsList.get(0).getNum(), 0);
        assertEquals("-2.50", text(retail, R.id.tv_total));
        retail.findViewById(R.id.btn_checkout).performClick();
        Intent sent = shadowOf(retail).getNextStartedActivity();
        assertTrue(sent.getBooleanExtra("is_return", false));
        assertEquals(-2.5, sent.getDoubleExtra("total_price", 0), 0);

        // Switching return mode off empties the cart, so no negative line survives into a normal
        // sale.
        returnButton.performClick();
        assertTrue(retail.mShopCarGoodsList.isEmpty());
        assertEquals(retail.getResources().getColor(R.color.mainTheme), ((ColorDrawable) returnButton.getBackground()).getColor());
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** A finger pulling the goods grid down from its top and letting go. */
    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        // The gesture presses at y = 10, moves in 40-pixel steps through y = 50, 90 … 410 (ten
        // moves), then lifts at 410. All events share one timestamp.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    @Test
    public void goodsAddedInThePanelReachTheBackendAndComeBackOnRefresh() throws Exception {
        // A supplier row is put on the backend so the goods form's supplier dialog has an entry
        // once the app has synced it.
        backend.rows("supplier").add(new JSONObject().put("machid", Pos.MACHID).put("android", "s1")
                .put("supername", "Acme").put("status", 1).put("actiontime", "2024-01-01 00:00:00"));
        RetailActivity retail = start();
        // The sync runs in the background, so the test waits until the local supplier table has
        // the row before opening the form.
        Pos.waitFor(() -> !app.Dbshopadd.SupplierquerySQL(Pos.MACHID, app.Dbshopadd.db2).isEmpty());
        GridView grid = goodsGrid(retail);
        // The last cell of the goods grid opens the add-goods popup, not a goods item.
        tap(grid, grid.getAdapter().getCount() - 1);
        View form = shadowOf(app).getLatestPopupWindow().getContentView();
        type(form, R.id.edt_food_name, "Milk");
        type(form, R.id.edt_price, "1.20");
        type(form, R.id.edt_specifications, "1L");
        type(form, R.id.edt_code, "M1");
        type(form, R.id.edt_barcode, "6904");
        type(form, R.id.edt_stock, "12");
        form.findViewById(R.id.tv_class).performClick();
        // Row 0 of the class dialog is Drinks, the only class stored in setUp.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mListView), 0);
        form.findViewById(R.id.tv_good_supplier).performClick();
        Dialog suppliers = ShadowDialog.getLatestDialog();
        ListView list = suppliers.findViewById(R.id.mListView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb_supplier).performClick();
        // Cancel closes the supplier dialog, yet the checked row is kept: the posted sup_list
        // below carries s1.
        suppliers.findViewById(R.id.btn_cancel).performClick();
        form.findViewById(R.id.btn_save).performClick();

        // The save is confirmed by the local goods table holding one row with barcode 6904. The
        // backend's first goods row then holds what was posted.
        Pos.waitFor(() -> app.Dbfood.ComqueryBrcodestr("6904", Pos.BRANCHID).size() == 1);
        JSONObject posted = backend.rows("goods").get(0);
        assertEquals("Milk", posted.getString("comname"));
        assertEquals(1.2, posted.getDouble("sale"), 0);
        assertEquals("c1", posted.getString("class_android"));
        assertEquals("s1", posted.getJSONArray("sup_list").getJSONObject(0).getString("sup_id"));
        assertEquals("6904", posted.getJSONArray("sku_list").getJSONObject(0).getString("barcode"));

        // gone from this till, it comes back from the backend when the grid is pulled down
        assertEquals(1, app.Dbfood.deleteFoodByComID(posted.getString("commodity_android"), app.Dbfood.db2));
        pullDown(retail.findViewById(R.id.refresh_view));
        Pos.waitFor(() -> app.Dbfood.ComqueryBrcodestr("6904", Pos.BRANCHID).size() == 1);
        ShadowLooper.idleMainLooper();
        // After the refresh, Milk is grid item 2, behind Tea and Coffee. It carries the stock and
        // supplier info that were sent.
        BeaCommodity milk = (BeaCommodity) grid.getAdapter().getItem(2);
        assertEquals("Milk", milk.getComname());
        assertEquals(12.0, milk.getStock(), 0);
        assertTrue(milk.getSupinfo().contains("Acme"));
    }

    /** Presses keys of the keypad: digits, "." and "<" for delete. */
    private static void keys(CustKeyboardShopDetailDilog keypad, String keys) {
        for (char key : keys.toCharArray()) {
            // Keys map to keypad positions: '1' to '9' are 0 to 8, '.' is 9, '0' is 10 and '<' is
            // 11. For example "10" taps positions 0 and then 10.
            tap(keypad.mKeyboard, key == '<' ? 11 : key == '.' ? 9 : key == '0' ? 10 : key - '1');
        }
    }

    @Test
    public void lineEditSetsQuantityPriceAndDiscountOnTheKeypad() {
        RetailActivity retail = start();
        tap(goodsGrid(retail), 0);
        // Tapping a cart line opens the line edit dialog. Its keypad types into whichever field
        // has focus, starting with the quantity.
        tap(retail.findViewById(R.id.lv_cart), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustKeyboardShopDetailDilog keypad = dialog.findViewById(R.id.keyboard_line);
        keys(keypad, "3");
        dialog.findViewById(R.id.et_line_price).requestFocus();
        keys(keypad, "2");
        dialog.findViewById(R.id.et_line_discount).requestFocus();
        keys(keypad, "10");
        dialog.findViewById(R.id.btn_line_ok).performClick();
        BeaCommodity line = retail.mShopCarGoodsList.get(0);
        assertEquals(3.0, line.getNum(), 0);
        // Quantity 3 at price 2 is 6.00, and a 10 % discount takes 0.60 off, so the total is 5.40.
        assertEquals(0.6, line.getDiscountTotal(), 1e-9);
        assertEquals("5.40", text(retail, R.id.tv_total));

        // an emptied quantity or a discount of 100 % or more is refused and leaves the line as it was
        tap(retail.findViewById(R.id.lv_cart), 0);
        dialog = ShadowDialog.getLatestDialog();
        keypad = dialog.findViewById(R.id.keyboard_line);
        // "1<" types a 1 and deletes it, leaving the quantity empty. A discount of 150 is entered
        // next. Neither OK press closes the dialog or changes the 5.40 total.
        keys(keypad, "1<");
        dialog.findViewById(R.id.btn_line_ok).performClick();
        dialog.findViewById(R.id.et_line_discount).requestFocus();
        keys(keypad, "150");
        dialog.findViewById(R.id.btn_line_ok).performClick();
        assertEquals(retail.getString(R.string.error_numbers), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("5.40", text(retail, R.id.tv_total));
    }

    @Test
    public void enteringWithoutAnOpenShiftOpensItWithTheCountedFloat() {
        ChangeShifts shift = new ChangeShifts();
        shift.setBranchid(Pos.BRANCHID);
        shift.setMachid(Pos.MACHID);
        shift.setUser(Pos.USER);
        shift.setMid(Pos.MID);
        shift.setWorkIngTime(123456789L);
        // A shift is passed in with no open shift stored, so entering the screen shows the float
        // dialog.
        RetailActivity retail = start(new Intent().putExtra("change_shift", shift));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        RecyclerView coins = dialog.findViewById(R.id.recycleView);
        ((EditText) coins.getChildAt(1).findViewById(R.id.edt_num)).setText("2");
        // Idling lets the count field's watcher update the float before OK is pressed.
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.btnOk).performClick();
        // A count of 2 in the second row yields a stored float of 100. The shift's working time is
        // also saved under work_time.
        ChangeShifts open = app.dbChangeShift.queryChangeShiftByStaff(Pos.MID);
        assertEquals(100.0, open.getReserveGolding(), 0);
        assertEquals(123456789L, (long) SharedPreferencesUtil.getData("work_time", 0L));
        assertFalse(dialog.isShowing());
        // with the shift open, the next entry asks for no float
        start(new Intent().putExtra("change_shift", shift));
        // The float dialog from before is still the latest dialog, so the second entry showed
        // none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
    @Test
    public void customerDisplayShowsTheCartOnceOverlaysAreAllowed() {
        // A second display makes the screen ask for the overlay permission on entry.
        ShadowDisplayManager.addDisplay("w800dp-h480dp");
        RetailActivity retail = start();
        Intent asked = shadowOf(retail).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // This first tap comes before the permission is granted. The cart still counts it, because
        // after the grant the display shows one line with a 5.00 amount.
        tap(goodsGrid(retail), 0);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(retail).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        tap(goodsGrid(retail), 0);
        // The presentation shows only once overlays are allowed and the permission result has come
        // back.
        assertTrue(retail.mPresentation.isShowing());
        ListView lines = retail.mPresentation.findViewById(R.id.lv_shop);
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Tea", ((TextView) line.findViewById(R.id.tv_food)).getText().toString());
        assertTrue(((TextView) line.findViewById(R.id.tv_prices)).getText().toString().endsWith("5.00"));
        // the customer display goes with its screen, before the display does
        retail.mPresentation.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entryRemindsOfGoodsUnderTheirMinimumUnlessSwitchedOffAndAFirstLoginFetchesAllGoods() {
        BeaCommodity low = goods(app, "g3", "Milk", "6903", 1.20, 2);
        // A minimum of 5 against a stock of 2 puts Milk under its minimum, so the entry reminder
        // lists exactly one row.
        low.setQty_min(5);
        app.Dbfood.updateCom(low, app.Dbfood.db2);
        start(new Intent().putExtra("isfirstlogin", true));
        ListView list = (ListView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(1, list.getAdapter().getCount());
        // With isfirstlogin set, entry also starts the goods download service.
        assertEquals(melberen.pos.service.GoodsDataIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The reset clears the dialogs recorded so far, so the null check below sees only what the
        // second entry shows.
        ShadowDialog.reset();
        SharedPreferencesUtil.saveData("is_stocktips", false);
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}

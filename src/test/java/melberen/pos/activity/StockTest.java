/*
 * Robolectric tests that drive the stock screens of the till against a Backend that is started
 * fresh for each test and stopped after it. The screens covered are goods pictures, suppliers,
 * purchase orders, stock counts and goods attributes. Each test seeds the local databases through
 * the logged-in application and opens a screen with start(), which waits until the screen's
 * progress view is gone. It then clicks and types as a user would, and uses Pos.waitFor until the
 * backend's rows or requests and the local tables change. offline() stops the backend midway so a
 * test can check what is kept locally or queued, and one test starts a second backend to see the
 * queue sent.
 */
package melberen.pos.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.Sqlite.DB;
import melberen.pos.Sqlite.DBAttrate;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.utils.ClicUtils;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The configuration qualifiers make every screen inflate with the resources for a 1366 by 768 dp
 * landscape display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class StockTest {

    /**
     * Reassigned when a test starts a second backend, so tearDown stops the one started last.
     */
    private Backend backend;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Helpers and assertions seed and read the databases of this application, such as Dbfood,
        // Dbshopadd and dbStockCheck.
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Goods with stock in class c1, bought from supplier S1 at the cost price. */
    private void goods(String commid, String name, double cost, double stock) {
        // The sale price is twice the cost and the cost is kept as old_price, so a cost of 2.00
        // gives a price of 4.00; class id c1 and class name Drinks are fixed.
        BeaCommodity goods = new BeaCommodity(commid, "c1", Pos.MACHID, name, commid, cost * 2, "", 1, 0, "", 0, "", "Drinks", "c1");
        goods.setBranchid(Pos.BRANCHID);
        goods.setOld_price(cost);
        goods.setStock(stock);
        // The supinfo JSON names supplier S1 under "android", the same value the purchase test
        // gives its backend supplier row.
        goods.setSupinfo("[{\"android\":\"S1\"}]");
        app.Dbfood.BeaCominsertOne(goods, app.Dbfood.db2);
    }

    private <T extends Activity> T start(Class<T> type, int listType) {
        // The list type arrives as the "type" extra; setup() takes the activity through create,
        // start and resume before it is returned.
        T screen = Robolectric.buildActivity(type, new Intent(app, type).putExtra("type", listType)).setup().get();
        // A screen without a progress view passes at once; otherwise the wait lasts until its
        // first load hides that view.
        Pos.waitFor(() -> screen.findViewById(R.id.progress) == null
                || screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        // Reads the message of the last alert dialog shown, so it fails when no alert dialog has
        // been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The backend goes away; requests to its port are refused at once. */
    private void offline() {
        // The URL is read before the backend stops, and pos.server is then set to it, so whatever
        // reads that property is sent to an address nobody answers.
        String url = backend.url();
        backend.stop();
        System.setProperty("pos.server", url);
    }

    private static void tapItem(RecyclerView list, int position) {
        // Pending layout work runs first; until the RecyclerView has laid out its rows,
        // findViewHolderForAdapterPosition gives null.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void goodsPictureFromTheGalleryIsUploadedAndItsPathKept() throws Exception {
        goods("g1", "Tea", 2.00, 10);
        CommodityActivity screen = start(CommodityActivity.class, 0);
        ListView goods = screen.findViewById(R.id.lv_two);
        // getView builds a fresh row for position 0; clicking its img_post opens the alert dialog
        // whose ll_two item starts the picture pick.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.img_post).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_two).performClick();
        // The intent the screen started is kept so that the result can later be delivered against
        // that same request.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "tea.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A MediaStore row is created and a real 100 by 100 JPEG is registered as its content, so
        // the screen has a decodable picture to read from the returned uri.
        Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload runs asynchronously: the test waits for the backend's picture row, takes the
        // path stored there, and then waits until the local goods row carries that same path as
        // its image.
        Pos.waitFor(() -> !backend.rows("picture").isEmpty());
        String path = backend.rows("picture").get(0).getString("path");
        Pos.waitFor(() -> path.equals(app.Dbfood.ComquerySQLid("0", Pos.BRANCHID).get(0).getImg()));
        assertEquals("Tea", backend.rows("picture").get(0).getString("comname"));
    }

    @Test
    public void supplierWithADuplicateCodeIsRefused() throws Exception {
        SupplierActivity screen = start(SupplierActivity.class, 0);
        View form = screen.getWindow().getDecorView();
        type(form, R.id.et_name, "Acme");
        type(form, R.id.et_code, "S1");
        type(form, R.id.et_contact, "Ann");
        type(form, R.id.et_tel, "0700");
        type(form, R.id.area, "North");
        screen.findViewById(R.id.rl_save).performClick();
        // The first supplier, S1, is saved while online; the wait is on the local supplier table
        // in db2 holding exactly one row.
        Pos.waitFor(() -> app.Dbshopadd.SupplierquerySQL(Pos.MACHID, app.Dbshopadd.db2).size() == 1);
        assertEquals("Acme", backend.rows("supplier").get(0).getString("supername"));

        // a code in the list is refused before anything is sent
        screen.findViewById(R.id.rl_add).performClick();
        type(form, R.id.et_name, "Best");
        type(form, R.id.et_code, "S1");
        type(form, R.id.et_contact, "Bob");
        type(form, R.id.et_tel, "0701");
        type(form, R.id.area, "South");
        screen.findViewById(R.id.rl_save).performClick();
        // The second S1 matches a code already in the local list, so the alert shows
        // supplier_content22 and the backend still counts one postList request.
        assertEquals(screen.getString(R.string.supplier_content22), dialogMessage());
        assertEquals(1, backend.requests("Supplier/postList").size());

        // a code another till gave meanwhile is refused by the backend: kept neither here nor queued
        backend.rows("supplier").add(new JSONObject().put("machid", Pos.MACHID).put("android", "S2")
                .put("supid", "S2").put("supername", "Other"));
        // Only the code changes; name, contact, phone and area still hold the values typed for
        // Best.
        type(form, R.id.et_code, "S2");
        screen.findViewById(R.id.rl_save).performClick();
        // The second postList request arrives and its refusal is shown as supplier_content18; db2
        // keeps its one supplier and mDBbackups2 holds none.
        Pos.waitFor(() -> backend.requests("Supplier/postList").size() == 2);
        Pos.waitFor(() -> screen.getString(R.string.supplier_content18).equals(dialogMessage()));
        assertEquals(1, app.Dbshopadd.SupplierquerySQL(Pos.MACHID, app.Dbshopadd.db2).size());
        assertEquals(0, app.Dbshopadd.SupplierquerySQL(Pos.MACHID, app.Dbshopadd.mDBbackups2).size());
    }

    @Test
    public void purchaseOrderWithTwoGoodsReachesTheBackendAndIsListedWithItsTotal() throws Exception {
        goods("g1", "Tea", 2.00, 10);
        goods("g2", "Coffee", 3.50, 10);
        // The supplier row exists only on the backend, with status 1 and an empty actiontime, for
        // the add screen to fetch.
        backend.rows("supplier").add(new JSONObject().put("machid", Pos.MACHID).put("android", "S1")
                .put("supid", "S1").put("supername", "Acme").put("status", 1).put("actiontime", ""));
        IncomeListActivity list = start(IncomeListActivity.class, 1);
        list.findViewById(R.id.rl_add).performClick();
        // Peeking leaves the add screen's intent in place; the kept reference is used later to
        // hand the add screen's result back to the list.
        Intent toAdd = shadowOf(list).peekNextStartedActivity();
        IncomeAddActivity add = Pos.next(list, IncomeAddActivity.class);

        // no supplier here yet: the backend's list is fetched and offered
        add.findViewById(R.id.tv_supplier).performClick();
        // The supplier list is fetched over the network, so the dialog appears only after the
        // reply; Acme, its only row, is picked.
        Pos.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AdapterView<?> suppliers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mListView);
        suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
        add.findViewById(R.id.tv_goods_search).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        RecyclerView goods = pick.findViewById(R.id.rv_goods_type);
        // Both goods are ticked in the picker before confirming, and each becomes a line of
        // lv_stockio.
        tapItem(goods, 0);
        tapItem(goods, 1);
        pick.findViewById(R.id.tv_confirm_select).performClick();
        RecyclerView lines = add.findViewById(R.id.lv_stockio);
        ShadowLooper.idleMainLooper();
        EditText qty = lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_qty);
        qty.requestFocus();
        qty.setText("2");
        // Resetting ClicUtils.lastClickTime keeps the save click from being measured against the
        // taps just before it.
        ClicUtils.lastClickTime = 0;
        add.findViewById(R.id.rl_save).performClick();
        // The add screen finishes once the order has been saved.
        Pos.waitFor(add::isFinishing);

        JSONObject order = backend.rows("purchase").get(0);
        assertEquals("Acme", order.getString("sup_name"));
        assertEquals(2, order.getJSONArray("detail").length());
        // 9.0 is Tea at 1 × 2.00 plus Coffee at 2 × 3.50, the cost prices seeded by goods().
        assertEquals(9.0, order.getDouble("total"), 0.001);
        // each line carries the whole order's payment, not the sum of the lines before it
        assertEquals(9.0, order.getJSONArray("detail").getJSONObject(0).getDouble("amount_pay"), 0.001);
        // The add screen's result code is handed to the list as the framework would on return,
        // with no data, after which the list shows the new order.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        RecyclerView orders = list.findViewById(R.id.recyclerView);
        // Waits until the first row is bound and carries a total field.
        Pos.waitFor(() -> orders.findViewHolderForAdapterPosition(0) != null
                && orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_total) != null);
        TextView total = orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_total);
        // The total is shown with two decimals, and only the one order is listed.
        assertEquals("9.00", total.getText().toString());
        assertEquals(1, orders.getAdapter().getItemCount());
        // Clicking the row opens the order's details, which show its supplier and both lines.
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        IncomeOrderInfoActivity info = Pos.next(list, IncomeOrderInfoActivity.class);
        assertEquals("Acme", ((TextView) info.findViewById(R.id.tv_supplier)).getText().toString());
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void stockCountSetsTheGoodsStockAndIsQueuedOffline() throws Exception {
        goods("g1", "Tea", 2.00, 10);
        StockCheckActivity screen = start(StockCheckActivity.class, 0);
        View form = screen.getWindow().getDecorView();
        // Stock 10 is counted as 7: the backend receives one stockcheck row and the local goods
        // stock becomes 7.
        type(form, R.id.et_stock_new, "7");
        screen.findViewById(R.id.rl_save).performClick();
        Pos.waitFor(() -> backend.rows("stockcheck").size() == 1);
        Pos.waitFor(() -> app.Dbfood.queryAllComByHasStock(Pos.BRANCHID, "0").get(0).getStock() == 7);

        // A count of 5 made offline still changes the local stock. dbStockCheck then holds exactly
        // one row, so the earlier online count was not kept there.
        offline();
        type(form, R.id.et_stock_new, "5");
        screen.findViewById(R.id.rl_save).performClick();
        Pos.waitFor(() -> app.Dbfood.queryAllComByHasStock(Pos.BRANCHID, "0").get(0).getStock() == 5);
        assertEquals(1, app.dbStockCheck.queryAll().size());
    }

    @Test
    public void attributeAddedOfflineIsQueuedAndSentWithTheNextWrite() throws Exception {
        // A food class c1 named Drinks is written straight into melberen_food.db, opened with
        // version 17, so the attribute screen has a class to list.
        new DB(app, "melberen_food.db", null, 17).getWritableDatabase()
                .execSQL("insert into foodclass (class_id, class_name) values ('c1', 'Drinks')");
        AttrActivity screen = start(AttrActivity.class, 0);
        AdapterView<?> grid = screen.findViewById(R.id.attrate_gv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Writes not yet sent are kept in melberen_food_backup.db; the test counts that database's
        // rows of type 1.
        DBAttrate queue = new DBAttrate(app, "melberen_food_backup.db");

        offline();
        addAttribute(screen, grid, "Sugar", "0.50");
        // Sugar, saved while the backend is down, waits in that queue.
        Pos.waitFor(() -> queue.getAllAttrateByType(1).size() == 1);

        backend = Backend.start();
        addAttribute(screen, grid, "Ice", "0.20");
        // Saving Ice sends the queued Sugar as well. The backend receives Sugar first and then
        // Ice, both under class Drinks, and the queue empties.
        Pos.waitFor(() -> backend.rows("attribute").size() == 2);
        assertEquals("Sugar", backend.rows("attribute").get(0).getString("seasoning"));
        assertEquals("Drinks", backend.rows("attribute").get(1).getString("classname"));
        Pos.waitFor(() -> queue.getAllAttrateByType(1).isEmpty());
    }

    /** Taps the grid's last tile (add) and saves the popup for the first class. */
    private static void addAttribute(Activity screen, AdapterView<?> grid, String name, String price) {
        // The add tile is the last item of the grid.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        // The form opens as a popup window rather than a dialog, so it is found as the last view
        // added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        type(popup, R.id.name, name);
        type(popup, R.id.price, price);
        popup.findViewById(R.id.save).performClick();
    }
}

/*
 * Exercises the ESD integration against an EsdDevice on a local port and a Backend, both started
 * in setUp with a shop logged in with every authority and stopped in tearDown. switchOn turns the
 * device on from the settings screen and leaves VatAgent holding its address, state and tax
 * categories; the device tests run it first and then check what the device issued, what VatAgent
 * stored and which rows reached the backend. Frame encoding and CRC checking are tested directly
 * through EsdHelp, and the two test screens are driven against the same device.
 */
package melberen.pos.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.activity.esd.EsdSettingActivity;
import melberen.pos.activity.esd.EsdTestActivity;
import melberen.pos.activity.settle.SettlementActivity;
import melberen.pos.app.MyApplication;
import melberen.pos.database.InvoiceDO;
import melberen.pos.database.InvoiceDOHelp;
import melberen.pos.model.GoodsClass;
import melberen.pos.sdk.esd.EsdHelp;
import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;
import standin.Backend;
import standin.EsdDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class EsdTest {

    private Backend backend;
    private EsdDevice device;
    /**
     * The logged-in application; the sale test writes its goods class through its Dbfoodclass.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        backend = Backend.start();
        device = EsdDevice.start();
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
    }

    @After
    public void tearDown() {
        device.stop();
        backend.stop();
    }

    /**
     * Returns the content text only for a MaterialDialog that is still showing and an empty string
     * otherwise, so waiting for a given message never matches a closed or plain dialog.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : "";
    }

    /** Types the device's address on the ESD settings screen and turns the switch on. */
    private EsdSettingActivity switchOn() {
        // A fresh settings screen is built with an empty intent each time.
        EsdSettingActivity esd = Robolectric.buildActivity(EsdSettingActivity.class, new Intent()).setup().get();
        ((EditText) esd.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) esd.findViewById(R.id.et_port)).setText(String.valueOf(device.port()));
        ((Switch) esd.findViewById(R.id.sw_esd)).setChecked(true);
        // Checking the switch starts the connection; waiting for the success message lets the
        // connection and category download finish before the caller asserts on VatAgent.
        Pos.waitFor(() -> dialogText().equals("Configuration is successful"));
        return esd;
    }

    @Test
    public void frameHasHeaderTypeByteLengthContentAndCrc() {
        // The expected frame is header and type 01 (the second argument), a length of 00000002 for
        // the two content bytes, the content in hex, then the CRC.
        assertEquals("1a5d01" + "00000002" + "7b7d" + "9220", EsdHelp.contentToHexStr("{}", 1));
        // the length counts the content's bytes, whatever their characters
        String frame = EsdHelp.contentToHexStr("{\"Description\":\"Café 茶\"}", 2);
        // Type 2 shows up as the last two of the first six hex digits.
        assertEquals("1a5d02", frame.substring(0, 6));
        // The length field is hex digits 6 to 13; the other 18 digits are 6 of header and type, 8
        // of length and 4 of CRC, and each content byte takes two hex digits.
        assertEquals(frame.length() - 18, 2 * Integer.parseInt(frame.substring(6, 14), 16));
        // checkCrc accepts a frame that contentToHexStr built, so building and checking agree.
        assertTrue(EsdHelp.checkCrc(frame));
        // a reply whose CRC is 0xFEE8 (the CRC of "123456789") is as good as any other
        assertTrue(EsdHelp.checkCrc("313233343536373839fee8"));
        // Changing the last CRC digit makes the same content fail.
        assertFalse(EsdHelp.checkCrc("313233343536373839fee9"));
    }

    @Test
    public void printerPanelOpensEsdSettingsAfterTheDealersLogin() throws Exception {
        // The account the dealer login below accepts with pw1.
        backend.rows("agency").add(new JSONObject().put("username", "dealer1").put("password", "pw1").put("agency_id", "7"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        ListView menu = settings.findViewById(R.id.lv_settings);
        // Position 4 of the settings list opens the panel holding ll_esd; the idle lets the
        // click's posted work run before ll_esd is clicked.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.ll_esd).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edit_user)).setText("dealer1");
        ((EditText) login.findViewById(R.id.edit_pw)).setText("wrong");
        // A wrong password shows hint13 as a toast and keeps the dialog open for another try.
        login.findViewById(R.id.btn_sure).performClick();
        Pos.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.dialog_login_hint13), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());

        ((EditText) login.findViewById(R.id.edit_pw)).setText("pw1");
        login.findViewById(R.id.btn_sure).performClick();
        // The dialog closes once the password matches.
        Pos.waitFor(() -> !login.isShowing());
        Pos.next(settings, EsdSettingActivity.class);
    }

    @Test
    public void switchingTheDeviceOnStoresAndPostsItsTaxCategories() throws Exception {
        EsdSettingActivity esd = switchOn();
        // Categories are compared by position, so VatAgent must keep them in the order the device
        // holds them.
        List<JSONObject> held = device.categories();
        List<TaxCategoryBean> stored = VatAgent.getStandardRate();
        assertEquals(held.size(), stored.size());
        for (int i = 0; i < held.size(); i++) {
            assertEquals(held.get(i).getString("TaxLabel"), stored.get(i).getTaxLabel());
            assertEquals(held.get(i).getDouble("TaxRate"), stored.get(i).getTaxRate(), 0);
        }
        // The settings screen lists one row per stored category.
        assertEquals(stored.size(), ((android.support.v7.widget.RecyclerView) esd.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());
        assertTrue(VatAgent.getEsdIsOpen());
        assertEquals(device.port(), VatAgent.getEsdPort());
        assertEquals(EsdDevice.SERIAL, VatAgent.getEsdStatusInfo().getSerialNumber());
        // Posting the categories to the backend may still be under way when switchOn returns, so
        // the test waits for one tax row per category.
        Pos.waitFor(() -> backend.rows("tax").size() == held.size());
        assertEquals(Pos.MACHID, backend.rows("tax").get(0).getString("machid"));
        assertEquals("Standard Rated", backend.rows("tax").get(0).getString("tax_name"));
    }

    @Test
    public void loadVatReplacesTheLocalRatesWithTheShopsOnTheServer() throws Exception {
        // A single server row for this machine, with rate and category id held as strings.
        backend.rows("tax").add(new JSONObject().put("id", "1").put("machid", Pos.MACHID).put("category_id", "9")
                .put("tax_name", "Tourism Levy").put("tax_label", "T").put("tax_rate", "0.1"));
        EsdSettingActivity esd = Robolectric.buildActivity(EsdSettingActivity.class, new Intent()).setup().get();
        esd.findViewById(R.id.btnLoadVat).performClick();
        // Waiting for a list of exactly one rate: any rate kept from before would make it longer.
        Pos.waitFor(() -> VatAgent.getStandardRate().size() == 1);
        // The strings come back parsed: rate 0.1 found by label T, category 9.
        assertEquals(0.1, VatAgent.getTaxItemByCode("T").getTaxRate(), 0);
        assertEquals(9, VatAgent.getStandardRate().get(0).getCategoryId());
    }

    @Test
    public void aSaleWithTheDeviceOnKeepsTheInvoiceTheDeviceIssued() throws Exception {
        // The device is on before the retail screen is built.
        switchOn();
        GoodsClass drinks = new GoodsClass("c1", "Drinks");
        drinks.setAndroid("c1");
        app.Dbfoodclass.FoodClassinsertOne(drinks, app.Dbfoodclass.db2);
        RetailActivityTest.goods(app, "g1", "Tea", "6901", 2.50, 10);
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = retail.findViewById(R.id.gd_food);
        // Two clicks on the first tile put two Tea on the order.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // a checkout left unpaid first
        retail.findViewById(R.id.btn_checkout).performClick();
        // The first checkout is opened and left through rl_back without paying.
        SettlementActivity left = Pos.next(retail, SettlementActivity.class);
        left.findViewById(R.id.rl_back).performClick();
        retail.findViewById(R.id.btn_checkout).performClick();
        SettlementActivity settle = Pos.next(retail, SettlementActivity.class);
        // The second checkout's order id is the key the invoice is stored under.
        String orderId = settle.getIntent().getStringExtra("order_id");

        // The keyboard button pays; the invoice is stored asynchronously, hence the wait.
        Pos.clickGuarded(settle.findViewById(R.id.keyboard_button));
        Pos.waitFor(() -> InvoiceDOHelp.getInstance().selectById(orderId) != null);
        // The first invoice the device issued is the one kept locally.
        JSONObject issued = device.invoices().get(0);
        InvoiceDO invoice = InvoiceDOHelp.getInstance().selectById(orderId);
        assertEquals(issued.getString("InvoiceNumber"), invoice.getInvoiceNumber());
        assertEquals(EsdDevice.INVOICE_CODE, invoice.getInvoiceCode());
        assertEquals(EsdDevice.TPIN, invoice.getTpin());
        // Tea x2 at 2.50, label A (16 %, not included): 0.80 tax
        assertEquals(5.80, invoice.getTotalAmount(), 0.001);
        assertTrue(invoice.getTaxCatagory80Str().contains("0.8"));
        // One invoice in all: the checkout left unpaid issued none and has no local invoice
        // either.
        assertEquals(1, device.invoices().size());
        assertEquals(null, InvoiceDOHelp.getInstance().selectById(left.getIntent().getStringExtra("order_id")));
        // Paying finishes the settlement screen.
        assertTrue(settle.isFinishing());
    }

    @Test
    public void esdTestRefusesAReplyWithABadCrc() {
        EsdTestActivity test = Robolectric.buildActivity(EsdTestActivity.class, new Intent()).setup().get();
        ((EditText) test.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) test.findViewById(R.id.et_port)).setText(String.valueOf(device.port()));
        Switch on = test.findViewById(R.id.sw_esd);
        on.setChecked(true);
        // a clean reply: the device's answer is shown and the device kept on
        Pos.waitFor(() -> dialogText().equals("Unknown command 3"));
        assertTrue(VatAgent.getEsdIsOpen());

        // lineNoise makes the device's replies fail the CRC check.
        device.lineNoise(true);
        // The switch goes off and on again because setChecked only notifies its listener when the
        // state changes.
        on.setChecked(false);
        on.setChecked(true);
        Pos.waitFor(() -> dialogText().equals("设备没有正确返回"));
        // A refused reply turns the switch back off and marks the device closed in VatAgent.
        assertFalse(on.isChecked());
        assertFalse(VatAgent.getEsdIsOpen());
    }

    @Test
    public void vatTestScreenSendsACommandAndShowsTheAnswer() {
        VatTestActivity test = Robolectric.buildActivity(VatTestActivity.class, new Intent()).setup().get();
        ((EditText) test.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) test.findViewById(R.id.et_port)).setText(String.valueOf(device.port()));
        // The connection is made asynchronously after this click.
        test.findViewById(R.id.btn_connect).performClick();
        ((EditText) test.findViewById(R.id.et_com)).setText("hello");
        TextView answer = test.findViewById(R.id.tv_resp);
        // sending before the connection is up fails quietly: send until the device answers
        Pos.waitFor(() -> {
            // Sending only while the answer is empty stops repeat sends once a reply is shown.
            if (answer.getText().length() == 0) {
                test.findViewById(R.id.btn_send).performClick();
            }
            // The device answers the plain text hello, which is not a frame, with Bad frame
            // header.
            return answer.getText().toString().contains("Bad frame header");
        });
    }
}

package melberen.pos.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.Print;
import melberen.pos.utils.MyPrintHelper;
import melberen.pos.utils.SharedPreferencesUtil;
import standin.Backend;
import standin.PrinterReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class PrintersTest {

    private Backend backend;
    private PrinterReceiver printer;
    private MyApplication app;
    private PrinterSettingsActivity settings;

    @Before
    public void setUp() {
        backend = Backend.start();
        printer = PrinterReceiver.start();
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        // the helper is a process-wide singleton: no Bluetooth link left from an earlier test
        ReflectionHelpers.setStaticField(MyPrintHelper.class, "mService", null);
        settings = Robolectric.buildActivity(PrinterSettingsActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        printer.stop();
        backend.stop();
    }

    /** The "+" menu's entry at position, and the screen it opens. */
    private <T extends Activity> T add(int position, Class<T> type) {
        settings.findViewById(R.id.ll_printer_add).performClick();
        tap((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mListView), position);
        return Pos.next(settings, type);
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Hands a closed screen's result to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void typeIp(Activity screen, String ip) {
        String[] parts = ip.split("\\.");
        int[] boxes = {R.id.edt_ip_1, R.id.edt_ip_2, R.id.edt_ip_3, R.id.edt_ip_4};
        for (int i = 0; i < 4; i++) {
            type(screen, boxes[i], parts[i]);
        }
    }

    private String gridText(int position, int id) {
        AdapterView<?> grid = settings.findViewById(R.id.grid_printer);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    private String received() {
        return new String(printer.received(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void networkPrinterIsAddedCheckedTestedEditedAndDeleted() {
        WifiPrinterActivity wifi = add(0, WifiPrinterActivity.class);
        type(wifi, R.id.ed_print_name, "Counter");
        typeIp(wifi, printer.host());
        type(wifi, R.id.shop_name_edit, "Acme Shop");
        wifi.findViewById(R.id.rl_check).performClick();
        Pos.waitFor(() -> text(wifi, R.id.tv_status).equals(wifi.getString(R.string.print_connect)));
        wifi.findViewById(R.id.rl_print_test).performClick();
        // ESC a 0, GS ! 0, ESC E 0, the text, ESC d 5 (feed), GS V 66 0 (cut)
        Pos.waitFor(() -> received().equals("\u001ba\0\u001d!\0\u001bE\0Print Test\n Acme Devices Inc.\n\n\n\u001bd\u0005\u001dVB\0"));
        wifi.findViewById(R.id.rl_save).performClick();
        back(settings, wifi);

        Print stored = app.dbPrint.queryPrintAll().get(0);
        assertEquals(printer.host(), stored.getAdress());
        assertEquals(1, stored.getPrint_type());
        assertEquals("Acme Shop", stored.getHeader());
        assertEquals(settings.getString(R.string.print_font) + "Counter", gridText(0, R.id.tv_name));
        assertEquals(settings.getString(R.string.print_connect), gridText(0, R.id.tv_status));

        // a tap on the grid opens it for editing
        tap(settings.findViewById(R.id.grid_printer), 0);
        WifiPrinterActivity edit = Pos.next(settings, WifiPrinterActivity.class);
        assertEquals(printer.host().split("\\.")[3], text(edit, R.id.edt_ip_4));
        type(edit, R.id.ed_print_name, "Bar");
        edit.findViewById(R.id.rl_check).performClick();
        // the screen already shows the stored status: wait for the check's answer itself
        Pos.waitFor(() -> ReflectionHelpers.<Boolean>getField(edit, "isConnect"));
        edit.findViewById(R.id.ll_save_print).performClick();
        back(settings, edit);
        assertEquals("Bar", app.dbPrint.queryPrintAll().get(0).getName());
        assertEquals(settings.getString(R.string.print_font) + "Bar", gridText(0, R.id.tv_name));

        tap(settings.findViewById(R.id.grid_printer), 0);
        WifiPrinterActivity delete = Pos.next(settings, WifiPrinterActivity.class);
        delete.findViewById(R.id.rl_del).performClick();
        back(settings, delete);
        assertTrue(app.dbPrint.queryPrintAll().isEmpty());
        assertEquals(0, ((AdapterView<?>) settings.findViewById(R.id.grid_printer)).getAdapter().getCount());
    }

    @Test
    public void printerThatDoesNotAnswerShowsNotConnectedAndIsSavedOnlyWhenConfirmed() {
        WifiPrinterActivity wifi = add(0, WifiPrinterActivity.class);
        type(wifi, R.id.ed_print_name, "Kitchen");
        typeIp(wifi, printer.host());
        type(wifi, R.id.shop_name_edit, "Acme Shop");
        wifi.findViewById(R.id.rl_check).performClick();
        Pos.waitFor(() -> text(wifi, R.id.tv_status).equals(wifi.getString(R.string.print_connect)));

        printer.stop();
        wifi.findViewById(R.id.rl_check).performClick();
        Pos.waitFor(() -> text(wifi, R.id.tv_status).equals(wifi.getString(R.string.print_disconnected)));
        wifi.findViewById(R.id.ll_save_print).performClick();
        assertTrue(app.dbPrint.queryPrintAll().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        back(settings, wifi);
        assertEquals("Kitchen", app.dbPrint.queryPrintAll().get(0).getName());
        assertEquals(settings.getString(R.string.print_disconnected), gridText(0, R.id.tv_status));
    }

    @Test
    public void serialPrinterIsAddedFromTheMenuAndDeletedFromTheGrid() {
        SerialportActivity serial = add(3, SerialportActivity.class);
        type(serial, R.id.ed_print_name, "Till");
        type(serial, R.id.shop_name_edit, "Acme Shop");
        serial.findViewById(R.id.btn_blueth).performClick();
        assertEquals(serial.getString(R.string.print_connect), text(serial, R.id.tv_status));
        serial.findViewById(R.id.rl_save).performClick();
        back(settings, serial);
        assertEquals(4, app.dbPrint.queryPrintAll().get(0).getPrint_type());
        assertEquals(settings.getString(R.string.print_serialport), gridText(0, R.id.tv_type));

        tap(settings.findViewById(R.id.grid_printer), 0);
        SerialportActivity edit = Pos.next(settings, SerialportActivity.class);
        assertEquals("Till", text(edit, R.id.ed_print_name));
        edit.findViewById(R.id.rl_save_print).performClick();
        back(settings, edit);
        assertTrue(app.dbPrint.queryPrintAll().isEmpty());
    }

    @Test
    public void receiptTemplateIsOpenedFromANewPrinterAndSaved() {
        SerialportActivity serial = add(3, SerialportActivity.class);
        serial.findViewById(R.id.rl_modle).performClick();
        FrontActivity front = Pos.next(serial, FrontActivity.class);
        type(front, R.id.edt_header, "Acme Shop");
        type(front, R.id.edt_footer, "See you soon");
        front.findViewById(R.id.rl_save).performClick();
        assertEquals("Acme Shop", SharedPreferencesUtil.getData("front_header", ""));
        assertEquals("See you soon", SharedPreferencesUtil.getData("front_footer", ""));
        String ticket = new String(front.frontTicket("Main St", "B1", "2026-12-18", 1, 2.5, 5, 2.5, "Tea\n", 1), Charset.forName("GBK"));
        assertTrue(ticket.contains("Tea\n") && ticket.contains("See you soon"));
    }

    @Test
    public void usbPrinterIsFoundTestedAndAdded() throws Exception {
        UsbInterface printerClass = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerClass.setEndpoints(new Parcelable[]{new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "default", 0, 0);
        config.setInterfaces(new Parcelable[]{printerClass});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5720, 0, 0, 0, "Acme", "POS-80",
                "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);

        UsbActivity screen = add(2, UsbActivity.class);
        screen.findViewById(R.id.btn_blueth).performClick();
        assertEquals(screen.getString(R.string.print_connect), text(screen, R.id.tv_status));
        screen.findViewById(R.id.rl_print_test).performClick();
        type(screen, R.id.ed_print_name, "Front");
        type(screen, R.id.shop_name_edit, "Acme Shop");
        screen.findViewById(R.id.rl_save).performClick();
        back(settings, screen);
        assertEquals("USB2", app.dbPrint.queryPrintAll().get(0).getAdress());
        assertEquals(settings.getString(R.string.print_usb), gridText(0, R.id.tv_type));
    }

    /** ESC @, then the picture of the receipt as GS v 0 raster bands, two feeds and the cut (GS V 66 0). */
    private static boolean isReceipt(byte[] sent) {
        String text = new String(sent, StandardCharsets.ISO_8859_1);
        return text.startsWith("\u001b@\u001ba\u0001\u001dv0") && text.endsWith("\n\n\u001dVB\0");
    }

    private View receipt() {
        return settings.getLayoutInflater().inflate(R.layout.ticket_order_pay_detail, null);
    }

    @Test
    public void networkPrinterOpensTheCashDrawerAndPrintsAReceipt() {
        Print lan = new Print();
        lan.setName("Counter");
        lan.setAdress(printer.host());
        lan.setPrint_type(1);
        lan.setTicket_type(1);
        lan.setPrint_id("p1");
        app.dbPrint.insertPrint(lan);
        MyPrintHelper.init().initBluePrint();
        MyPrintHelper.init().traversalOpenBox();
        // ESC p 0: pulse drawer pin 0
        Pos.waitFor(() -> received().equals("\u001bp\0PP"));
        MyPrintHelper.init().printView(receipt(), lan);
        Pos.waitFor(() -> printer.jobs().size() == 2 && isReceipt(printer.jobs().get(1)));
    }

    private static BluetoothDevice pairedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("BT-58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Picks the paired printer on the screen's device list and waits for the link. */
    private static void connect(BluetoothPriActivity bt) {
        bt.findViewById(R.id.btn_blueth).performClick();
        DeviceListActivity list = Pos.next(bt, DeviceListActivity.class);
        tap(list.findViewById(R.id.widgets_paired_devices), 0);
        back(bt, list);
        Pos.waitFor(() -> text(bt, R.id.tv_status).equals(bt.getString(R.string.print_connect)));
    }

    @Test
    public void bluetoothPrinterPickedButNotSavedIsLetGoWhenItsScreenCloses() throws Exception {
        BluetoothDevice device = pairedPrinter();
        settings.findViewById(R.id.ll_printer_add).performClick();
        tap((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mListView), 1);
        ActivityController<BluetoothPriActivity> screen = Robolectric.buildActivity(BluetoothPriActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        connect(screen.get());
        screen.pause().stop().destroy();
        assertFalse(device.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
    }

    @Test
    public void bluetoothPrinterIsAddedAndAReceiptReachesIt() throws Exception {
        BluetoothDevice device = pairedPrinter();
        // what the service writes to the printer's socket
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                byte[] buf = new byte[4096];
                for (int n; (n = sink.read(buf)) > 0; ) {
                    synchronized (out) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();

        BluetoothPriActivity bt = add(1, BluetoothPriActivity.class);
        connect(bt);
        type(bt, R.id.ed_print_name, "Bar");
        type(bt, R.id.shop_name_edit, "Acme Shop");
        bt.findViewById(R.id.rl_save).performClick();
        back(settings, bt);
        List<Print> prints = app.dbPrint.queryPrintAll();
        assertEquals("00:11:22:33:44:55", prints.get(0).getAdress());
        assertEquals(2, prints.get(0).getPrint_type());

        MyPrintHelper.init().printView(receipt(), prints.get(0));
        Pos.waitFor(() -> {
            synchronized (out) {
                return isReceipt(out.toByteArray());
            }
        });
    }
}

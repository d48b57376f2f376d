/*
 * Singleton, reached through init(), that keeps connections for printers stored in the app's print
 * database and sends raw bytes to them: type 1 over the network on port 9100, type 2 through the
 * application's BluetoothService, type 3 over a USB bulk OUT endpoint. initBluePrint and
 * initUsbPrint load the printer list and must run first, since mPrintList, mService,
 * mDeviceConnection and epOut are filled there; initUsbPrint also registers a UsbReceiver and
 * reconnects through setAdbInterface2. printView turns a View into printer bytes for one printer,
 * and openBox or traversalOpenBox send a fixed drawer command.
 */
package melberen.pos.utils;

import am.util.printer.PrintHelper;
import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.boolthprint.BluetoothService;
import melberen.pos.boolthprint.Command;
import melberen.pos.model.Print;
import melberen.pos.receiver.UsbReceiver;
import melberen.pos.serialport.NetPrinter;

public class MyPrintHelper {

    /**
     * Current USB printer; cleared at the start of initUsbPrint and when setAdbInterface2 closes a
     * connection.
     */
    public UsbDevice mDevice;
    private UsbInterface mInterface;
    private UsbDeviceConnection mDeviceConnection;
    /**
     * Bulk OUT endpoint; every USB send requires both it and mDeviceConnection to be non-null.
     */
    private UsbEndpoint epOut;
    private UsbManager mManager; // USB管理器：负责管理USB设备的类
    /**
     * Broadcast fired when the user answers requestPermission; the receiver is registered for the
     * same action.
     */
    private PendingIntent permissionIntent;//意图，开启一个Activity，发送广播，开启一个服务。

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static MyPrintHelper myPrintHelper = new MyPrintHelper();

    /**
     * Static and set only by initBluePrint; while null, Bluetooth sends are dropped.
     */
    private static BluetoothService mService = null;
    private UsbReceiver mUsbreceiver;
    /**
     * Starts empty, so traversalOpenBox does nothing until an init method has loaded the list.
     */
    private ArrayList<Print> mPrintList = new ArrayList<>();


    public static MyPrintHelper init() {
        return myPrintHelper;
    }

    /**
     * 获取蓝牙打印机连接
     */
    public void initBluePrint() {
        // If no type-2 printer is listed, mService keeps whatever it held before; the empty-list
        // return leaves it unchanged too.
        mPrintList = MyApplication.getApplication().dbPrint.queryPrintAll();
        if (mPrintList.size() == 0) {
            return;
        }
        for (int i = 0; i < mPrintList.size(); i++) {
            if (mPrintList.get(i).getPrint_type() == 2) {
                mService = MyApplication.getApplication().getBluetoothService();
            }
        }
    }

    /**
     * 获取UsB打印机连接
     *
     * @param context
     * @param handler
     */
    public void initUsbPrint(Context context, Handler handler) {
        // Clearing both fields means each call registers a fresh receiver and searches for the
        // device again.
        mUsbreceiver = null;
        mDevice = null;
        mPrintList = MyApplication.getApplication().dbPrint.queryPrintAll();
        if (mPrintList.size() == 0) {
            return;
        }
        for (int i = 0; i < mPrintList.size(); i++) {
            if (mPrintList.get(i).getPrint_type() == 3) {
                // 获取USB设备，实例化过滤器，开启USB广播
                if (mUsbreceiver == null) {
                    mManager = (UsbManager) MyApplication.getApplication().getSystemService(Context.USB_SERVICE);
                    mUsbreceiver = new UsbReceiver(usbHandler);
                    permissionIntent = PendingIntent.getBroadcast(MyApplication.getApplication(), 0, new Intent(ACTION_USB_PERMISSION), 0);
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                    MyApplication.getApplication().registerReceiver(mUsbreceiver, filter);
                }
                //USB打印机的连接
                if (mDevice == null) {
                    // Only the first type-3 entry does the lookup while it succeeds; later entries
                    // find mDevice set and skip it, but if lookups keep failing each type-3 entry
                    // shows the toast.
                    mDevice = PrintUtil.getUsbDeviceList(mManager);
                    if (mDevice != null) {
                        mInterface = PrintUtil.findAdbInterface(mDevice);
                        // With permission already granted the connection opens now; otherwise the
                        // system asks the user and reports the answer through permissionIntent, an
                        // ACTION_USB_PERMISSION broadcast that mUsbreceiver is registered for.
                        if (mManager.hasPermission(mDevice)) {
                            setAdbInterface2(mDevice, mInterface);
                        } else {
                            mManager.requestPermission(mDevice, permissionIntent);
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.print_toast_message2), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * 注销广播
     * activity
     */
    public void unRegisterUsbReceiver(Activity activity) {
        // Unregisters from the application context, matching where initUsbPrint registered it.
        if (mUsbreceiver != null) {
            MyApplication.getApplication().unregisterReceiver(mUsbreceiver);
        }
    }

    /**
     * 点断开钱箱尝试
     */
    public void traversalOpenBox() {
        if (mPrintList.size() > 0) {
            boolean isOpen = false;
            for (int i = 0; i < mPrintList.size(); i++) {
                Print print = mPrintList.get(i);
                // Only the first list entry is tried: isOpen becomes true after it whether or not
                // its channel was ready, so an unconnected USB printer first in the list means no
                // command is sent even if a network printer follows.
                if (!isOpen) {
                    switch (print.getPrint_type()) {
                        case 1:
                            openBox(print.getPrint_type(), print.getAdress());
                            break;
                        case 2:
                            //蓝牙
                            if (mService != null) {
                                openBox(print.getPrint_type(), "");
                            }
                            break;
                        case 3:
                            //USB
                            if (mDeviceConnection != null && epOut != null) {
                                openBox(print.getPrint_type(), "");
                            }
                            break;
                    }
                    isOpen = true;
                }
            }
        }
    }

    /**
     * 通过type判断是哪种方式，进行点断
     *
     * @param type
     * @param address
     */
    public void openBox(int type, final String address) {
        // Fixed five-byte command sent unchanged over whichever channel type selects; an unknown
        // type sends nothing.
        final byte[] bytes = {0x1b, 0x70, 0x00, 0x50, 0x50};
        switch (type) {
            case 1:
                //局域网
                // On its own thread, as in printView: Android forbids sockets on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetPrinter printer = new NetPrinter();
                        printer.Open(address, 9100);
                        printer.printByte(bytes);
                        printer.Close();
                    }
                }).start();
                break;
            case 2:
                //蓝牙
                if (mService != null) {
                    // init() returns this same singleton, so this goes through the guarded
                    // bluePrintByte.
                    init().bluePrintByte(bytes);
                }
                break;
            case 3:
                //USB
                if (mDeviceConnection != null && epOut != null) {
                    init().usbPrintByte(bytes);
                }
                break;
        }
    }


    /**
     * 创建接口
     *
     * @param device    设备
     * @param intf      接口
     * @return
     */
    private boolean setAdbInterface2(UsbDevice device, UsbInterface intf) {
//        有另一个设备被打开
        if (mDeviceConnection != null) {
            // Teardown releases the claimed interface before closing the connection. Callers such
            // as usbHandler pass mDevice and mInterface; because those arguments were read before
            // the fields are nulled here, device and intf still hold the old objects for
            // reopening.
            if (mInterface != null) {
                mDeviceConnection.releaseInterface(mInterface);
                mInterface = null;
            }
            mDeviceConnection.close();
            mDevice = null;
            mDeviceConnection = null;
        }

        if (device != null && intf != null) {

            // 开启设备，返回设备连接
            UsbDeviceConnection connection = mManager.openDevice(device);
            if (connection != null) {
                //                    获得接口
                if (connection.claimInterface(intf, true)) {

                    mDevice = device;

                    mDeviceConnection = connection;

                    mInterface = intf;
//                        获取数据输出端口
                    if (mInterface.getEndpointCount() != 0) {
                        // When several bulk OUT endpoints exist, the last one scanned is kept.
                        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
                            UsbEndpoint ep = mInterface.getEndpoint(i);
                            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                    && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                epOut = ep;
                            }
                        }
                    }
                    // True means the interface was claimed, even if no bulk OUT endpoint was
                    // found.
                    return true;
                } else {
                    connection.close();
//                        重置
                    setAdbInterface2(null, null);
                }
            } else {
//                重置
                setAdbInterface2(null, null);
            }
        }
        return false;
    }


    /**
     * USB-发送打印机数据
     *
     * @param byteData
     */
    public void usbPrintByte(byte[] byteData) {
        // Bytes are dropped silently while the USB connection or endpoint is missing; the
        // Bluetooth senders below likewise drop while mService is null.
        if (this.mDeviceConnection != null && this.epOut != null) {
            PrintUtil.usbPrintByte(byteData, mDeviceConnection, epOut);
        }
    }

    /**
     * USB-发送打印机文本信息
     *
     * @param text
     */
    public void usbPrintString(String text) {
        if (this.mDeviceConnection != null && this.epOut != null) {
            PrintUtil.usbPrintString(text, mDeviceConnection, epOut);
        }
    }

    /**
     * 发送打印机数据
     *
     * @param byteData
     */
    public void bluePrintByte(byte[] byteData) {
        if (mService != null) {
            PrintUtil.bluePrintByte(byteData, mService);
        }
    }


    /**
     * 发送打印机文本信息
     *
     * @param text
     */
    public void bluePrintString(String text) {
        if (mService != null) {
            PrintUtil.bluePrintString(text, mService);
        }
    }


    /**
     * USB插拔广播接收器
     */
    private Handler usbHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    setAdbInterface2(mDevice, mInterface);
                    break;
                case 5:
                    setAdbInterface2(mDevice, mInterface);
                    break;
            }
        }
    };


    /**
     * 打印图片
     */
    public void printView(View v, final Print print) {
        //指定view的宽高值
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
//        设置控件布局
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
//        显示缓存
        v.buildDrawingCache();
//        测量控件高 宽
        v.measure(v.getWidth(), v.getHeight());

        // The second measure passes raw getWidth/getHeight values, whose top mode bits are zero,
        // so they act as UNSPECIFIED specs; the measured size that results, not those values,
        // sizes the bitmap.
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();

        v.layout(0, 0, width, height);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
//         把一个View转换成图片
        Canvas c = new Canvas(b);
        v.draw(c);

        final ArrayList<byte[]> data = new ArrayList<>();
        try {
            PrinterWriter printer;
            if (print.getIs58mm() == 1) {
                printer = new PrinterWriter58mm();
            } else {
                printer = new PrinterWriter80mm();
            }

            printer.setAlignCenter();
            // Scaled to 384 px wide for 58 mm paper and 576 px otherwise, matching the writer
            // chosen above.
            b = PrintHelper.zoomBitmap(b, print.getIs58mm() == 1 ? 384 : 576);
            // data holds the image arrays first and then the single array from getDataAndClose
            // with the two line feeds and partial cut, so every copy replays the same list.
            data.addAll(printer.getImageByte(b));
            printer.printLineFeed();
            printer.printLineFeed();
            printer.feedPaperCutPartial();
            data.add(printer.getDataAndClose());

            int ticketType = print.getTicket_type();
            // Copies: print_num from preferences (default 1) applies only to ticket type 1; for
            // example print_num 3 gives three copies for type 1 and one for type 2.
            int num = (Integer) SharedPreferencesUtil.getData("print_num", 1);
            if (ticketType != 1) {
                num = 1;
            }

            for (int i = 0; i < num; i++) {
                switch (print.getPrint_type()) {
                    case 1:
                        // Each network copy opens its own connection on its own thread, so copies
                        // run in parallel with no fixed order, a failed Open skips that copy, and
                        // exceptions there never reach the catch below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NetPrinter printer = new NetPrinter();
                                if (printer.Open(print.getAdress(), 9100)) {
                                    printer.printByte(Command.ESC_Init);
                                    for (byte[] data1 : data) {
                                        printer.printByte(data1);
                                    }
                                    printer.Close();
                                }
                            }
                        }).start();
                        break;
                    case 2:
                        // Bluetooth and USB copies are handed over in sequence from this thread,
                        // each starting with ESC_Init.
                        bluePrintByte(Command.ESC_Init);
                        for (byte[] data1 : data) {
                            bluePrintByte(data1);
                        }
                        break;
                    case 3:
                        //USB打印机
                        usbPrintByte(Command.ESC_Init);
                        for (byte[] data1 : data) {
                            usbPrintByte(data1);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Failures, such as print_num not stored as an Integer, go only to logcat, not to
            // Logger's file.
            Log.e("Exception", "aa====" + e);
        }
    }


}

/*
 * Sends text or raw bytes to a printer over a Bluetooth service, a USB bulk endpoint or a serial
 * output stream, and helps locate a USB printer. Each transport has a String variant that encodes
 * the text and a byte[] variant that writes as is. Empty input and missing connections are
 * skipped, and I/O or encoding errors are printed, not thrown. ComplementBlank counts single-width
 * characters, which supports padding columns on a receipt.
 */
package melberen.pos.utils;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import melberen.pos.boolthprint.BluetoothService;

public class PrintUtil {

    /**
     * Writes only while the service reports state 3 and the text is non-empty; in any other state
     * the text is dropped with no error.
     */
    public static void bluePrintString(String info, BluetoothService bluetoothService) {
        // 3: connected
        if (bluetoothService.getState() != 3) {

        } else {
            if (info.length() > 0) {
                byte[] send;
                try {
                    // Bluetooth text is encoded as GB2312, but USB text and serial text use
                    // GBK. Characters the charset cannot map become
                    // '?'.
                    send = info.getBytes("GB2312");
                    bluetoothService.write(send);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same state and emptiness checks as bluePrintString, with the bytes written unchanged.
     */
    public static void bluePrintByte(byte[] buffer, BluetoothService bluetoothService) {
        if (bluetoothService.getState() != 3) {

        } else {
            if (buffer.length > 0) {

                bluetoothService.write(buffer);

            }
        }
    }

    public static void usbPrintByte(byte[] buffer, UsbDeviceConnection connection, UsbEndpoint ep) {
        if (buffer.length > 0 && connection != null && ep != null) {
            // bulkTransfer waits 3 seconds at most, so a stalled printer cannot freeze the caller.
            connection.bulkTransfer(ep, buffer, buffer.length, 3000);
        }
    }

    public static void usbPrintString(String info, UsbDeviceConnection connection, UsbEndpoint ep) {
        if (info.length() > 0) {
            byte[] send = new byte[0];
            try {
                // If GBK is unavailable, send stays a zero-length array and the transfer below
                // sends 0 bytes.
                send = info.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (connection != null && ep != null) {
                connection.bulkTransfer(ep, send, send.length, 3000);
            }

        }
    }

    /**
     * Returns the first attached device whose interface 0 has class 7; other interfaces are not
     * examined, devices without interfaces are skipped, and null means no match.
     */
    public static UsbDevice getUsbDeviceList(UsbManager usbManager) {

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> stringUsbDeviceEntry : deviceList.entrySet()) {
            UsbDevice device = stringUsbDeviceEntry.getValue();
            Log.d("zhu", "==" + device.getDeviceClass());
            if (device.getInterfaceCount() == 0) {
                continue;
            }
            UsbInterface intf = device.getInterface(0);
            // 7: printer interface class
            if (intf.getInterfaceClass() == 7) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns interface 0 whenever the device has at least one interface, without checking its
     * class.
     */
    public static UsbInterface findAdbInterface(UsbDevice device) {
        int count = device.getInterfaceCount();
        if (count != 0 && count > 0) {
            return device.getInterface(0);
        }
        return null;
    }

    public static void serialPrintByte(byte[] buffer, OutputStream outputStream) {
        if (buffer.length > 0 && outputStream != null) {
            try {
                outputStream.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void serialPrintString(String info, OutputStream outputStream) {
        if (info.length() > 0 && outputStream != null) {
            try {
                // getBytes("GBK") can throw UnsupportedEncodingException, a subclass of
                // IOException, so that failure is also caught here.
                outputStream.write(info.getBytes("GBK"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the characters whose code is below 256, because an int of 256 or more needs more than
     * 8 binary digits; for example "总计12" has two such wide characters out of four, so the method
     * returns 2. Null or empty input returns 0.
     */
    public static int ComplementBlank(String moneyStr) {
        if (TextUtils.isEmpty(moneyStr)) {
            return 0;
        }
        char[] chars = moneyStr.toCharArray();
        int twoSize = 0;
        for (int i = 0; i < chars.length; i++) {
            String binaryString = Integer.toBinaryString(chars[i]);
            if (binaryString.length() > 8) {
                twoSize++;
            }

        }
        int oneSize = moneyStr.length()-twoSize;
        return oneSize;
    }
}

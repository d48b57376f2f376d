/*
 * Opens the cash drawer two ways: it broadcasts a CASHBOX intent carrying cashbox_open=true, then
 * on a background thread writes 1 and, 100 ms later, 0 to a GPIO value file to pulse the line.
 */
package melberen.pos.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

public class MoneyBoxUtil {

    public static void openMoneyBox(final Context context){
        /**
         * 点断
         */
        Intent intent = new Intent(
                "android.intent.action.CASHBOX");
        intent.putExtra("cashbox_open", true);
        context.sendBroadcast(intent);

        // The pulse runs off the caller's thread so the sleep never blocks it; an interrupt during
        // the sleep skips the write of 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeToFile("/sys/class/gpio/gpio14/value", "1");
                    Thread.sleep(100);
                    writeToFile("/sys/class/gpio/gpio14/value", "0");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Overwrites the file with data; any failure, such as the path not existing, is printed and
     * dropped.
     */
    private static void writeToFile(String device, String data) {
        File file = new File(device);
        try {
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            fileoutputstream.write(data.getBytes());
            fileoutputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Turns USB broadcasts into Handler messages, so the Handler's owner reacts on its own thread.
 * Attach sends what 5 carrying the device, and detach sends what 6 with no object. A permission
 * result sends what 3 with the device when granted, or what 4 when refused. Broadcasts with any
 * other action are ignored.
 */
package melberen.pos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UsbReceiver extends BroadcastReceiver {

        private Handler mHandler;

        public UsbReceiver(Handler mHandler) {
                this.mHandler = mHandler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Without a Handler there is nowhere to deliver, so every broadcast is dropped.
            if(mHandler == null) {
                    return;
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Message msg = new Message();
                msg.obj = device;
                msg.what = 5;

                mHandler.sendMessage(msg);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

                Message msg = new Message();
                msg.what = 6;
                mHandler.sendMessage(msg);
            } else if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The extra defaults to false, so a result without the flag counts as a
                    // refusal and sends what 4.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false)) { //已授予权限
                        if (usbDevice != null) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = usbDevice;
                            mHandler.sendMessage(msg);
                        } else {
                            Log.d("zhu", "not permission");
                        }
                    } else { //未获取权限
                        Log.d("zhu", "refuse permission");
                        Message msg = new Message();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
};

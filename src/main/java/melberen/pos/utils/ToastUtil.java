/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the visible text
 * instead of queueing another toast.
 */
package melberen.pos.utils;

import android.view.Gravity;
import android.widget.Toast;

import melberen.pos.app.MyApplication;

/**
 * 类名称：ToastUtil
 * 类的介绍：使用Toast统一样式，解决多次点击的重复提示
 */
public class ToastUtil {
    /**
     * Once created, this toast keeps the duration and gravity of whichever method made it; later
     * calls to either method only change its text.
     */
    static Toast toast;

    /**
     * 显示Toast，当前只显示一条
     */
    public static void toastShort(String msg) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Toast显示长时间的消息
     */
    public static void toastLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}

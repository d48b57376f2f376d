// Stand-in for LogUtils (not served): only the members this app calls.
package com.apkfuns.logutils;

import android.util.Log;

/**
 * Static logging under the tag "LogUtils". Extra arguments are appended, separated by spaces
 * (a Throwable with its stack trace).
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, text(msg, args));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, text(msg, args));
    }

    public static void wtf(Object msg) {
        Log.wtf(TAG, String.valueOf(msg));
    }

    private static String text(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ');
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}

/*
 * Starts a background logcat process that copies the device log into a dated file under the app's
 * files folders. A static flag limits this to one start per process.
 */
package melberen.pos.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's log in files: once per process, logcat is started writing to
 * <external files>/log/logcat_yyyyMMdd.log (the internal files folder when there is no external
 * storage), rotating at 1 MB with 4 old files kept.
 */
public class LogHelp {

    private static final String TAG = "LogHelp";
    /**
     * Set only after exec succeeds, so a failed start is retried on the next call.
     */
    private static boolean started;

    /**
     * synchronized so two threads calling at once cannot start two logcat processes.
     */
    public static synchronized void initLog2File(Context context) {
        if (started) {
            return;
        }
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        dir.mkdirs();
        // The date is taken once, at start, so the file keeps its name even when the process runs
        // past midnight. Locale.US keeps the digits ASCII.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, "logcat_" + day + ".log");
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", file.getAbsolutePath(), "-r", "1024", "-n", "4"});
            started = true;
        } catch (IOException e) {
            Log.w(TAG, "logcat not started: " + e.getMessage());
        }
    }
}

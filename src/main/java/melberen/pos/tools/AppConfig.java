/*
 * Wraps private SharedPreferences files for booleans, strings and ints. Each setter opens the
 * named file and writes one key; each getter reads one key with a fixed default.
 */
package melberen.pos.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a SharedPreferences file chosen by name (spName). Unset values read as false,
 * 0 and "".
 */
public class AppConfig {

    private static SharedPreferences prefs(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void setSharePreCache(Context context, String spName, String key, boolean value) {
        // commit() writes to disk before returning, so the value is stored when the call ends, but
        // the calling thread waits for the write. The success flag it returns is ignored.
        prefs(context, spName).edit().putBoolean(key, value).commit();
    }

    public static void setSharePreCache(Context context, String spName, String key, String value) {
        prefs(context, spName).edit().putString(key, value).commit();
    }

    public static void setSharePreCache(Context context, String spName, String key, int value) {
        prefs(context, spName).edit().putInt(key, value).commit();
    }

    public static boolean getSharePreCacheBoolean(Context context, String spName, String key) {
        // Reading a key with a getter of a different type than it was saved with throws
        // ClassCastException.
        return prefs(context, spName).getBoolean(key, false);
    }

    public static int getSharePreCacheInt(Context context, String spName, String key) {
        return prefs(context, spName).getInt(key, 0);
    }

    public static String getSharePreCacheString(Context context, String spName, String key) {
        return prefs(context, spName).getString(key, "");
    }
}

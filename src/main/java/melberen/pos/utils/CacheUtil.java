/*
 * Measures and empties the cache folders. Both public methods visit the internal cache and, only
 * when external storage is mounted, the external one, walking each tree recursively.
 */
package melberen.pos.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache folders (internal and, when mounted, external).
 */
public class CacheUtil {

    /**
     * E.g. "0K", "12.50KB", "3.20MB". Anything under 1 KB shows as "0K", so a cleared cache
     * always reads as a string starting with "0".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // false keeps the cache folders themselves and deletes only their contents.
        deleteDir(context.getCacheDir(), false);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir(), false);
        }
    }

    /**
     * Deletes everything under dir, and dir itself when deleteSelf is set.
     */
    private static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child, true);
            }
        }
        if (deleteSelf) {
            // A failed delete is ignored, so a file that cannot be removed stays and the next size
            // reading still counts it.
            dir.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // A plain file, or a folder that cannot be listed, counts as its own length; a missing
            // path gives 0.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // E.g. 500 bytes give "0K", 1536 bytes give "1.50KB", and 3355443 bytes give "3.20MB".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return twoDecimals(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return twoDecimals(megaByte) + "MB";
        }
        return twoDecimals(gigaByte) + "GB";
    }

    private static String twoDecimals(double value) {
        // new BigDecimal(double) keeps the exact binary value before rounding half up, and
        // toPlainString never uses exponent notation.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

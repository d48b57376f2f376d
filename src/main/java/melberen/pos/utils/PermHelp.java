/*
 * Gathers the runtime permissions the app uses on this Android level, keeps the ones not yet
 * granted and asks for those in one system request. The reply arrives later in the activity's
 * onRequestPermissionsResult under REQUEST_CODE, so a false return means the request is pending,
 * not refused. Calling again after a partial grant asks only for what is still missing.
 */
package melberen.pos.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the app needs: storage (logs, exports, pictures), camera (goods photos),
 * phone state (device serial) and location (Bluetooth printer scan).
 */
public class PermHelp {

    /**
     * The activity compares the request code in onRequestPermissionsResult against this value to
     * tell this reply apart from other requests.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * True when all are granted. Otherwise asks for the missing ones and returns false; the
     * activity sees the answer in onRequestPermissionsResult. Storage is not asked on Android 13
     * and later, where it can no longer be granted.
     */
    public static boolean checkPerm(Activity activity) {
        List<String> needed = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 33) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        needed.add(Manifest.permission.CAMERA);
        needed.add(Manifest.permission.READ_PHONE_STATE);
        needed.add(Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}

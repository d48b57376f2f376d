/*
 * Handles the draw-over-other-apps permission in two steps. checkPermission returns true when the
 * permission is held or the API level is below 23. Otherwise it opens the system overlay settings
 * for this package with request code 0 and returns false. The activity must forward its result to
 * the static onActivityResult here, which checks again, shows a toast and notifies the listener.
 */
package melberen.pos.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 窗口权限检查
 *
 */
public class WindowPermissionCheck {
    public static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(activity)) {
                Toast.makeText(activity, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 0);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,OnWindowPermissionListener listener) {
        // Only request code 0, the code checkPermission uses, is handled. A null listener only
        // skips the callback.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(activity)) {
                    Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFailure();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }


    public interface OnWindowPermissionListener{
        void onSuccess();

        void onFailure();
    }


}

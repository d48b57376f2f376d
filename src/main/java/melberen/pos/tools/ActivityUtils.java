/*
 * Checks whether a given activity is the one currently on top, using the activity manager's task
 * list.
 */
package melberen.pos.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    /**
     * True when the activity is the top activity of the app's front task.
     */
    public static boolean isForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task; its top activity is the one compared.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Only class names are compared, so any instance of the same activity class on top counts
        // as a match.
        return top != null && top.getClassName().equals(activity.getClass().getName());
    }
}

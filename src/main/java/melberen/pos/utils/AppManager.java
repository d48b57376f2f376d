/*
 * Tracks open activities in a single shared stack.
 */
package melberen.pos.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities in the order they were created.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Stack is a synchronized Vector, and the same activity added twice is stored twice.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // remove takes out only the first matching entry.
            activityStack.remove(activity);
            // Skipping an activity that is already finishing avoids a second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

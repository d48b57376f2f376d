/*
 * Logs why system dialogs were closed and does nothing else with the broadcast.
 */
package melberen.pos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by BaseMainActivity for ACTION_CLOSE_SYSTEM_DIALOGS while a screen is resumed; the
 * "reason" extra tells whether the home key ("homekey") or the recent-apps key ("recentapps") was
 * pressed, which is logged.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeWatcherReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered here are ignored; a missing reason extra is logged as null.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            Log.i(TAG, "close system dialogs, reason: " + intent.getStringExtra("reason"));
        }
    }
}

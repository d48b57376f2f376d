/*
 * Reports network availability from the ConnectivityManager's active network.
 */
package melberen.pos.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

    /**
     * True when the device has a connected active network.
     */
    public static boolean checkNetConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which reads as not connected. A network that exists but is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }
}

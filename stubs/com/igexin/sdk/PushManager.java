// Stand-in for the Getui push SDK (not served): only the members this app calls, and the push
// cloud's side of it (pushToSingle), which delivers a message to this device on loopback.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Keeps the push service and intent service classes the app registers. initialize starts the
 * app's push service, as the SDK does; once the intent service is registered, the SDK hands it
 * this device's client id. There is no push channel behind it: a message reaches the app only
 * when something plays the push cloud and calls {@link #pushToSingle}. Like the SDK, it reaches
 * the intent service by starting it (extras {@link GTIntentService#EXTRA_CLIENT_ID} or
 * {@link GTIntentService#EXTRA_PAYLOAD}); the host then runs the service.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** This device's client id, the same for the life of the process. */
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context context;
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
        pushServiceClass = userPushService;
        this.context.startService(new Intent(this.context, pushServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
        // This stub hands over the client id at once and asks no server. The Getui SDK gets the id
        // from its servers and keeps it across restarts. Here a new random id is made for each
        // process.
        if (this.context != null) {
            this.context.startService(new Intent(this.context, intentServiceClass)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /**
     * The push cloud's side (Getui's server API): delivers a pass-through message to the device
     * with this client id. False when that is not this device or no intent service is registered.
     */
    public static boolean pushToSingle(String clientId, String payload) {
        PushManager m = INSTANCE;
        if (m.context == null || m.intentServiceClass == null || !m.clientId.equals(clientId)) {
            return false;
        }
        m.context.startService(new Intent(m.context, m.intentServiceClass)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes()));
        return true;
    }
}

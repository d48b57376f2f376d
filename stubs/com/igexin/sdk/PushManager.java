// Stand-in for the Getui push SDK (not served): only the members this app calls.
package com.igexin.sdk;

import android.content.Context;

/**
 * Keeps the push service and intent service classes the app registers. There is no push channel
 * behind it, so no message is ever delivered.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushServiceClass = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
    }
}

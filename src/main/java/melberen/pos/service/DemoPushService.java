/*
 * Gives the push SDK a service to run in. onBind returns null, so no client can bind to it and it
 * runs only when started.
 */
package melberen.pos.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service class handed to the push SDK's PushManager.initialize; the SDK runs its push
 * connection in this app-declared service. It offers no binding of its own.
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

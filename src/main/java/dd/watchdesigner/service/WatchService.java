/*
 * A started service with no work of its own; a client that binds to it gets no interface to call.
 */
package dd.watchdesigner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service. MainActivity starts it; nothing binds to it or asks it for work.
 */
public class WatchService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

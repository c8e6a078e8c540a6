// Stand-in for Google Play services' instance ID listener service (not served here).
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start reports one token refresh: it calls a(), then the service stops.
 */
public abstract class b extends Service {

    public abstract void a();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

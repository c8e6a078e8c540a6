// Stand-in for Google Play services' push message listener service (not served here).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start delivers one push message: it calls a(), then the service stops.
 */
public abstract class a extends Service {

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

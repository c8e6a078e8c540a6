/*
 * When a() runs, starts RegistrationIntentService, which gets a new token, hands it to the session
 * and subscribes to topics.
 */
package com.zenranix.cardeluxemobile.Modell.gcm;

import android.content.Intent;

import com.google.android.gms.iid.b;

public class MyInstanceIDListenerService extends b {

    @Override
    public final void a() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}

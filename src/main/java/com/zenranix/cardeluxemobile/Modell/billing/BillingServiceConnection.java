/*
 * Handles bind callbacks for one BillingHelper. On connect it stores the service interface on the
 * helper and starts a SkuDetailsLoader on a new thread. On disconnect it clears the reference, so
 * later service calls through the helper fail until a reconnect.
 */
package com.zenranix.cardeluxemobile.Modell.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class BillingServiceConnection implements ServiceConnection {

    final BillingHelper helper;

    BillingServiceConnection(BillingHelper billingHelper) {
        helper = billingHelper;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        helper.service = null;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        helper.service = IInAppBillingService.Stub.asInterface(ibinder);
        // The loader runs on its own thread because it blocks on service calls and on the
        // one-second retry sleep.
        SkuDetailsLoader skuDetailsLoader = new SkuDetailsLoader(this);
        (new Thread(skuDetailsLoader)).start();
    }
}

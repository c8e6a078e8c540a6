/*
 * Holds shared billing state and, when constructed, binds to the in-app billing service in the
 * com.android.vending package. Once bound, BillingServiceConnection sets service and a
 * SkuDetailsLoader thread fills skuDetails, responseCode and purchases.
 */
package com.zenranix.cardeluxemobile.Modell.billing;

import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public final class BillingHelper {

    public ArrayList purchases = new ArrayList();
    public Context context;
    public ArrayList<SkuDetail> skuDetails;
    public IInAppBillingService service;
    public int responseCode;

    public BillingHelper(Context c) {
        // 0xff stays here until the loader's SKU query stores a real response code or 256.
        responseCode = 0xff;
        skuDetails = new ArrayList<SkuDetail>();
        context = c;
        BillingServiceConnection billingServiceConnection = new BillingServiceConnection(this);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        context.bindService(intent, billingServiceConnection, Context.BIND_AUTO_CREATE);
    }
}

/*
 * Runnable that asks the bound billing service for owned subscriptions and merges them into
 * helper.purchases. Each new or changed purchase is forwarded to MainActivity.session until the
 * session accepts it. helper.service must already be set by the connection callback. If it is
 * still null, the resulting exception is caught and the run ends with no change.
 */
package com.zenranix.cardeluxemobile.Modell.billing;

import android.os.Bundle;

import com.zenranix.cardeluxemobile.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public final class PurchaseRestoreTask implements Runnable {

    final BillingHelper helper;

    public PurchaseRestoreTask(BillingHelper billingHelper) {
        helper = billingHelper;
    }

    @Override
    public final void run() {
        try {
            // Version 3, type subs and a null continuation token request subscription purchases
            // from the start of the list.
            Bundle bundle = helper.service.getPurchases(3, helper.context.getPackageName(), "subs", (String) null);
            if (bundle.getInt("RESPONSE_CODE") == 0) {
                bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseData = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                bundle.getString("INAPP_CONTINUATION_TOKEN");
                // The data and signature lists are paired by index, so entry i of each belongs to
                // the same purchase.
                for (int i = 0; i < purchaseData.size(); i++) {
                    String purchaseDataJson = purchaseData.get(i);
                    String signature = signatures.get(i);
                    // A missing key or unparsable number throws here, which jumps to the catch and
                    // skips this entry and every later one.
                    JSONObject object = new JSONObject(purchaseDataJson);
                    Purchase purchase = new Purchase();
                    purchase.productId = object.getString("productId");
                    purchase.token = object.getString("purchaseToken");
                    purchase.autoRenewing = Boolean.parseBoolean(object.getString("autoRenewing"));
                    purchase.packageName = object.getString("packageName");
                    purchase.purchaseState = Integer.parseInt(object.getString("purchaseState"));
                    // purchaseTime is epoch milliseconds, so it is turned into a Date through a
                    // Calendar.
                    long purchaseTime = Long.parseLong(object.getString("purchaseTime"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(purchaseTime);
                    purchase.purchaseTime = calendar.getTime();
                    // A purchase is new unless a stored one has the same token with equal
                    // autoRenewing and purchaseTime. For example, with stored token T autoRenewing
                    // true and fetched T false, isNew becomes true, so the old entry is replaced
                    // and T is sent again.
                    boolean isNew = true;
                    Iterator iterator1 = helper.purchases.iterator();
                    while (iterator1.hasNext()) {
                        Purchase existingPurchase = (Purchase) iterator1.next();
                        if (!existingPurchase.token.equals(purchase.token)) continue;
                        isNew = existingPurchase.autoRenewing != purchase.autoRenewing ||
                                !existingPurchase.purchaseTime.equals(purchase.purchaseTime);
                        if (isNew) {
                            // The break right after the removal stops the iterator from being
                            // advanced after the list has changed.
                            helper.purchases.remove(existingPurchase);
                        }
                        break;
                    }

                    if (isNew) {
                        helper.purchases.add(purchase);
                        // Retry every second until the purchase has been accepted
                        while (!MainActivity.session.sendPurchase(purchaseDataJson, signature)) {
                            Thread.sleep(1000);
                        }
                        // processedTime is set only after a send succeeds, so a purchase still
                        // retrying keeps it null.
                        purchase.processedTime = Calendar.getInstance().getTime();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }
}

/*
 * Background job started once the billing service connects. It first replaces the helper's
 * skuDetails with store listings for three fixed subscription IDs and records the query's response
 * code. It then restores owned subscriptions the same way PurchaseRestoreTask does, sending new or
 * changed ones to MainActivity.session. The two stages have separate try blocks, so a failed
 * listing query still lets the purchase stage run.
 */
package com.zenranix.cardeluxemobile.Modell.billing;

import android.os.Bundle;

import com.zenranix.cardeluxemobile.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

final class SkuDetailsLoader implements Runnable {

    final BillingServiceConnection connection;

    SkuDetailsLoader(BillingServiceConnection c) {
        connection = c;
    }

    @Override
    public final void run() {
        BillingHelper billingHelper = connection.helper;
        // Cleared first, so a reconnect does not add a second copy of every listing.
        billingHelper.skuDetails.clear();
        ArrayList skuList = new ArrayList();
        // Only these IDs are queried; a new subscription product needs an entry in this list.
        skuList.add("com.zenranix.purchase.gold.1monat.abo");
        skuList.add("com.zenranix.purchase.gold.7tage.abo");
        skuList.add("com.zenranix.purchase.silber.1monat.abo");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = billingHelper.service.getSkuDetails(3, billingHelper.context.getPackageName(), "subs", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            // Stored whatever its value, so callers can tell a non-zero service answer apart from
            // the initial 0xff left when no answer has come.
            billingHelper.responseCode = response;
            if (response == 0) {
                ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
                // Each entry is one JSON object. A missing key throws, which jumps to the catch
                // and leaves the entries parsed so far in skuDetails.
                for (String thisResponse : detailsList) {
                    JSONObject object = new JSONObject(thisResponse);
                    SkuDetail skuDetail = new SkuDetail();
                    skuDetail.productId = object.getString("productId");
                    skuDetail.price = object.getString("price");
                    skuDetail.description = object.getString("description");
                    // Kept as the raw string; in this format a price of 1.99 arrives as "1990000".
                    skuDetail.priceAmountMicros = object.getString("price_amount_micros");
                    skuDetail.priceCurrencyCode = object.getString("price_currency_code");
                    skuDetail.title = object.getString("title");
                    skuDetail.type = object.getString("type");
                    billingHelper.skuDetails.add(skuDetail);
                }
            }
        }
        catch (Exception ex) {
            // Any exception sets 256, including a null service, a null DETAILS_LIST or bad JSON.
            billingHelper.responseCode = 256;
        }

        // This stage repeats PurchaseRestoreTask.run line for line, so any change to the merge
        // rules must be made in both places.
        try {
            Bundle bundle = billingHelper.service.getPurchases(3, billingHelper.context.getPackageName(), "subs", (String) null);
            if (bundle.getInt("RESPONSE_CODE") == 0) {
                bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseData = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                bundle.getString("INAPP_CONTINUATION_TOKEN");
                // Signatures are matched to purchase data by the same index i.
                for (int i = 0; i < purchaseData.size(); i++) {
                    String purchaseDataJson = purchaseData.get(i);
                    String signature = signatures.get(i);
                    JSONObject object = new JSONObject(purchaseDataJson);
                    Purchase purchase = new Purchase();
                    purchase.productId = object.getString("productId");
                    purchase.token = object.getString("purchaseToken");
                    purchase.autoRenewing = Boolean.parseBoolean(object.getString("autoRenewing"));
                    purchase.packageName = object.getString("packageName");
                    purchase.purchaseState = Integer.parseInt(object.getString("purchaseState"));
                    long purchaseTime = Long.parseLong(object.getString("purchaseTime"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(purchaseTime);
                    purchase.purchaseTime = calendar.getTime();
                    // Same rule as the restore task: a token match with equal autoRenewing and
                    // purchaseTime is skipped, and a match that differs in either is removed and
                    // re-added.
                    boolean isNew = true;
                    Iterator iterator1 = billingHelper.purchases.iterator();
                    while (iterator1.hasNext()) {
                        Purchase existingPurchase = (Purchase) iterator1.next();
                        if (!existingPurchase.token.equals(purchase.token)) continue;
                        isNew = existingPurchase.autoRenewing != purchase.autoRenewing ||
                                !existingPurchase.purchaseTime.equals(purchase.purchaseTime);
                        if (isNew) {
                            billingHelper.purchases.remove(existingPurchase);
                        }
                        break;
                    }

                    // The send loop below blocks this thread until the session accepts, so later
                    // purchases in the list wait behind it.
                    if (isNew) {
                        billingHelper.purchases.add(purchase);
                        // Retry every second until the purchase has been accepted
                        while (!MainActivity.session.sendPurchase(purchaseDataJson, signature)) {
                            Thread.sleep(1000);
                        }
                        // Left null for any purchase whose send has not yet succeeded.
                        purchase.processedTime = Calendar.getInstance().getTime();
                    }
                }
            }
        }
        catch (Exception ex) {
        }
    }
}

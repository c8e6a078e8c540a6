// Stand-in for the Play Store's billing service (not served here): the start and the tests bind
// it in place of "com.android.vending.billing.InAppBillingService.BIND".
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the app's three subscriptions and answers unpaid: nothing is owned unless addPurchase
 * says so, and the buy intent opens a purchase screen that no app here answers, so no payment
 * completes.
 */
public final class BillingStandIn extends IInAppBillingService.Stub {

    /** Action of the buy intent's activity intent; extras ITEM_ID and ITEM_TYPE. */
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    // productId, title, price, price_amount_micros, description; all in EUR.
    private static final String[][] PRODUCTS = {
        {"com.zenranix.purchase.gold.1monat.abo", "Gold – 1 Monat", "9,99 €", "9990000",
                "Lizenz Gold für einen Monat, verlängert sich monatlich"},
        {"com.zenranix.purchase.gold.7tage.abo", "Gold – 7 Tage", "2,99 €", "2990000",
                "Lizenz Gold für sieben Tage, verlängert sich wöchentlich"},
        {"com.zenranix.purchase.silber.1monat.abo", "Silber – 1 Monat", "4,99 €", "4990000",
                "Lizenz Silber für einen Monat, verlängert sich monatlich"},
    };

    private final Context context;
    private final ArrayList<String[]> purchases = new ArrayList<String[]>();

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** From now on getPurchases reports this subscription as owned and auto-renewing. */
    public synchronized void addPurchase(String productId, String purchaseToken, long purchaseTime) {
        purchases.add(new String[] {productId, purchaseToken, Long.toString(purchaseTime)});
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String[] product : PRODUCTS) {
                if ("subs".equals(type) && asked != null && asked.contains(product[0])) {
                    details.add(new JSONObject()
                            .put("productId", product[0])
                            .put("type", type)
                            .put("title", product[1])
                            .put("price", product[2])
                            .put("price_amount_micros", product[3])
                            .put("price_currency_code", "EUR")
                            .put("description", product[4])
                            .toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /**
     * This stub drops developerPayload, whereas the Play Store service hands it back as
     * developerPayload in the purchase data.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent purchase = new Intent(PURCHASE_ACTION)
                .setPackage("com.android.vending")
                .putExtra("ITEM_ID", sku)
                .putExtra("ITEM_TYPE", type);
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    /**
     * The Play Store service returns only purchases of the requested type and pages long lists
     * through INAPP_CONTINUATION_TOKEN. This stub ignores type and continuationToken and lists
     * every added purchase in one reply.
     */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        try {
            for (String[] purchase : purchases) {
                items.add(purchase[0]);
                data.add(new JSONObject()
                        .put("packageName", packageName)
                        .put("productId", purchase[0])
                        .put("purchaseTime", Long.parseLong(purchase[2]))
                        .put("purchaseState", 0)
                        .put("purchaseToken", purchase[1])
                        .put("autoRenewing", true)
                        .toString());
                // Nothing here can sign, so the signature is a fixed placeholder.
                signatures.add("unsigned");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }
}

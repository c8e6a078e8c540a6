/*
 * Drives the licence-extension screen and the purchase restore under Robolectric, against the
 * server and billing helpers inherited from AppHost. Each test calls start() and then waits until
 * the licence manager holds three product details, because the screen builds its product rows when
 * it is created. The buy test clicks the first row, answers the recorded intent-sender request
 * with a billing result built in the test, and then watches the server's event log. The restore
 * test seeds one owned subscription before start() and counts how often that purchase reaches the
 * server.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.billing.Purchase;
import com.zenranix.cardeluxemobile.Modell.billing.PurchaseRestoreTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest extends AppHost {

    @Test
    public void extendLicenceListsProductsAsksForABuyIntentAndSendsTheCompletedPurchase() {
        start();
        // The screen is built only once all three product details are present, and the row count
        // of 3 below relies on that.
        waitFor(() -> MainActivity.licenseManager.skuDetails.size() == 3);
        LizenzErweiternActivity screen = Robolectric.buildActivity(LizenzErweiternActivity.class).setup().get();
        // With the products loaded and no error code set, the status line stays empty.
        assertEquals("", text(screen, R.id.textViewStatus));
        LinearLayout products = screen.findViewById(R.id.linearLayoutProdukte);
        assertEquals(3, products.getChildCount());
        View gold = products.getChildAt(0);
        assertEquals("Gold – 1 Monat", text(gold, R.id.textViewTittle));
        assertEquals("9,99 €", text(gold, R.id.textViewPrice));
        assertEquals("Lizenz Gold für einen Monat, verlängert sich monatlich", text(gold, R.id.textViewDescription));
        gold.performClick();
        // Robolectric records the intent-sender request that the row click starts instead of
        // launching it, so its request code can be checked.
        ShadowActivity.IntentSenderRequest buy = shadowOf(screen).getLastIntentSenderRequest();
        assertNotNull(buy);
        assertEquals(1001, buy.requestCode);
        // This is the billing reply for request 1001: response code 0 plus the purchase JSON and
        // signature extras. The screen is then expected to finish and pass both strings on to the
        // server.
        shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold\"}").putExtra("INAPP_DATA_SIGNATURE", "sig"));
        assertTrue(screen.isFinishing());
        // The server event joins the prefix, the purchase JSON and the signature with spaces,
        // giving AndroidPurchased {"productId":"gold"} sig.
        waitFor(() -> server.events().contains("AndroidPurchased {\"productId\":\"gold\"} sig"));
        assertTrue(LizenzErweiternActivity.purchaseCompleted);
    }

    @Test
    public void extendLicenceShowsTheBillingStatusPerResponseCode() {
        start();
        waitFor(() -> MainActivity.licenseManager.skuDetails.size() == 3);
        // Codes and expected texts pair by index. Code 255 shows the loading string and no rows,
        // while 3, 5, 6 and 256 show an error text and still three rows, as the row check below
        // requires. Codes 6 and 256 share one message, with the number filled in.
        int[] codes = {255, 3, 5, 6, 256};
        String[] status = {app.getString(R.string.StringWirdGeladen), "In-App-Käufe sind auf diesem Gerät nicht verfügbar (Fehler 3).",
                "In-App-Kauf ist falsch eingerichtet (Fehler 5).", "Die Produkte konnten nicht geladen werden (Fehler 6).",
                "Die Produkte konnten nicht geladen werden (Fehler 256)."};
        for (int i = 0; i < codes.length; i++) {
            // Each newly built screen has to see the changed code, so the code is set on the
            // shared licence manager before the screen is built.
            MainActivity.licenseManager.responseCode = codes[i];
            LizenzErweiternActivity screen = Robolectric.buildActivity(LizenzErweiternActivity.class).setup().get();
            assertEquals(status[i], text(screen, R.id.textViewStatus));
            assertEquals(codes[i] == 255 ? 0 : 3, ((LinearLayout) screen.findViewById(R.id.linearLayoutProdukte)).getChildCount());
        }
    }

    @Test
    public void ownedSubscriptionIsSentToTheServerOnce() throws Exception {
        // The subscription is seeded before start(), so the launch itself sends it with token-1.
        billing.addPurchase("com.zenranix.purchase.silber.1monat.abo", "token-1", 1700000000000L);
        start();
        waitFor(() -> purchasesSent() == 1);
        // The restore runs on its own thread. join waits at most 5000 ms, and a thread still alive
        // after that fails the test.
        Thread restore = new Thread(new PurchaseRestoreTask(MainActivity.licenseManager));
        restore.start();
        restore.join(5000);
        assertFalse("a known purchase is not sent again", restore.isAlive());
        // The SetDeviceToken event serves as a marker: the purchase count is checked only after
        // this later event has reached the server.
        MainActivity.session.setDeviceToken("after-restore");
        waitFor(() -> server.events().contains("SetDeviceToken after-restore"));
        assertEquals(1, purchasesSent());
        assertEquals("token-1", ((Purchase) MainActivity.licenseManager.purchases.get(0)).token);
    }

    /**
     * Counts the AndroidPurchased events whose JSON carries token-1 and which end with the word
     * unsigned where the buy test's event ends with a signature.
     */
    private static long purchasesSent() {
        return server.events().stream().filter(e -> e.startsWith("AndroidPurchased {")
                && e.contains("\"purchaseToken\":\"token-1\"") && e.endsWith(" unsigned")).count();
    }

    private static String text(Object parent, int id) {
        // The helper accepts either an Activity or a View, so it reads texts on the screen and
        // inside a product row alike. The cast fails unless the view is a TextView.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}

/*
 * Checks push registration and push-message handling under Robolectric. Started services are
 * counted by component class to see how often the registration service was started: once at
 * start(), once more after the instance-ID listener runs, and not at all when the Play services
 * package is removed. The message test delivers one push to the listener service and reads the
 * single notification's text and the intent saved in its pending intent, once before start() and
 * once after.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zenranix.cardeluxemobile.Modell.gcm.MyGcmListenerService;
import com.zenranix.cardeluxemobile.Modell.gcm.MyInstanceIDListenerService;
import com.zenranix.cardeluxemobile.Modell.gcm.RegistrationIntentService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHost {

    @Test
    public void registrationSendsTheTokenSubscribesTheTopicAndRunsAgainOnRefresh() {
        start();
        assertEquals(1, registrations());
        Intent registration = new Intent(app, RegistrationIntentService.class);
        // Robolectric only records started services, so the registration service is built here and
        // its intent is handled by hand.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        String token = com.google.android.gms.iid.a.b(app).a(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        // Registration sends the token to the server as a SetDeviceToken event.
        waitFor(() -> server.events().contains("SetDeviceToken " + token));
        // The topic subscription is checked through the token|/topics/global entry it leaves in
        // the instance-ID shared preferences.
        assertTrue(app.getSharedPreferences("com.google.android.gms.iid", 0).contains(token + "|/topics/global"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("476897136486", false));
        assertEquals("registrationComplete", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Running the instance-ID listener starts the registration service again, which raises the
        // count to 2.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(2, registrations());
    }

    @Test
    public void withoutPlayServicesTheMainScreenSaysSoAndDoesNotRegister() {
        // Without the Play services package, the main screen is expected to show a dialog and to
        // start no registration.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, registrations());
    }

    @Test
    public void pushMessageNotifiesAndOpensLoginOrTheMessageScreen() {
        // Before start() the notification opens the login screen with CLEAR_TOP set, and after
        // start() the same push opens the message screen.
        Intent open = push();
        assertEquals(LogInActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start();
        assertEquals(MessageReceivedActivity.class.getName(), push().getComponent().getClassName());
    }

    private long registrations() {
        // Intents without a component are skipped before their class names are compared.
        return shadowOf(app).getAllStartedServices().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(RegistrationIntentService.class.getName())).count();
    }

    /** Delivers a push message; the one notification's text and the intent it opens. */
    private Intent push() {
        Robolectric.buildService(MyGcmListenerService.class).create().startCommand(0, 1);
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected on each call, so a second push in the same test
        // must not add a second notification.
        assertEquals(1, all.size());
        assertEquals("Neue Fahrzeuge gefunden", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Returns the intent wrapped by the notification's content PendingIntent, as Robolectric
        // saved it.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }
}

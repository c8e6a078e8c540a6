/*
 * Walks the main screen through back, pause, resume, a system-dialog close and destroy under
 * Robolectric, checking the session and image-loader flags and the server log along the way.
 * Sessions are counted by the server event that carries this device's ANDROID_ID, which shows that
 * a resume opens exactly one more session. Timer threads are counted by their name prefix, which
 * shows that destroying the main screen ends one.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionLifeTest extends AppHost {

    @Test
    public void backPausesTheSessionResumeReconnectsAndClosingSystemDialogsSavesIt() {
        MainActivity main = start();
        String device = "session device:" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The count is taken before back is pressed, so the resume below must add exactly one
        // session event.
        long sessions = server.events().stream().filter(device::equals).count();
        // Back pauses instead of finishing: the session pauses, the image loader is cancelled, and
        // the status turns to disconnected.
        main.onBackPressed();
        assertTrue(MainActivity.session.paused);
        assertTrue(main.imageLoader.cancelled);
        assertFalse(main.isFinishing());
        waitFor(() -> status(main).equals("Getrennt, 0 Fahrzeuge"));
        Instrumentation lifecycle = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pausing and then resuming through instrumentation runs the real lifecycle callbacks, and
        // the resume is expected to reconnect.
        lifecycle.callActivityOnPause(main);
        lifecycle.callActivityOnResume(main);
        waitFor(() -> server.events().stream().filter(device::equals).count() == sessions + 1
                && status(main).equals("Verbunden, 0 Fahrzeuge"));
        assertFalse(MainActivity.session.paused);
        assertFalse(main.imageLoader.cancelled);
        // Closing system dialogs pauses the session again. The looper is idled so the receiver
        // runs before the flags are read.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.session.paused);
        assertTrue(main.imageLoader.cancelled);
    }

    @Test
    public void destroyingTheMainScreenStopsItsRefreshTimer() {
        MainActivity main = start();
        // java.util.Timer names its threads Timer-N, so counting live threads with that prefix
        // tracks running timers. Destroying the main screen must bring the count down by one.
        long running = timers();
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(main);
        waitFor(() -> timers() == running - 1);
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textViewClientStatus)).getText().toString();
    }
}

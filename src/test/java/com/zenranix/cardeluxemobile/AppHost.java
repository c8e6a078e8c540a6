package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.BillingStandIn;

import filterserver.FilterServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part for the tests and the start: the filter server stand-in on this machine, the
 * Play-services package, the billing stand-in, and the app's start from LogInActivity.
 */
public abstract class AppHost {
    /**
     * Static, so one server instance serves every test in the JVM. Only the first setUpHost's
     * stateFile() decides where its state lives.
     */
    static FilterServer server;
    static int devices;
    protected Application app;
    protected BillingStandIn billing;

    @Before
    public void setUpHost() throws Exception {
        // Only the first test starts the server and later tests reuse it, so an overridden
        // stateFile() takes effect only when that class runs first.
        if (server == null) {
            server = FilterServer.start(60000, stateFile(), new File("stubs/offers.txt"));
        }
        System.setProperty("filterserver.host", "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        // every test is a new device, so the server keeps their filters apart
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        billing = new BillingStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
    }

    protected File stateFile() throws Exception {
        // createTempFile makes an empty file. Deleting it leaves a unique path with no file behind
        // it.
        File state = Files.createTempFile("filterserver", ".state").toFile();
        state.delete();
        return state;
    }

    protected String deviceId() {
        // A counter plus nanoTime keeps ids apart within a run and across runs, for example
        // "device3x81234567".
        return "device" + (++devices) + "x" + System.nanoTime();
    }

    @After
    public void tearDownHost() {
        // MainActivity's fields are static and outlive the activity. They are reset here so the
        // next test starts from the same defaults.
        if (MainActivity.session != null) {
            MainActivity.session.listeners.clear();
            MainActivity.session.close();
        }
        MainActivity.session = null;
        MainActivity.resultsList = null;
        MainActivity.parkingList = null;
        MainActivity.lastUser = "";
        MainActivity.lastPassword = "";
        MainActivity.pendingIntent = null;
        MainActivity.hasLicense = false;
        FahrzeugActivity.selectionListeners.clear();
    }

    /** Runs the main looper until the condition holds, at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after an idle and a failed check, so the condition
            // always gets at least one try.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the app from LogInActivity and builds the main screen it opens, once filters are in. */
    public MainActivity start() {
        Robolectric.buildActivity(LogInActivity.class).setup();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        waitFor(() -> MainActivity.session != null && shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A non-null filters field means the filter list has arrived from the server.
        waitFor(() -> MainActivity.session.filters != null);
        return main;
    }

    /** Builds the activity that the app started last, from its intent. */
    public <T extends Activity> T next(Class<T> type) {
        // This consumes the queued intent, so a second call for the same start gets the following
        // one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the dialog shown last. */
    public static String lastMessage() {
        // A dialog must have been shown since the last ShadowAlertDialog.reset().
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}

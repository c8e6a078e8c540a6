/*
 * Launches the app in Robolectric against the local filter server, using a fixed device id and a
 * fixed state file under target instead of a new one per run. It can first save one filter through
 * the filter screen. It then lets the main looper run for a while and prints the tab titles, the
 * client status, each row of the result, filter and parking lists, and the device, user and
 * licence line. Finally it renders the window to target/main-screen.png.
 */
package com.zenranix.cardeluxemobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in Robolectric from LogInActivity against the filter server
 * stand-in on this machine, prints what the main screen shows and saves it as a PNG.
 * -Dstart.seconds: how long the main looper runs; -Dstart.filter="Manufacturer/Model": a filter
 * saved first through the app's filter screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

    @Override
    protected File stateFile() {
        // A fixed path, unlike AppHost's fresh temp file, so each run hands the server the same
        // state file.
        return new File("target/filterserver.state");
    }

    @Override
    protected String deviceId() {
        // The same device id on every run, so the server sees one device rather than a new one
        // each time.
        return "start-device";
    }

    @Test
    public void run() throws Exception {
        MainActivity main = start();
        String filter = System.getProperty("start.filter");
        if (filter != null) {
            main.findViewById(R.id.buttonAddFilterItem).performClick();
            FilterItemActivity item = next(FilterItemActivity.class);
            // start.filter is split at '/': the part before the slash goes to the manufacturer
            // picker, and the part after it goes into the manual model field, which is left empty
            // when there is no slash.
            String[] parts = filter.split("/");
            item.onSingleChoiceSelected(PickerId.MANUFACTURER - 1, 1, parts[0]);
            item.manualModelEdit.setText(parts.length > 1 ? parts[1] : "");
            // Gives the activity a focused view before saving, as FilterTabTest's open() does.
            shadowOf(item).setCurrentFocus(item.vehicleView);
            item.buttonSaveClick(null);
            waitFor(item::isFinishing);
            System.out.println("Filter gespeichert: " + filter);
        }
        // Runs the looper for start.seconds seconds, 20 when the property is unset, and sleeps 100
        // ms between rounds so server messages keep being handled.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 20);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        TabWidget tabs = main.tabHost.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText());
        }
        System.out.println(text(main, R.id.textViewClientStatus));
        print("Ergebnis", main.resultsLayout);
        print("Filter", main.filterTable);
        System.out.println(text(main, R.id.textViewParkplatzTitle));
        print("Parkplatz", main.parkingLayout);
        System.out.println("Gerät " + text(main, R.id.textViewGeraeteNummer) + ", Benutzer "
                + text(main, R.id.textViewAngemeldetAls) + ", Lizenz " + text(main, R.id.textViewLizenz));
        View root = main.getWindow().getDecorView();
        // The window is measured and laid out at exactly 720 x 1280 before drawing, and under
        // NATIVE graphics mode the canvas receives real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Bild: target/main-screen.png");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void print(String label, ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(label + ": " + describe(rows.getChildAt(i)));
        }
    }

    /**
     * Flattens a row depth-first into each TextView's text followed by " | "; any other view that
     * is not a group adds nothing.
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}

/*
 * Exercises the offer flow on the main screen and on the vehicle detail under Robolectric. Most
 * tests call withOffers, which waits for six result rows, and then open a detail by clicking a row
 * and taking the activity it started. Text checks join several TextViews with a bar, so that one
 * assertion covers a whole row. Image checks compare the resource id each drawable was created
 * from. Delete flows go through confirmDelete, which answers the confirm dialog and idles the main
 * looper before it counts rows.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.offer.AddFilterTask;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest extends AppHost {

    @Test
    public void matchingOffersFillTheResultsTabOnce() {
        MainActivity main = withOffers();
        // The status line counts the result rows, so six rows read as connected with 6 vehicles.
        assertEquals("Verbunden, 6 Fahrzeuge", texts(main.getWindow().getDecorView(), R.id.textViewClientStatus));
        View row = main.resultsLayout.getChildAt(0);
        assertEquals("VW Golf|EUR 14990|Bj: 03/2018|68500 km|92 kw|Benzin|Limousine|A / D-80339 München",
                texts(row, R.id.checkBoxModell, R.id.textViewPreis, R.id.textViewErstzulassung, R.id.textViewKilometer,
                        R.id.textViewKw, R.id.textViewTreibstoff, R.id.textViewKategorie, R.id.textViewOrt));
        // The thumbnail loads in the background. The image view's tag holds the Bitmap once
        // loading is done, and that is what the wait checks.
        waitFor(() -> row.findViewById(R.id.imageFahrzeug).getTag() instanceof Bitmap);
        CarOffer golf = (CarOffer) row.getTag();
        // Round-tripping the offer through toString and parse gives equal copies. One copy stays
        // identical, and the other has its price lowered from 14990 to 13990.
        CarOffer cheaper = CarOffer.parse(golf.toString());
        cheaper.price = 13990;
        // The identical copy arrives first and the cheaper copy second. The total goes only from 6
        // to 7 and the new last row is the cheaper copy, so the unchanged duplicate added no row.
        main.onOfferReceived(CarOffer.parse(golf.toString()));
        main.onOfferReceived(cheaper);
        waitFor(() -> main.resultsLayout.getChildCount() == 7);
        assertSame(cheaper, main.resultsLayout.getChildAt(6).getTag());
        assertEquals("Verbunden, 7 Fahrzeuge", texts(main.getWindow().getDecorView(), R.id.textViewClientStatus));
    }

    @Test
    public void resultRowOpensTheVehicleDetail() {
        MainActivity main = withOffers();
        // The detail's model field shows only the make, VW, while the results row showed the make
        // and the model together.
        FahrzeugActivity detail = detail(main.resultsLayout, 0);
        View v = detail.getWindow().getDecorView();
        assertEquals("VW|14990 EUR|68500 km|92 kW|Benzin|03/2018|14.05.2024|Limousine|4/5",
                texts(v, R.id.textViewModell, R.id.textViewPreis, R.id.textViewKilometerstand, R.id.textViewLeistung,
                        R.id.textViewKrafstoffart, R.id.textViewErstzulassung, R.id.textViewDatum, R.id.textViewKategorie,
                        R.id.textViewAnzahlDerTueren));
        assertTrue(texts(v, R.id.textViewBeschreibung).startsWith("Golf VII 1.4 TSI"));
        // The provider text uses CRLF breaks, with an empty line after the name and after the
        // town, and it ends with that empty line.
        assertEquals("Autohaus Berger GmbH\r\n\r\nLandsberger Str. 112\r\nD-80339 München\r\n\r\n", texts(v, R.id.textViewAnbieter));
        assertEquals(R.mipmap.mobile, resId(v.findViewById(R.id.imageButtonQuelleOeffnen)));
        // Features fill table rows with up to two checkboxes each. A row holding one feature hides
        // its second checkbox, as row 2 shows.
        ViewGroup features = v.findViewById(R.id.TableLayoutBesonderheiten);
        assertEquals("Einparkhilfe|Klimaautomatik", texts(features.getChildAt(0), R.id.checkBox1, R.id.checkBox2));
        assertEquals("Tempomat", texts(features.getChildAt(2), R.id.checkBox1));
        assertEquals(View.GONE, features.getChildAt(2).findViewById(R.id.checkBox2).getVisibility());
        ViewGroup phones = v.findViewById(R.id.TableLayoutKontakt);
        // There are two contact rows. This test reads the phone text of row 1, while the action
        // test dials the number of row 0.
        assertEquals(2, phones.getChildCount());
        assertEquals("Tel.: +49 0171 2345678", texts(phones.getChildAt(1), R.id.textViewTelefon));
        // Row 0's offer carries the updated mark, so the mark and its info text are both visible.
        // The next test covers the other rows.
        assertEquals(R.mipmap.aktualisiert, resId(v.findViewById(R.id.imageViewAktualisiert)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.textViewAktualisiertInfo).getVisibility());
        // The main image is clicked only after it shows a loaded bitmap, and next fails unless
        // that click started the image slider.
        waitFor(() -> detail.mainImageView.getDrawable() instanceof BitmapDrawable);
        detail.mainImageView.performClick();
        next(ImageSliderActivity.class);
    }

    @Test
    public void detailShowsSourceIconAndMarkPerOffer() {
        MainActivity main = withOffers();
        // Each case holds a row index, the expected source icon and the expected mark icon, with 0
        // meaning no mark. Row 3 is the only case with the price-reduced mark.
        int[][] cases = {{1, R.mipmap.autoscout24, 0}, {2, R.mipmap.kleinanzeigen, 0}, {3, R.mipmap.mobile, R.mipmap.preisgesenkt}};
        for (int[] c : cases) {
            View v = detail(main.resultsLayout, c[0]).getWindow().getDecorView();
            assertEquals(c[1], resId(v.findViewById(R.id.imageButtonQuelleOeffnen)));
            View mark = v.findViewById(R.id.imageViewAktualisiert);
            assertEquals(c[2] == 0 ? View.GONE : View.VISIBLE, mark.getVisibility());
            // The info text always takes the same visibility as the mark, so the two are gone or
            // visible together.
            assertEquals(mark.getVisibility(), v.findViewById(R.id.textViewAktualisiertInfo).getVisibility());
            if (c[2] != 0) {
                assertEquals(c[2], resId(mark));
            }
        }
    }

    @Test
    public void detailActionsCallOpenSaveAndDelete() {
        MainActivity main = withOffers();
        FahrzeugActivity detail = detail(main.resultsLayout, 0);
        ViewGroup phones = detail.findViewById(R.id.TableLayoutKontakt);
        // The call intent carries row 0's number as a tel: URI, and that number differs from the
        // phone text shown in row 1.
        phones.getChildAt(0).findViewById(R.id.imageButtonAnrufen).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+49 89 5432100", call.getDataString());
        detail.findViewById(R.id.imageButtonQuelleOeffnen).performClick();
        Intent source = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://suchen.mobile.de/fahrzeuge/details.html?id=384512771", source.getDataString());
        // The selected offer is kept before saving, so the first parking row's tag can be checked
        // to be that same object.
        CarOffer golf = FahrzeugActivity.selectedVehicle;
        // Saving moves the offer out of the results: the results drop from six to five, the offer
        // becomes parking row 0, and the detail closes.
        detail.findViewById(R.id.imageButtonSpeichern).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(5, MainActivity.resultsList.items.size());
        assertSame(golf, main.parkingLayout.getChildAt(0).getTag());
        // Capacity is set to 1 while one offer is already parked. The next save is therefore
        // refused with the parking-full message, the detail stays open, and the results keep five
        // rows.
        MainActivity.parkingList.capacity = 1;
        detail = detail(main.resultsLayout, 0);
        detail.findViewById(R.id.imageButtonSpeichern).performClick();
        assertEquals(app.getString(R.string.StringParkplatzVoll), lastMessage());
        assertFalse(detail.isFinishing());
        assertEquals(5, main.resultsLayout.getChildCount());
        // Delete removes only the result: the results go from 5 to 4 while the parking list stays
        // at 1.
        detail.findViewById(R.id.imageButtonLoeschen).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(4, main.resultsLayout.getChildCount());
        assertEquals(1, MainActivity.parkingList.items.size());
    }

    @Test
    public void parkingTabListsSavedOffers() {
        MainActivity main = withOffers();
        View v = main.getWindow().getDecorView();
        // Each save moves results row 0 to parking, so the second save parks the offer that was
        // row 1, and it appears as parking row 1.
        detail(main.resultsLayout, 0).findViewById(R.id.imageButtonSpeichern).performClick();
        // The title is singular for one vehicle and plural otherwise, including zero, as the
        // delete test shows.
        assertEquals("Parkplatz, 1 Fahrzeug", texts(v, R.id.textViewParkplatzTitle));
        detail(main.resultsLayout, 0).findViewById(R.id.imageButtonSpeichern).performClick();
        assertEquals("Parkplatz, 2 Fahrzeuge", texts(v, R.id.textViewParkplatzTitle));
        assertEquals(View.GONE, v.findViewById(R.id.textViewParkplatzInfo).getVisibility());
        assertEquals("BMW 3er|EUR 23450", texts(main.parkingLayout.getChildAt(1), R.id.checkBoxModell, R.id.textViewPreis));
        FahrzeugActivity detail = detail(main.parkingLayout, 1);
        // A detail opened from parking hides its save button. Deleting there shrinks parking to
        // one and leaves the results at four.
        assertEquals(View.GONE, detail.findViewById(R.id.imageButtonSpeichern).getVisibility());
        detail.findViewById(R.id.imageButtonLoeschen).performClick();
        assertEquals("Parkplatz, 1 Fahrzeug", texts(v, R.id.textViewParkplatzTitle));
        assertEquals(4, MainActivity.resultsList.items.size());
    }

    @Test
    public void deleteRemovesCheckedOrAllAfterConfirm() {
        MainActivity main = withOffers();
        View v = main.getWindow().getDecorView();
        detail(main.resultsLayout, 0).findViewById(R.id.imageButtonSpeichern).performClick();
        detail(main.resultsLayout, 0).findViewById(R.id.imageButtonSpeichern).performClick();
        // After the two saves, four results remain. Row 0 is kept so the test can show that
        // deleting only the checked row 1 leaves row 0 in place.
        Object audi = main.resultsLayout.getChildAt(0).getTag();
        // With row 1 checked, the dialog asks about the selected vehicles, and confirming takes
        // the results from four rows to three.
        confirmDelete(main.resultsLayout, v.findViewById(R.id.buttonAlleFahrzeugeErgebnisseDelete), 1, 3);
        assertSame(audi, main.resultsLayout.getChildAt(0).getTag());
        // With nothing checked, the same button asks about ALL vehicles. Confirming leaves zero
        // rows and brings back the empty-results info text.
        confirmDelete(main.resultsLayout, v.findViewById(R.id.buttonAlleFahrzeugeErgebnisseDelete), -1, 0);
        assertEquals("Verbunden, 0 Fahrzeuge", texts(v, R.id.textViewClientStatus));
        assertEquals(View.VISIBLE, v.findViewById(R.id.textViewErgebnisseInfo).getVisibility());
        // Parking follows the same rules: the checked row 0 goes first, leaving one row, and then
        // everything goes, leaving zero.
        confirmDelete(main.parkingLayout, v.findViewById(R.id.buttonAlleFahrzeugeParkplatzDelete), 0, 1);
        confirmDelete(main.parkingLayout, v.findViewById(R.id.buttonAlleFahrzeugeParkplatzDelete), -1, 0);
        assertEquals("Parkplatz, 0 Fahrzeuge", texts(v, R.id.textViewParkplatzTitle));
        assertEquals(View.VISIBLE, v.findViewById(R.id.textViewParkplatzInfo).getVisibility());
    }

    @Test
    public void aThumbnailWhoseHostWasDownArrivesOnTheRetry() throws Exception {
        MainActivity main = start();
        int port;
        // Binding port 0 yields a free port number, and the socket closes at once. Until the
        // server below binds that port, the thumbnail URL points at a port with nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Takes the first line of the offers file that starts with < and replaces its relative
        // image path with a URL on the free local port.
        String line = Files.readAllLines(new File("stubs/offers.txt").toPath()).stream().filter(l -> l.startsWith("<")).findFirst().get();
        CarOffer offer = CarOffer.parse(line.replace("offer-images/golf.png", "http://127.0.0.1:" + port + "/golf.png"));
        main.onOfferReceived(offer);
        // The host is started only after a loadimage log entry has appeared, so that the bitmap it
        // serves arrives only on a later attempt.
        waitFor(() -> !ShadowLog.getLogsForTag("loadimage").isEmpty());
        byte[] png = Files.readAllBytes(new File("stubs/offer-images/golf.png").toPath());
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path is answered with status 200 and the stored PNG, and the body length is
        // declared up front.
        host.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        host.start();
        try {
            waitFor(() -> main.resultsLayout.getChildCount() == 1
                    && main.resultsLayout.getChildAt(0).findViewById(R.id.imageFahrzeug).getTag() instanceof Bitmap);
        } finally {
            // Stopping with a delay of 0 frees the port at once, even when the wait has failed.
            host.stop(0);
        }
    }

    /** Checks row `checked` (none when -1), presses the delete button, confirms; `left` rows stay. */
    private void confirmDelete(ViewGroup list, View button, int checked, int left) {
        // Nothing may be deleted before the dialog is confirmed, so the row count right after the
        // click must still equal this value.
        int before = list.getChildCount();
        if (checked >= 0) {
            ((CheckBox) list.getChildAt(checked).findViewById(R.id.checkBoxModell)).setChecked(true);
        }
        button.performClick();
        assertEquals(checked >= 0 ? "Möchten Sie die ausgewälten Fahrzeuge löschen?" : "Möchten Sie ALLE Fahrzeuge löschen?", lastMessage());
        assertEquals(before, list.getChildCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, list.getChildCount());
    }

    /** Starts the app and saves a filter that every sample offer matches; waits for the six rows. */
    private MainActivity withOffers() {
        MainActivity main = start();
        MainActivity.session.newFilter = new CarSearch();
        // The filter is added on a separate thread, and the rows reach the main screen later,
        // which is why the next line waits for them.
        new Thread(new AddFilterTask(MainActivity.session)).start();
        waitFor(() -> main.resultsLayout.getChildCount() == 6);
        return main;
    }

    private FahrzeugActivity detail(ViewGroup list, int row) {
        list.getChildAt(row).performClick();
        // The row click starts the detail, and next is expected to hand back that started activity
        // as a FahrzeugActivity.
        return next(FahrzeugActivity.class);
    }

    private static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // A bar is added only when the builder is not empty, so an empty first text leaves no
            // separator before the second. Any id that does not belong to a TextView makes the
            // cast fail.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static int resId(View image) {
        // Returns the resource id that Robolectric recorded when the drawable was loaded. The view
        // has to be an ImageView.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}

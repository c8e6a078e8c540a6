/*
 * Robolectric tests of what the app keeps across a restart. The first test searches, parks one
 * result, deletes another and registers, then restarts the app. It then checks the results, the
 * parking list, the login and which thumbnails the cache cleanup kept. The other tests cover the
 * CarOffer line round trip, the parking ItemStore's 100-entry limit and its file, and
 * ImageLoader.cleanCache on its own, using sample lines from stubs/offers.txt.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.ImageLoader;
import com.zenranix.cardeluxemobile.Modell.ItemStore;
import com.zenranix.cardeluxemobile.Modell.StoreType;
import com.zenranix.cardeluxemobile.Modell.offer.AddFilterTask;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.OfferOption;
import com.zenranix.cardeluxemobile.Modell.offer.OptionKind;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredStateTest extends AppHost {

    @Test
    public void resultsParkingAndLoginSurviveARestartAndTheCacheKeepsListedImages() throws Exception {
        MainActivity main = start();
        // A default CarSearch is added on its own thread. The wait needs six result rows and six
        // timg thumbnail files, so the cache count below starts from six.
        MainActivity.session.newFilter = new CarSearch();
        new Thread(new AddFilterTask(MainActivity.session)).start();
        waitFor(() -> main.resultsLayout.getChildCount() == 6 && cached("timg", 6));
        // Parking the first result takes it out of the results, so the second click reaches offer
        // 512093348, which is then deleted; six minus these two gives the four results expected
        // after the restart.
        main.resultsLayout.getChildAt(0).performClick();
        next(FahrzeugActivity.class).findViewById(R.id.imageButtonSpeichern).performClick();
        main.resultsLayout.getChildAt(0).performClick();
        next(FahrzeugActivity.class).findViewById(R.id.imageButtonLoeschen).performClick();
        // The cleanup keeps the parked offer's thumbnail, which leaves five timg files, and
        // removes the thumbnail of the deleted offer.
        new ImageCacheCleanTask(main).run();
        assertTrue(cached("timg", 5) && !new File(app.getCacheDir(), "timg512093348.jpg").exists());
        main.onRegister("stored@example.de", "geheim1");
        // LogIn.data is written in the background, so the test waits for the file to appear.
        waitFor(() -> app.getFileStreamPath("LogIn.data").exists());

        // restart: the old process with its screens ends, the app's files stay
        MainActivity.session.listeners.clear();
        tearDownHost();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        MainActivity again = start();
        assertEquals("stored@example.de", MainActivity.session.userName);
        assertEquals(4, again.resultsLayout.getChildCount());
        assertEquals(384512771L, ((CarOffer) again.parkingLayout.getChildAt(0).getTag()).offerId);
        assertEquals("Parkplatz, 1 Fahrzeug", ((TextView) again.findViewById(R.id.textViewParkplatzTitle)).getText().toString());
    }

    @Test
    public void carOfferWireFormatRoundTrips() throws Exception {
        for (String line : sampleLines()) {
            assertEquals(line, CarOffer.parse(line).toString());
        }
        CarOffer golf = CarOffer.parse(sampleLines().get(0));
        assertEquals("384512771 VW Volkswagen Golf 92 14990 68500 Silber true 03/2018 true false München 80339 D",
                golf.offerId + " " + golf.brand + " " + golf.manufacturer + " " + golf.modelName + " " + golf.powerKw + " "
                        + golf.price + " " + golf.mileage + " " + golf.paint + " " + golf.metallic + " " + golf.registration + " "
                        + golf.hasAirConditioning + " " + golf.hasNavigation + " " + golf.location + " " + golf.postalCode + " " + golf.country);
        assertEquals(2, golf.equipmentOptions.size());
        OfferOption phone = golf.equipmentOptions.get(1);
        assertEquals(OptionKind.STANDARD, phone.type);
        assertEquals("+49 0171 2345678", phone.toString());
        assertEquals(List.of("offer-images/golf.png"), golf.imageUrls);

        // The altered line writes the price as 14.990 and the power as x, swaps two flag fields,
        // makes the second option an extra and lists two image paths.
        CarOffer odd = CarOffer.parse(golf.toString().replace("|:|14990|:|", "|:|14.990|:|").replace("|:|92|:|", "|:|x|:|")
                .replace("|:|1|:|0|:|", "|:|0|:|1|:|").replace("0:+49:0171 2345678:", "1:AHK:12:abnehmbar").replace("golf.png|", "a.png|b.png|"));
        // 14.990 must still read as 14990, and an unreadable power must read as 0.
        assertEquals(14990, odd.price);
        assertEquals(0, odd.powerKw);
        assertFalse(odd.hasAirConditioning || odd.hasNavigation);
        OfferOption extra = odd.equipmentOptions.get(1);
        assertEquals(OptionKind.EXTRA + " AHK 12 abnehmbar", extra.type + " " + extra.label + " " + extra.code + " " + extra.detail);
        assertEquals(odd.toString(), CarOffer.parse(odd.toString()).toString());
        // Only the first image path gets the offer-images/ prefix, as the Golf's single path did.
        assertEquals(List.of("offer-images/a.png", "b.png"), odd.imageUrls);
    }

    @Test
    public void itemStoreEvictsTheOldestPastCapacityAndPersists() throws Exception {
        ItemStore parking = new ItemStore(StoreType.TYPE_PARKING, app);
        CarOffer golf = CarOffer.parse(sampleLines().get(0));
        // Ids 1 to 101 go into a store that keeps 100, so id 1, the oldest, is dropped.
        for (int i = 1; i <= 101; i++) {
            CarOffer o = CarOffer.parse(golf.toString());
            o.offerId = i;
            parking.addItem(o);
        }
        assertEquals(100, parking.items.size());
        assertEquals(2L, ((CarOffer) parking.items.get(0)).offerId);
        parking.removeItem((CarOffer) parking.items.get(99));
        // After the removal the file holds one line per remaining item, in list order.
        List<String> lines = Files.readAllLines(app.getFileStreamPath("Parkplatz.dat").toPath());
        assertEquals(99, lines.size());
        assertEquals(parking.items.get(0).toString(), lines.get(0));

        ItemStore reread = new ItemStore(StoreType.TYPE_PARKING, app);
        reread.loadFromFile();
        assertEquals(99, reread.items.size());
        assertEquals(parking.items.get(98).toString(), reread.items.get(98).toString());
        // Each store type has its own file; the results store, never written here, loads empty.
        ItemStore results = new ItemStore(StoreType.TYPE_RESULTS, app);
        results.loadFromFile();
        assertEquals(0, results.items.size());
        reread.clear();
        parking = new ItemStore(StoreType.TYPE_PARKING, app);
        parking.loadFromFile();
        assertEquals(0, parking.items.size());
    }

    @Test
    public void cleanCacheDeletesOnlyImagesOfUnlistedOffers() throws Exception {
        String[] names = {"timg384512771.jpg", "nimg384512771.jpg", "timg512093348.jpg", "nimg512093348.jpg", "timg12.jpg", "other.jpg"};
        for (String name : names) {
            new File(app.getCacheDir(), name).createNewFile();
        }
        ImageLoader loader = new ImageLoader(app);
        loader.cancelled = true;
        ArrayList<CarOffer> listed = new ArrayList<>(List.of(CarOffer.parse(sampleLines().get(0))));
        // Only the two files of 512093348, which is not in the passed list, must be deleted.
        // timg12.jpg and other.jpg stay, and cleanCache leaves the passed list empty.
        loader.cleanCache(listed);
        for (String name : names) {
            assertEquals(name, !name.contains("512093348"), new File(app.getCacheDir(), name).exists());
        }
        assertTrue(listed.isEmpty());
    }

    private boolean cached(String prefix, int count) {
        // A missing cache directory makes list return null, which counts as no match.
        String[] files = app.getCacheDir().list((dir, name) -> name.startsWith(prefix));
        return files != null && files.length == count;
    }

    private static List<String> sampleLines() throws Exception {
        List<String> lines = new ArrayList<>();
        // The path is relative to the working directory. Only lines starting with < are offer
        // lines, and they are trimmed before use.
        for (String line : Files.readAllLines(new File("stubs/offers.txt").toPath())) {
            if (line.startsWith("<")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}

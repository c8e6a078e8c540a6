/*
 * Exercises the filter tab of MainActivity and FilterItemActivity against the local filter server.
 * Filters are seeded straight into the server's per-device list through reflection before start(),
 * and after the app acts the test reads that same list and the server's event log back. The tests
 * cover the rows and summaries shown, building a filter through every picker, text field and
 * checkbox, editing a prefilled filter, and deleting checked rows, including the limit on how many
 * filters may exist. Seeded filters get ids counting from 900, and the UpdateFilter and
 * DeleteFilter events name those ids.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.DoorCount;
import com.zenranix.cardeluxemobile.Modell.offer.FilterMode;
import com.zenranix.cardeluxemobile.Modell.offer.SellerType;
import com.zenranix.cardeluxemobile.Modell.vehicle.VehicleCatalog;

import filterserver.FilterServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class FilterTabTest extends AppHost {
    /**
     * The nine number fields in the order that (i + 1) * 11 fills them, giving 11, 22 up to 99;
     * the expected CarSearch fields are asserted in this same order.
     */
    static final int[] EDITS = {R.id.editTextPreisVon, R.id.editTextPreisBis, R.id.editTextKilometerStandVon,
            R.id.editTextKilometerStandBis, R.id.editTextErstzulassungVon, R.id.editTextErstzulassungBis,
            R.id.editTextLeistungVon, R.id.editTextLeistungBis, R.id.editTextUmkreisKm};

    @Test
    public void filterTabShowsServerFiltersWithSummariesAndMarksDeactivated() throws Exception {
        // As an example, the first filter has minPrice 1000, maxPrice 5000, minRegistration 2010
        // and maxYear 90000, and is expected to read "EUR 1000 - 5000,  EZ ab 2010,  KM bis
        // 90000". A missing lower bound turns into "bis", a missing upper bound into "ab", and a
        // filter with no values reads "Beliebig". The sixth filter is expected to carry the "(!)"
        // mark.
        seed(search("Mein Filter", "", 1000, 5000, 2010, 0, 0, 90000), search("", "Audi", 2000, 0, 0, 0, 1000, 5000),
                search("", "BMW", 0, 8000, 2005, 2012, 0, 0), search("", "Opel", 0, 0, 0, 2015, 50000, 0),
                search("", "Ford", 0, 0, 0, 0, 0, 0), search("", "Skoda", 0, 0, 2000, 0, 0, 0));
        MainActivity main = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.StringFilterWurdenDeaktiviert), lastMessage());
        String[] rows = {"Mein Filter", "EUR 1000 - 5000,  EZ ab 2010,  KM bis 90000", "Audi A4, A6", "EUR ab 2000,  KM 1000 - 5000",
                "PKW BMW", "EUR bis 8000,  EZ 2005 - 2012", "Opel A4, A6", "EZ bis 2015,  KM ab 50000",
                "Ford A4, A6", "Beliebig", "(!) Skoda A4, A6", "EZ ab 2000"};
        // rows holds a title and a summary per filter, so row i checks entries 2i and 2i+1; titles
        // are compared only by their start.
        assertEquals(6, main.filterTable.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(rowText(main, i, R.id.textViewFilterBezeichnung).startsWith(rows[2 * i]));
            assertEquals(rows[2 * i + 1], rowText(main, i, R.id.textViewFilterAngaben));
        }
        // The info text is hidden while filters exist; the next test shows it visible while the
        // list is empty.
        assertEquals(View.GONE, main.findViewById(R.id.textViewSuchFilterInfo).getVisibility());
    }

    @Test
    public void newFilterThroughEveryPickerFieldAndCheckboxIsAddedOnServer() throws Exception {
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewSuchFilterInfo).getVisibility());
        // With touch mode on, the assertion that follows checks that the name field can still take
        // focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        FilterItemActivity a = open(main.findViewById(R.id.buttonAddFilterItem));
        EditText name = a.findViewById(R.id.editTextFiltername);
        assertTrue(name.requestFocus() && name.hasFocus());
        VehicleCatalog c = MainActivity.catalog;
        // Clearing the vehicle type makes saving stop at the first check. Each later choose fills
        // the next required field, so the save message moves on from vehicle to manufacturer to
        // model.
        a.filter.vehicleType = "";
        assertEquals(a.getString(R.string.StringFehlerFahrzeugNichtAngegeben), saveMessage(a));
        List<String> vehicles = new ArrayList<>();
        c.categories.forEach(v -> vehicles.add(v.name));
        choose(a, R.id.tableRowFahrzeug, vehicles, 0);
        assertEquals(a.getString(R.string.StringFehlerHerstellerNichtAngegeben), saveMessage(a));
        choose(a, R.id.tableRowHersteller, c.manufacturers.get(0).lines, 0);
        assertEquals(a.getString(R.string.StringFehlerModellNichtAngegeben), saveMessage(a));
        choose(a, R.id.tableRowModell, c.models.get(0).brands.get(0).lines, 1);
        choose(a, R.id.tableRowKategorie, c.categories.get(0).lines, 3);
        choose(a, R.id.tableRowKraftstoff, c.fuelTypes, 2);
        choose(a, R.id.tableRowFarbe, c.colors, 1);
        // A null item list skips checking the picker's entries against the catalog.
        choose(a, R.id.tableRowTueren, null, 2);
        choose(a, R.id.tableRowUnfallfahrzeuge, null, 1);
        choose(a, R.id.tableRowAktualisierte, null, 2);
        choose(a, R.id.tableRowAnbieter, null, 2);
        List<String> countries = new ArrayList<>();
        c.countries.forEach(v -> countries.add(v.name));
        choose(a, R.id.tableRowLand, countries, 2);
        // Index 2 of the country list is expected to read Österreich, and the stored city then
        // holds "A".
        assertEquals("Österreich", a.countryView.getText().toString());
        name.setText("Mein Audi");
        ((EditText) a.findViewById(R.id.editTextUmkreisPlz)).setText("80331");
        // Together with the model picked from the list, the stored bodyTypes are expected to be
        // [A4, TT].
        a.manualModelEdit.setText("TT; a4");
        for (int i = 0; i < EDITS.length; i++) {
            ((EditText) a.findViewById(EDITS[i])).setText("" + (i + 1) * 11);
        }
        // Clicks every CheckBox that shares a parent with mwstCheckBox; after each click the
        // filter must have one more true boolean field, 19 in all.
        ViewGroup box = (ViewGroup) a.mwstCheckBox.getParent();
        int boxes = 0;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof CheckBox) {
                box.getChildAt(i).performClick();
                a.onSingleChoiceSelected(-1, 0, null); // refreshFields
                assertTrue(((CheckBox) box.getChildAt(i)).isChecked());
                assertEquals(++boxes, flags(a.filter));
            }
        }
        assertEquals(19, boxes);
        // serverFilters() returns the server's live list, so adding to it or clearing it changes
        // what the server holds.
        List<String> stored = serverFilters();
        for (int i = 0; i < 5; i++) {
            stored.add(new CarSearch().toString()); // the server is full: it answers err
        }
        // The first save fails with the transfer error; after clear() the second save goes
        // through, the activity finishes and the tab shows one row.
        assertEquals(a.getString(R.string.StringFehlerBeimUbertragen), saveMessage(a));
        stored.clear();
        saveMessage(a);
        waitFor(() -> a.isFinishing() && main.filterTable.getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.textViewSuchFilterInfo).getVisibility());
        // The server stores exactly the activity's filter line.
        assertEquals(a.filter.toString(), stored.get(0));
        CarSearch s = CarSearch.parse(stored.get(0));
        assertEquals(Arrays.asList("Mein Audi", "PKW", "Audi", "[A4, TT]", "[Kombi]", "Diesel", "[Blau]", "A", "80331"),
                Arrays.asList(s.query, s.vehicleType, s.modelFilter, "" + s.bodyTypes, "" + s.brands, s.region, "" + s.features, s.city, s.location));
        assertEquals(Arrays.asList(11, 22, 33, 44, 55, 66, 77, 88, 99), Arrays.asList(s.minPrice, s.maxPrice, s.minYear, s.maxYear,
                s.minRegistration, s.maxRegistration, s.minPower, s.maxPower, s.radiusKm));
        // The doors, accident, updated and provider pickers land in doorCount, financeFilter,
        // warrantyFilter and sellerType, in that order.
        assertEquals(Arrays.asList(DoorCount.Tueren_4_5, FilterMode.nichtAnzeigen, FilterMode.nurAnzeigen, SellerType.haendler),
                Arrays.asList(s.doorCount, s.financeFilter, s.warrantyFilter, s.sellerType));
        assertEquals(19, flags(s));
    }

    @Test
    public void filterRowOpensPrefilledAndSaveUpdatesItOnServer() throws Exception {
        CarSearch f = search("Alt", "Audi", 11, 22, 55, 66, 33, 44);
        f.bodyTypes = Arrays.asList("A4", "Z9");
        f.minPower = 77; f.maxPower = 88; f.radiusKm = 99; f.location = "80331"; f.city = "CH"; f.withMwst = true;
        seed(f);
        MainActivity main = start();
        FilterItemActivity a = open(main.filterTable.getChildAt(0));
        // The prefilled screen splits bodyTypes: A4 appears in the model picker's text, and Z9
        // appears in the manual model field as "Z9; ". City CH shows as the country Schweiz.
        assertEquals("Alt|Audi|A4, |Z9; |80331|Schweiz", String.join("|", a.filterNameEdit.getText(), a.manufacturerView.getText(),
                a.modelView.getText(), a.manualModelEdit.getText(), a.radiusZipEdit.getText(), a.countryView.getText()));
        for (int i = 0; i < EDITS.length; i++) {
            assertEquals("" + (i + 1) * 11, ((EditText) a.findViewById(EDITS[i])).getText().toString());
        }
        assertTrue(a.mwstCheckBox.isChecked());
        a.priceToEdit.setText("3000");
        saveMessage(a);
        // Waits until the row's summary shows the new maximum, then expects the server to have
        // logged an update of 900, the seeded filter's id.
        waitFor(() -> a.isFinishing() && rowText(main, 0, R.id.textViewFilterAngaben).startsWith("EUR 11 - 3000"));
        assertTrue(server.events().contains("UpdateFilter 900 for " + owner()));
        CarSearch s = CarSearch.parse(serverFilters().get(0));
        // Z9 survives the round trip unchanged, and only maxPrice differs.
        assertEquals(Arrays.asList("A4", "Z9"), s.bodyTypes);
        assertEquals(3000, s.maxPrice);
    }

    @Test
    public void deleteCheckedFiltersOneAfterAnotherAndFreeSlots() throws Exception {
        // Five seeded filters reach the device's limit, so the add button shows the limit alert
        // and starts no activity.
        seed(search("A", "", 0, 0, 0, 0, 0, 0), search("B", "", 0, 0, 0, 0, 0, 0), search("C", "", 0, 0, 0, 0, 0, 0),
                search("D", "", 0, 0, 0, 0, 0, 0), search("E", "", 0, 0, 0, 0, 0, 0));
        MainActivity main = start();
        View add = main.findViewById(R.id.buttonAddFilterItem);
        add.performClick();
        assertEquals(main.getString(R.string.StringFilterAnzahlErreicht), lastMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Deleting with nothing checked shows a message at once, without asking for confirmation.
        assertEquals("Sie haben keine Suchfilter zum l\u00f6schen markiert.", delete(main, false));
        check(main, 0);
        check(main, 2);
        // Rows 0 and 2 (A and C, ids 900 and 902) are deleted one after another, leaving B, D and
        // E.
        delete(main, true);
        assertEquals(Arrays.asList("DeleteFilter 900 for " + owner(), "DeleteFilter 902 for " + owner()), deletes());
        assertEquals(Arrays.asList("B", "D", "E"), queries(main));
        // Removing the server's first line, B, before deleting the checked row 0, which is also B,
        // makes that delete fail, and the rows stay as they were.
        serverFilters().remove(0);
        check(main, 0);
        assertEquals("Fehler beim L\u00f6schen, versuchen Sie es erneut.", delete(main, true));
        assertEquals(Arrays.asList("B", "D", "E"), queries(main));
        // With three filters left there are free slots again, so add now opens FilterItemActivity.
        add.performClick();
        assertEquals(FilterItemActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String delete(MainActivity main, boolean confirm) {
        main.findViewById(R.id.buttonFilterItemDelete).performClick();
        // Without confirm, the message shown directly is returned; with confirm, the question is
        // checked, yes is pressed, and the helper waits until the progress dialog is gone.
        if (confirm) {
            assertEquals("M\u00f6chten Sie die ausgew\u00e4lten Suchfilter l\u00f6schen?", lastMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> main.progressDialog == null);
        }
        return lastMessage();
    }

    private static void check(MainActivity main, int row) {
        ((CheckBox) main.filterTable.getChildAt(row).findViewById(R.id.checkBoxSelectionToDelete)).setChecked(true);
    }

    private static List<String> queries(MainActivity main) {
        List<String> q = new ArrayList<>();
        for (int i = 0; i < main.filterTable.getChildCount(); i++) {
            q.add(rowText(main, i, R.id.textViewFilterBezeichnung));
        }
        return q;
    }

    private List<String> deletes() {
        List<String> d = new ArrayList<>();
        server.events().forEach(e -> { if (e.startsWith("DeleteFilter") && e.endsWith(owner())) d.add(e); });
        return d;
    }

    private FilterItemActivity open(View v) {
        v.performClick();
        FilterItemActivity a = next(FilterItemActivity.class);
        shadowOf(a).setCurrentFocus(a.vehicleView);
        return a;
    }

    /** Opens the row's picker, checks its items when given, and taps the item (ticks it and OK for lists). */
    private static void choose(FilterItemActivity a, int row, List<?> items, int index) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a ChoiceDialogFragment shown under the empty tag.
        ChoiceDialogFragment f = (ChoiceDialogFragment) a.getFragmentManager().findFragmentByTag("");
        if (items != null) {
            assertEquals(items, Arrays.asList(f.items));
        }
        AlertDialog d = (AlertDialog) f.getDialog();
        shadowOf(d).clickOnItem(index);
        // In a single-choice list the click alone chooses; a multi-choice list also needs its OK
        // button.
        if (f.multiChoice) {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String saveMessage(FilterItemActivity a) {
        // The dialog record is reset first, so lastMessage can only return an alert raised by this
        // save.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.buttonSave).performClick();
        // Also accepts a null progress dialog, for saves that finish before one is shown.
        waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
        return lastMessage();
    }

    private static String rowText(MainActivity main, int row, int id) {
        return ((TextView) main.filterTable.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int flags(CarSearch s) throws Exception {
        int n = 0;
        for (Field f : CarSearch.class.getFields()) {
            // Counts the public boolean fields that are true.
            n += f.getType() == boolean.class && f.getBoolean(s) ? 1 : 0;
        }
        return n;
    }

    /** A filter with price, EZ and KM ranges; makers of more than 3 letters get the models A4, A6. */
    private static CarSearch search(String query, String maker, int... r) {
        CarSearch s = new CarSearch();
        s.query = query;
        s.modelFilter = maker;
        s.bodyTypes = maker.length() > 3 ? Arrays.asList("A4", "A6") : new ArrayList<>();
        // r gives minPrice, maxPrice, minRegistration, maxRegistration, minYear and maxYear in
        // that order, and all six values must be passed.
        s.minPrice = r[0]; s.maxPrice = r[1]; s.minRegistration = r[2]; s.maxRegistration = r[3]; s.minYear = r[4]; s.maxYear = r[5];
        return s;
    }

    private String owner() {
        // Matches the server's event suffix: "device:" followed by the ANDROID_ID that AppHost
        // sets for each test.
        return "device:" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The stand-in's own list of this device's filter lines. */
    @SuppressWarnings("unchecked")
    private List<String> serverFilters() throws Exception {
        Method m = FilterServer.class.getDeclaredMethod("filtersOf", String.class);
        m.setAccessible(true);
        return (List<String>) m.invoke(server, owner());
    }

    private void seed(CarSearch... filters) throws Exception {
        for (CarSearch f : filters) {
            // Ids follow the list's size, so the first seeded filter gets 900 and the third gets
            // 902; each call to serverFilters() reads the same live list.
            f.searchId = 900 + serverFilters().size();
            serverFilters().add(f.toString());
        }
    }
}

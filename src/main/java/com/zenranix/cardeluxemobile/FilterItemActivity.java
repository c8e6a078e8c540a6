/*
 * Edits one car search (a CarSearch) on a single form and sends it to the server. onCreate binds
 * the views, takes over any search left in the static pendingFilter as the instance field filter,
 * and paints the form through refreshFields. After that, text watchers, checkbox clicks and picker
 * callbacks write changes back into filter, and each picker callback repaints the form. Pickers
 * are ChoiceDialogFragment instances tagged with a PickerId constant minus one, and that tag
 * routes their result in onSingleChoiceSelected or onMultiChoiceSelected. Saving merges manually
 * typed models, checks required fields on the private plan, registers with MainActivity.session,
 * and starts an add or update task on a new thread.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.offer.AddFilterTask;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.DoorCount;
import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;
import com.zenranix.cardeluxemobile.Modell.offer.FilterMode;
import com.zenranix.cardeluxemobile.Modell.offer.SellerType;
import com.zenranix.cardeluxemobile.Modell.offer.SessionListener;
import com.zenranix.cardeluxemobile.Modell.offer.SubscriptionLevel;
import com.zenranix.cardeluxemobile.Modell.offer.UpdateFilterTask;
import com.zenranix.cardeluxemobile.Modell.vehicle.VehicleCategory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FilterItemActivity extends Activity implements SessionListener, ResultListener {
    /**
     * Static hand-off slot that a caller fills before this screen is created. onCreate copies it
     * into filter and sets it back to null, so a later launch with nothing pending starts from a
     * fresh CarSearch.
     */
    public static CarSearch pendingFilter = null;

    /**
     * Created only in buttonSaveClick. dismissAndFinish and dismissProgress dereference it, so
     * they may run only after a save has started.
     */
    ProgressDialog progressDialog;

    TextView vehicleView;
    EditText filterNameEdit;
    TextView categoryView;
    TextView manufacturerView;
    TextView modelView;
    EditText manualModelEdit;
    EditText priceFromEdit;
    EditText priceToEdit;
    EditText mileageFromEdit;
    EditText mileageToEdit;
    EditText firstRegistrationFromEdit;
    EditText firstRegistrationToEdit;
    EditText powerFromEdit;
    EditText powerToEdit;
    TextView fuelView;
    TextView colorView;
    TextView doorsView;
    TextView accidentView;
    TextView updatedView;
    TextView providerView;
    TextView countryView;
    EditText radiusZipEdit;
    EditText radiusKmEdit;
    CheckBox absCheckBox;
    CheckBox allWheelDriveCheckBox;
    CheckBox towHitchCheckBox;
    CheckBox automaticGearboxCheckBox;
    CheckBox disabledAccessCheckBox;
    CheckBox electricWindowsCheckBox;
    CheckBox electricImmobilizerCheckBox;
    CheckBox youngUsedCarCheckBox;
    CheckBox airConditioningCheckBox;
    CheckBox leatherInteriorCheckBox;
    CheckBox alloyWheelsCheckBox;
    CheckBox navigationCheckBox;
    CheckBox newCarCheckBox;
    CheckBox classicCarCheckBox;
    CheckBox sunroofCheckBox;
    CheckBox stabilityControlCheckBox;
    CheckBox seatHeatingCheckBox;
    CheckBox centralLockingCheckBox;
    CheckBox mwstCheckBox;

    /**
     * Working copy that every handler on this screen mutates and that buttonSaveClick submits.
     * Without a pending search it stays the default CarSearch.
     */
    public CarSearch filter = new CarSearch();

    // Shallow copy: every declared field is copied into a fresh instance.
    private static Object cloneByReflection(Object source) {
        try {
            // newInstance needs an accessible no-argument constructor. That failure, or any
            // failure while copying, is caught below and makes the method return null.
            Object clone = source.getClass().newInstance();
            // getDeclaredFields covers only fields declared on the runtime class itself, not
            // inherited ones. Reference fields such as the lists are shared with the source rather
            // than duplicated.
            for (Field field : source.getClass().getDeclaredFields()) {
                // setAccessible lets the loop read and write private and protected fields as well.
                field.setAccessible(true);
                Object value = field.get(source);
                field.set(clone, value);
            }
            return clone;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dismisses the dialog before finishing so it is not left attached to a closing window. It
     * relies on progressDialog having been set by a save.
     */
    static void dismissAndFinish(FilterItemActivity activity) {
        activity.progressDialog.dismiss();
        activity.finish();
    }

    /**
     * Builds a mask parallel to items, true where an item equals any entry of selected ignoring
     * case. For example, items [Red, Blue] with selected [blue] give [false, true], and an empty
     * selected list gives all false. Entries of both lists are cast to String.
     */
    private static boolean[] matchCheckedItems(ArrayList items, List selected) {
        boolean found;
        boolean[] mask = new boolean[items.size()];
        int index = 0;
        for (Object item : items) {
            found = false;
            for (String candidate : (List<String>) selected) {
                if (((String) item).toLowerCase().equals(candidate.toLowerCase())) {
                    found = true;
                    break;
                }
            }
            // Both branches are written explicitly, although a new boolean array already starts
            // out all false.
            if (found) {
                mask[index] = true;
            } else
                mask[index] = false;
            index++;
        }
        return mask;
    }

    /**
     * Shows a one-button alert with the given text. FilterDismissListener receives the button
     * press.
     */
    final void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                "OK", new FilterDismissListener(this));
        dialog.show();
    }

    // Only the first matching vehicle and the first matching manufacturer are consulted.
    private boolean isModelInManufacturer(String model) {
        for (VehicleCategory vehicle : MainActivity.catalog.models) {
            if (!vehicle.name.equals(filter.vehicleType))
                continue;

            for (VehicleCategory brand : vehicle.brands) {
                if (!brand.name.equals(filter.modelFilter))
                    continue;
                for (String modelName : brand.lines) {
                    if (modelName.toLowerCase().equals(model.toLowerCase()))
                        return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Looks up a display name by exact, case-sensitive code match. When no code matches, the
     * method returns an empty string, so countryView then shows blank text rather than the "any"
     * label.
     */
    private static String findCountryNameByCode(String code) {
        for (VehicleCategory country : MainActivity.catalog.countries) {
            if (country.code.equals(code))
                return country.name;
        }
        return "";
    }

    /**
     * Closes the progress dialog but keeps the screen open, so the user can retry the save.
     */
    static void dismissProgress(FilterItemActivity activity) {
        activity.progressDialog.dismiss();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric and out-of-range
     * text, and all of these yield 0. Zero is also the value refreshFields shows as an empty
     * field.
     */
    static int parseIntOrZero(String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException ex) {
        }
        return value;
    }

    /**
     * Repaints the form from filter. onCreate calls it, and so does every picker callback. List
     * values are joined with a trailing separator, so brands [Audi, BMW] show as "Audi, BMW, ". An
     * empty list shows the StringBeliebig label.
     */
    private void refreshFields() {
        vehicleView.setText(filter.vehicleType);
        filterNameEdit.setText(filter.query);
        String categories = "";
        for (String brand : filter.brands) {
            categories += brand + ", ";
        }
        if (categories.equals(""))
            categoryView.setText(R.string.StringBeliebig);
        else
            categoryView.setText(categories);
        if (filter.modelFilter.equals(""))
            manufacturerView.setText(R.string.StringBeliebig);
        else
            manufacturerView.setText(filter.modelFilter);
        String selectedModels = "";
        for (String body : filter.bodyTypes) {
            selectedModels += body + ", ";
        }
        if (selectedModels.equals(""))
            modelView.setText(R.string.StringBeliebig);
        else
            modelView.setText(selectedModels);
        // A bound of zero or below is shown as an empty field. Calling setText on these fields
        // also notifies the text watchers attached in onCreate.
        if (filter.minPrice > 0)
            priceFromEdit.setText(String.valueOf(filter.minPrice));
        else
            priceFromEdit.setText("");
        if (filter.maxPrice > 0)
            priceToEdit.setText(String.valueOf(filter.maxPrice));
        else
            priceToEdit.setText("");
        // The mileage fields are filled from filter.minYear and filter.maxYear.
        if (filter.minYear > 0)
            mileageFromEdit.setText(String.valueOf(filter.minYear));
        else
            mileageFromEdit.setText("");
        if (filter.maxYear > 0)
            mileageToEdit.setText(String.valueOf(filter.maxYear));
        else
            mileageToEdit.setText("");
        if (filter.minRegistration > 0)
            firstRegistrationFromEdit.setText(String.valueOf(filter.minRegistration));
        else
            firstRegistrationFromEdit.setText("");
        if (filter.maxRegistration > 0)
            firstRegistrationToEdit.setText(String.valueOf(filter.maxRegistration));
        else
            firstRegistrationToEdit.setText("");
        if (filter.minPower > 0)
            powerFromEdit.setText(String.valueOf(filter.minPower));
        else
            powerFromEdit.setText("");
        if (filter.maxPower > 0)
            powerToEdit.setText(String.valueOf(filter.maxPower));
        else
            powerToEdit.setText("");
        // fuelView displays filter.region, which the fuel picker sets. An empty region means no
        // fuel was chosen.
        if (filter.region.equals(""))
            fuelView.setText(R.string.StringBeliebig);
        else
            fuelView.setText(filter.region);
        String colorList = "";
        for (String color : filter.features) {
            colorList += color + ", ";
        }
        if (colorList.equals(""))
            colorView.setText(R.string.StringBeliebig);
        else
            colorView.setText(colorList);
        // If doorCount matches none of the four constants, for example when it is null, doorsView
        // keeps whatever text it had before.
        if (filter.doorCount == DoorCount.Beliebig)
            doorsView.setText(R.string.StringBeliebig);
        else if (filter.doorCount == DoorCount.Tueren_2_3)
            doorsView.setText(R.string.StringTueren_2_3);
        else if (filter.doorCount == DoorCount.Tueren_4_5)
            doorsView.setText(R.string.StringTueren_4_5);
        else if (filter.doorCount == DoorCount.Tueren_6_7)
            doorsView.setText(R.string.StringTueren_6_7);
        if (filter.financeFilter == FilterMode.beliebig)
            accidentView.setText(R.string.StringBeliebig);
        else if (filter.financeFilter == FilterMode.nichtAnzeigen)
            accidentView.setText(R.string.StringNichtAnzeigen);
        else if (filter.financeFilter == FilterMode.nurAnzeigen)
            accidentView.setText(R.string.StringNurAnzeigen);
        if (filter.warrantyFilter == FilterMode.beliebig)
            updatedView.setText(R.string.StringBeliebig);
        else if (filter.warrantyFilter == FilterMode.nichtAnzeigen)
            updatedView.setText(R.string.StringNichtAnzeigen);
        else if (filter.warrantyFilter == FilterMode.nurAnzeigen)
            updatedView.setText(R.string.StringNurAnzeigen);
        if (filter.sellerType == SellerType.beliebig)
            providerView.setText(R.string.StringBeliebig);
        else if (filter.sellerType == SellerType.privat)
            providerView.setText(R.string.StringPrivat);
        else if (filter.sellerType == SellerType.haendler)
            providerView.setText(R.string.StringHaendler);
        // filter.city holds a country code from the catalog, so it is turned back into a display
        // name for the view.
        if (filter.city.equals(""))
            countryView.setText(R.string.StringBeliebig);
        else
            countryView.setText(findCountryNameByCode(filter.city));

        // Each box is set from the same filter flag that checkBoxClick writes for that box id. The
        // two methods must be changed together or a box will show a different flag than it edits.
        absCheckBox.setChecked(filter.withAirbag);
        allWheelDriveCheckBox.setChecked(filter.withAbs);
        towHitchCheckBox.setChecked(filter.withEsp);
        automaticGearboxCheckBox.setChecked(filter.withSunroof);
        disabledAccessCheckBox.setChecked(filter.withLeather);
        electricWindowsCheckBox.setChecked(filter.withAlloyWheels);
        electricImmobilizerCheckBox.setChecked(filter.withNavigation);
        youngUsedCarCheckBox.setChecked(filter.withClimateControl);
        airConditioningCheckBox.setChecked(filter.withTowBar);
        leatherInteriorCheckBox.setChecked(filter.withParkingSensors);
        alloyWheelsCheckBox.setChecked(filter.withCruiseControl);
        navigationCheckBox.setChecked(filter.withSeatHeating);
        newCarCheckBox.setChecked(filter.withXenon);
        classicCarCheckBox.setChecked(filter.withFourWheelDrive);
        sunroofCheckBox.setChecked(filter.withBluetooth);
        stabilityControlCheckBox.setChecked(filter.withServiceBook);
        seatHeatingCheckBox.setChecked(filter.withTaxi);
        centralLockingCheckBox.setChecked(filter.withHandicap);
        mwstCheckBox.setChecked(filter.withMwst);
        // These two fields are written only when there is a value, so an empty radius or a
        // location of one character leaves the previous text in place. filter.location must not be
        // null for length() to work.
        if (filter.radiusKm > 0)
            radiusKmEdit.setText(String.valueOf(filter.radiusKm));
        if (filter.location.length() > 1)
            radiusZipEdit.setText(filter.location);
    }

    /**
     * Offers the lines of the catalog.categories entry whose name equals the chosen vehicle type,
     * as a multi-choice list pre-checked from filter.brands. If no vehicle type matches, the
     * dialog opens with no items.
     */
    private void showCategoryPicker() {
        ArrayList models = new ArrayList();
        for (VehicleCategory maker : MainActivity.catalog.categories) {
            if (!maker.name.equals(filter.vehicleType))
                continue;

            for (Object model : maker.lines) {
                models.add(model);
            }
            break;
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        // toArray into a CharSequence array requires every catalog line to be a CharSequence;
        // otherwise it throws ArrayStoreException.
        picker.items = (CharSequence[]) models.toArray(new CharSequence[models.size()]);
        picker.checked = matchCheckedItems(models, filter.brands);
        picker.multiChoice = true;
        picker.addListener(this);
        // selectedIndex carries the picker's identity back to this activity. The callbacks compare
        // it with the same PickerId constant minus one, so both sides must use the same
        // expression.
        picker.selectedIndex = PickerId.CATEGORY - 1;
        picker.show(getFragmentManager(), "");
    }

    /**
     * Single-choice list with nothing preselected. The pick lands in filter.modelFilter, which the
     * model picker and isModelInManufacturer use to find their lines.
     */
    private void showManufacturerPicker() {
        ArrayList manufacturers = new ArrayList();
        for (VehicleCategory maker : MainActivity.catalog.manufacturers) {
            if (!maker.name.equals(filter.vehicleType))
                continue;

            for (Object manufacturer : maker.lines) {
                manufacturers.add(manufacturer);
            }
            break;
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        picker.items = (CharSequence[]) manufacturers.toArray(new CharSequence[manufacturers.size()]);
        picker.addListener(this);
        picker.selectedIndex = PickerId.MANUFACTURER - 1;
        picker.show(getFragmentManager(), "");
    }

    /**
     * Offers the lines of the brand named by filter.modelFilter inside the entry for the current
     * vehicle type. If either lookup fails, the list is empty, so a manufacturer has to be chosen
     * before models are offered.
     */
    private void showModelPicker() {
        ArrayList models = new ArrayList();
        for (VehicleCategory maker : MainActivity.catalog.models) {
            if (!maker.name.equals(filter.vehicleType))
                continue;

            for (VehicleCategory model : maker.brands) {
                if (!model.name.equals(filter.modelFilter))
                    continue;

                for (Object body : model.lines) {
                    models.add(body);
                }
                break;
            }
            break;
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        picker.items = (CharSequence[]) models.toArray(new CharSequence[models.size()]);
        picker.multiChoice = true;
        picker.checked = matchCheckedItems(models, filter.bodyTypes);
        picker.addListener(this);
        picker.selectedIndex = PickerId.MODEL - 1;
        picker.show(getFragmentManager(), "");
    }

    /**
     * Lists every catalog fuel type in a single-choice dialog. The callback treats position 0 as
     * "any" and clears filter.region for it.
     */
    private void showFuelPicker() {
        ArrayList fuels = new ArrayList();
        for (Object fuel : MainActivity.catalog.fuelTypes) {
            fuels.add(fuel);
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        picker.items = (CharSequence[]) fuels.toArray(new CharSequence[fuels.size()]);
        picker.addListener(this);
        picker.selectedIndex = PickerId.FUEL - 1;
        picker.show(getFragmentManager(), "");
    }

    /**
     * Multi-choice list of all catalog colors, pre-checked from filter.features, where the chosen
     * colors are stored.
     */
    private void showColorPicker() {
        ArrayList colors = new ArrayList();
        for (Object color : MainActivity.catalog.colors) {
            colors.add(color);
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        picker.items = (CharSequence[]) colors.toArray(new CharSequence[colors.size()]);
        picker.checked = matchCheckedItems(colors, filter.features);
        picker.addListener(this);
        picker.selectedIndex = PickerId.COLOR - 1;
        picker.multiChoice = true;
        picker.show(getFragmentManager(), "");
    }

    /**
     * Shows country names, while the filter stores codes. The callback maps the chosen name back
     * to its code and treats position 0 as "any".
     */
    private void showCountryPicker() {
        ArrayList countries = new ArrayList();
        for (VehicleCategory country : MainActivity.catalog.countries) {
            countries.add(country.name);
        }
        ChoiceDialogFragment picker = new ChoiceDialogFragment();
        picker.items = (CharSequence[]) countries.toArray(new CharSequence[countries.size()]);
        picker.addListener(this);
        picker.selectedIndex = PickerId.COUNTRY - 1;
        picker.show(getFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById below, or the lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filteritem);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The three Begrenzung hints stay visible only on the private plan. That is the same plan
        // for which buttonSaveClick requires vehicle, manufacturer and model.
        if (MainActivity.session.plan != SubscriptionLevel.privat) {
            ((TextView) findViewById(R.id.textViewBegrenzungFahrzeug)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textViewBegrenzungHersteller)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textViewBegrenzungModell)).setVisibility(View.GONE);
        }
        vehicleView = (TextView)findViewById(R.id.textViewFahrzeug);
        filterNameEdit = (EditText)findViewById(R.id.editTextFiltername);
        // The watchers and the focus listener receive this activity so they can write typed values
        // into filter.
        filterNameEdit.addTextChangedListener(new FilterNameWatcher(this));
        filterNameEdit.setOnFocusChangeListener(new FilterFocusListener(this));
        categoryView = (TextView)findViewById(R.id.textViewKategorie);
        manufacturerView = (TextView)findViewById(R.id.textViewHersteller);
        modelView = (TextView)findViewById(R.id.textViewModell);
        manualModelEdit = (EditText)findViewById(R.id.editTextModellManuell);
        priceFromEdit = (EditText)findViewById(R.id.editTextPreisVon);
        priceFromEdit.addTextChangedListener(new FilterPriceFromWatcher(this));
        priceToEdit = (EditText)findViewById(R.id.editTextPreisBis);
        priceToEdit.addTextChangedListener(new FilterPriceToWatcher(this));
        mileageFromEdit = (EditText)findViewById(R.id.editTextKilometerStandVon);
        mileageFromEdit.addTextChangedListener(new FilterMileageFromWatcher(this));
        mileageToEdit = (EditText)findViewById(R.id.editTextKilometerStandBis);
        mileageToEdit.addTextChangedListener(new FilterMileageToWatcher(this));
        firstRegistrationFromEdit = (EditText)findViewById(R.id.editTextErstzulassungVon);
        firstRegistrationFromEdit.addTextChangedListener(new FilterRegistrationFromWatcher(this));
        firstRegistrationToEdit = (EditText)findViewById(R.id.editTextErstzulassungBis);
        firstRegistrationToEdit.addTextChangedListener(new FilterRegistrationToWatcher(this));
        powerFromEdit = (EditText)findViewById(R.id.editTextLeistungVon);
        powerFromEdit.addTextChangedListener(new FilterPowerFromWatcher(this));
        powerToEdit = (EditText)findViewById(R.id.editTextLeistungBis);
        powerToEdit.addTextChangedListener(new FilterPowerToWatcher(this));
        fuelView = (TextView)findViewById(R.id.textViewKraffstoff);
        colorView = (TextView)findViewById(R.id.textViewFarbe);
        doorsView = (TextView)findViewById(R.id.textViewTueren);
        accidentView = (TextView)findViewById(R.id.textViewUnfall);
        updatedView = (TextView)findViewById(R.id.textViewAktualisierte);
        providerView = (TextView)findViewById(R.id.textViewAnbieter);
        countryView = (TextView)findViewById(R.id.textViewLand);
        radiusZipEdit = (EditText)findViewById(R.id.editTextUmkreisPlz);
        radiusZipEdit.addTextChangedListener(new FilterZipWatcher(this));
        radiusKmEdit = (EditText)findViewById(R.id.editTextUmkreisKm);
        radiusKmEdit.addTextChangedListener(new FilterRadiusWatcher(this));
        absCheckBox = (CheckBox)findViewById(R.id.checkBoxAbs);
        allWheelDriveCheckBox = (CheckBox)findViewById(R.id.checkBoxAllradantrieb);
        towHitchCheckBox = (CheckBox)findViewById(R.id.checkBoxAnhaengerkupplung);
        automaticGearboxCheckBox = (CheckBox)findViewById(R.id.checkBoxAutomatikgetriebe);
        disabledAccessCheckBox = (CheckBox)findViewById(R.id.checkBoxBehindertengerecht);
        electricWindowsCheckBox = (CheckBox)findViewById(R.id.checkBoxElFensterheber);
        electricImmobilizerCheckBox = (CheckBox)findViewById(R.id.checkBoxELWegfahrsperre);
        youngUsedCarCheckBox = (CheckBox)findViewById(R.id.checkBoxJahreswagen);
        airConditioningCheckBox = (CheckBox)findViewById(R.id.checkBoxKlimaanlage);
        leatherInteriorCheckBox = (CheckBox)findViewById(R.id.checkBoxLederausstattung);
        alloyWheelsCheckBox = (CheckBox)findViewById(R.id.checkBoxLeichtmetallfelgen);
        navigationCheckBox = (CheckBox)findViewById(R.id.checkBoxNavigationsystem);
        newCarCheckBox = (CheckBox)findViewById(R.id.checkBoxNeufahrzeug);
        classicCarCheckBox = (CheckBox)findViewById(R.id.checkBoxOldtimer);
        sunroofCheckBox = (CheckBox)findViewById(R.id.checkBoxSchiebedach);
        stabilityControlCheckBox = (CheckBox)findViewById(R.id.checkBoxStabilitaetskontrolle);
        seatHeatingCheckBox = (CheckBox)findViewById(R.id.checkBoxSitzheizung);
        centralLockingCheckBox = (CheckBox)findViewById(R.id.checkBoxZentralverrigelung);
        mwstCheckBox = (CheckBox)findViewById(R.id.checkBoxMwst);
        // Works on a copy, so edits on this screen reach the search in pendingFilter only through
        // fields the two objects share, such as the lists.
        if (pendingFilter != null) {
            filter = (CarSearch)cloneByReflection(pendingFilter);

            // Models unknown to the selected manufacturer go into the manual entry field.
            List cleanedBodyTypes = new ArrayList();
            String customBodyType = "";
            // For example, bodyTypes [Golf, MyCar] with only Golf in the catalog become [Golf],
            // and the manual field reads "MyCar; ". buttonSaveClick later splits that text on ";"
            // and adds the names back.
            for (Object model : filter.bodyTypes) {
                if (isModelInManufacturer(model.toString()))
                    cleanedBodyTypes.add(model);
                else
                    customBodyType = customBodyType + model + "; ";
            }
            // A new list replaces the cloned reference, so removing models here does not change
            // the list held by pendingFilter.
            filter.bodyTypes = cleanedBodyTypes;
            manualModelEdit.setText(customBodyType);
            // Cleared after use so the next launch does not reload the same search.
            pendingFilter = null;
        }
        // Runs after the clean-up so the model row lists only catalog models. refreshFields does
        // not touch manualModelEdit, so the text set above survives.
        refreshFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared session each time this screen comes to the foreground.
        MainActivity.session.resume();
    }

    @Override
    public final void onSingleChoiceSelected(int identifier, int index, String value) {
        if (identifier == PickerId.VEHICLE - 1) {
            filter.vehicleType = value;
        } else if (identifier == PickerId.MANUFACTURER - 1) {
            filter.modelFilter = value;
        } else if (identifier == PickerId.FUEL - 1) {
            if (index == 0)
                filter.region = "";
            else
                filter.region = value;
        } else if (identifier == PickerId.DOORS - 1) {
            // Door options follow the list in rowClick: 0 any, 1 two or three doors, 2 four or
            // five, 3 six or seven. Any other index leaves doorCount unchanged.
            if (index == 0)
                filter.doorCount = DoorCount.Beliebig;
            else if (index == 1)
                filter.doorCount = DoorCount.Tueren_2_3;
            else if (index == 2)
                filter.doorCount = DoorCount.Tueren_4_5;
            else if (index == 3)
                filter.doorCount = DoorCount.Tueren_6_7;
        } else if (identifier == PickerId.ACCIDENT - 1) {
            // The accident row's choice is stored in filter.financeFilter, using the same
            // three-way order as the list in rowClick.
            if (index == 0)
                filter.financeFilter = FilterMode.beliebig;
            else if (index == 1)
                filter.financeFilter = FilterMode.nichtAnzeigen;
            else if (index == 2)
                filter.financeFilter = FilterMode.nurAnzeigen;
        } else if (identifier == PickerId.UPDATED - 1) {
            // The updated row's choice is stored in filter.warrantyFilter.
            if (index == 0)
                filter.warrantyFilter = FilterMode.beliebig;
            else if (index == 1)
                filter.warrantyFilter = FilterMode.nichtAnzeigen;
            else if (index == 2)
                filter.warrantyFilter = FilterMode.nurAnzeigen;
        } else if (identifier == PickerId.PROVIDER - 1) {
            // The provider list order is any, private, dealer, and it maps to the SellerType
            // constants in that order.
            if (index == 0)
                filter.sellerType = SellerType.beliebig;
            else if (index == 1)
                filter.sellerType = SellerType.privat;
            else if (index == 2)
                filter.sellerType = SellerType.haendler;
        } else if (identifier == PickerId.COUNTRY - 1) {
            // Position 0 keeps the code empty, meaning any country. A name with no catalog match
            // also leaves it empty.
            String countryCode = "";
            if (index != 0)
                for (VehicleCategory entry : MainActivity.catalog.countries) {
                    if (entry.name.equals(value)) {
                        countryCode = entry.code;
                        break;
                    }
                }
            filter.city = countryCode;
        }
        refreshFields();
    }

    @Override
    public final void onMultiChoiceSelected(int identifier, List selectedIndices) {
        if (identifier == PickerId.CATEGORY - 1) {
            filter.brands = selectedIndices;
        } else if (identifier == PickerId.MODEL - 1) {
            filter.bodyTypes = selectedIndices;
        } else if (identifier == PickerId.COLOR - 1) {
            filter.features = selectedIndices;
        }
        refreshFields();
    }

    /**
     * These session and result callbacks are required by the listener interfaces. This screen does
     * nothing on them.
     */
    @Override
    public final void onSessionEnd() {
    }

    @Override
    public final void onConnectFailed() {
    }

    @Override
    public final void onOfferReceived(CarOffer newListing) {
    }

    @Override
    public final void onLogin(FilterClient newFilter) {
    }

    @Override
    public final void onStatus(FilterClient newFilter, int index) {
    }

    @Override
    public final void onClosed(FilterClient removedFilter) {
    }

    @Override
    public final void onRegisterResult(FilterClient removedFilter, int index) {
    }

    @Override
    public final void onFilterDeleted(CarSearch newFilter) {
    }

    @Override
    public final void onStatusChanged(FilterClient client, int status) {
    }

    @Override
    public final void onFilterDeleteFailed() {
    }

    /**
     * Hides the soft keyboard through the focused view's window token, then opens the picker that
     * belongs to the tapped table row.
     */
    public void rowClick(View view) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        switch (view.getId()) {
            case R.id.tableRowFahrzeug:
                // Vehicle types are the names of all catalog.categories entries. The chosen name
                // becomes filter.vehicleType, which the category, manufacturer and model pickers
                // match against.
                ArrayList vehicles = new ArrayList();
                for (VehicleCategory vehicle : MainActivity.catalog.categories) {
                    vehicles.add(vehicle.name);
                }
                ChoiceDialogFragment vehiclePicker = new ChoiceDialogFragment();
                vehiclePicker.items = (CharSequence[]) vehicles.toArray(new CharSequence[vehicles.size()]);
                vehiclePicker.addListener(this);
                vehiclePicker.selectedIndex = PickerId.VEHICLE - 1;
                vehiclePicker.show(getFragmentManager(), "");
                break;

            case R.id.tableRowKategorie:
                showCategoryPicker();
                break;

            case R.id.tableRowHersteller:
                showManufacturerPicker();
                break;

            case R.id.tableRowModell:
                showModelPicker();
                break;

            case R.id.tableRowKraftstoff:
                showFuelPicker();
                break;

            case R.id.tableRowFarbe:
                showColorPicker();
                break;

            case R.id.tableRowTueren:
                // The order of this list must match the index mapping for doors in
                // onSingleChoiceSelected.
                ArrayList doors = new ArrayList();
                doors.add(getResources().getString(R.string.StringBeliebig));
                doors.add(getResources().getString(R.string.StringTueren_2_3));
                doors.add(getResources().getString(R.string.StringTueren_4_5));
                doors.add(getResources().getString(R.string.StringTueren_6_7));
                ChoiceDialogFragment doorPicker = new ChoiceDialogFragment();
                doorPicker.items = (CharSequence[]) doors.toArray(new CharSequence[doors.size()]);
                doorPicker.addListener(this);
                doorPicker.selectedIndex = PickerId.DOORS - 1;
                doorPicker.show(getFragmentManager(), "");
                break;

            case R.id.tableRowUnfallfahrzeuge:
                // Feeds filter.financeFilter. The order any, hide, only must match the index
                // mapping in onSingleChoiceSelected.
                ArrayList accidentslist = new ArrayList();
                accidentslist.add(getResources().getString(R.string.StringBeliebig));
                accidentslist.add(getResources().getString(R.string.StringNichtAnzeigen));
                accidentslist.add(getResources().getString(R.string.StringNurAnzeigen));
                ChoiceDialogFragment accidentPicker = new ChoiceDialogFragment();
                accidentPicker.items = (CharSequence[]) accidentslist.toArray(new CharSequence[accidentslist.size()]);
                accidentPicker.addListener(this);
                accidentPicker.selectedIndex = PickerId.ACCIDENT - 1;
                accidentPicker.show(getFragmentManager(), "");
                break;

            case R.id.tableRowAktualisierte:
                // Feeds filter.warrantyFilter, with the same three-way order as the accident row.
                ArrayList updates = new ArrayList();
                updates.add(getResources().getString(R.string.StringBeliebig));
                updates.add(getResources().getString(R.string.StringNichtAnzeigen));
                updates.add(getResources().getString(R.string.StringNurAnzeigen));
                ChoiceDialogFragment updatedPicker = new ChoiceDialogFragment();
                updatedPicker.items = (CharSequence[]) updates.toArray(new CharSequence[updates.size()]);
                updatedPicker.addListener(this);
                updatedPicker.selectedIndex = PickerId.UPDATED - 1;
                updatedPicker.show(getFragmentManager(), "");
                break;

            case R.id.tableRowAnbieter:
                // The order any, private, dealer is what the provider branch of
                // onSingleChoiceSelected expects.
                ArrayList providers = new ArrayList();
                providers.add(getResources().getString(R.string.StringBeliebig));
                providers.add(getResources().getString(R.string.StringPrivat));
                providers.add(getResources().getString(R.string.StringHaendler));
                ChoiceDialogFragment providerPicker = new ChoiceDialogFragment();
                providerPicker.items = (CharSequence[]) providers.toArray(new CharSequence[providers.size()]);
                providerPicker.addListener(this);
                providerPicker.selectedIndex = PickerId.PROVIDER - 1;
                providerPicker.show(getFragmentManager(), "");
                break;

            case R.id.tableRowLand:
                showCountryPicker();
                break;
        }
    }

    public void buttonSaveClick(View view) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Splits the manual field on ";", trims each part, skips blanks, and adds names not
        // already present ignoring case. For example, "Golf; polo ;" with bodyTypes [Polo] adds
        // only "Golf". The merge happens before validation, so merged names stay in filter even
        // when a check below fails.
        String[] manualEntries = manualModelEdit.getText().toString().split(";");
        boolean alreadyContained;
        for (String newModel : manualEntries) {
            if (newModel.trim().equals(""))
                continue;

            alreadyContained = false;
            for (Object existingModel : filter.bodyTypes) {
                if (existingModel.toString().trim().toLowerCase().equals(newModel.trim().toLowerCase())) {
                    alreadyContained = true;
                    break;
                }
            }
            if (!alreadyContained)
                filter.bodyTypes.add(newModel.trim());
        }
        // On the private plan, vehicle, manufacturer and at least one model are required. Manual
        // models count here because they were merged just above.
        if (MainActivity.session.plan == SubscriptionLevel.privat) {
            if (filter.vehicleType.length() == 0) {
                showErrorDialog(this.getResources().getString(R.string.StringFehlerFahrzeugNichtAngegeben));
                return;
            }
            if (filter.modelFilter.length() == 0) {
                showErrorDialog(this.getResources().getString(R.string.StringFehlerHerstellerNichtAngegeben));
                return;
            }
            if (filter.bodyTypes.size() == 0) {
                showErrorDialog(this.getResources().getString(R.string.StringFehlerModellNichtAngegeben));
                return;
            }
        }
        // Non-cancellable, so the user cannot leave the screen while the upload runs.
        progressDialog = new ProgressDialog(this, R.style.Theme_WaitDialog);
        progressDialog.setMessage(getResources().getString(R.string.StringUbertrageFilterZumServer));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Registers before the worker thread starts so an early result callback cannot be missed.
        MainActivity.session.addListener(this);
        // resultLimit is reset to 0 on every save, before the filter is handed to the session.
        filter.resultLimit = 0;
        // A searchId of -1 marks a search the server does not have yet, so it is added; any other
        // id is updated. The filter is placed on the session before Thread.start, which guarantees
        // the new thread sees the assignment.
        if (filter.searchId == -1) {
            MainActivity.session.newFilter = filter;
            (new Thread(new AddFilterTask(MainActivity.session))).start();
        } else {
            MainActivity.session.updatedFilter = filter;
            (new Thread(new UpdateFilterTask(MainActivity.session))).start();
        }
    }

    /**
     * Copies one box's state into the matching filter flag. The id-to-flag pairs mirror the
     * checkbox block in refreshFields.
     */
    public void checkBoxClick(View view) {
        CheckBox checkBox = (CheckBox)view;
        switch (view.getId()) {
            case R.id.checkBoxAbs:
                filter.withAirbag = checkBox.isChecked();
                break;

            case R.id.checkBoxAllradantrieb:
                filter.withAbs = checkBox.isChecked();
                break;

            case R.id.checkBoxAnhaengerkupplung:
                filter.withEsp = checkBox.isChecked();
                break;

            case R.id.checkBoxAutomatikgetriebe:
                filter.withSunroof = checkBox.isChecked();
                break;

            case R.id.checkBoxBehindertengerecht:
                filter.withLeather = checkBox.isChecked();
                break;

            case R.id.checkBoxElFensterheber:
                filter.withAlloyWheels = checkBox.isChecked();
                break;

            case R.id.checkBoxELWegfahrsperre:
                filter.withNavigation = checkBox.isChecked();
                break;

            case R.id.checkBoxJahreswagen:
                filter.withClimateControl = checkBox.isChecked();
                break;

            case R.id.checkBoxKlimaanlage:
                filter.withTowBar = checkBox.isChecked();
                break;

            case R.id.checkBoxLederausstattung:
                filter.withParkingSensors = checkBox.isChecked();
                break;

            case R.id.checkBoxLeichtmetallfelgen:
                filter.withCruiseControl = checkBox.isChecked();
                break;

            case R.id.checkBoxMwst:
                filter.withMwst = checkBox.isChecked();
                break;

            case R.id.checkBoxNavigationsystem:
                filter.withSeatHeating = checkBox.isChecked();
                break;

            case R.id.checkBoxNeufahrzeug:
                filter.withXenon = checkBox.isChecked();
                break;

            case R.id.checkBoxOldtimer:
                filter.withFourWheelDrive = checkBox.isChecked();
                break;

            case R.id.checkBoxSchiebedach:
                filter.withBluetooth = checkBox.isChecked();
                break;

            case R.id.checkBoxStabilitaetskontrolle:
                filter.withServiceBook = checkBox.isChecked();
                break;

            case R.id.checkBoxSitzheizung:
                filter.withTaxi = checkBox.isChecked();
                break;

            case R.id.checkBoxZentralverrigelung:
                filter.withHandicap = checkBox.isChecked();
                break;
        }
    }

    @Override
    public final void onFilterChanged() {
    }

    @Override
    public final void onReaderFailed() {
    }

    /**
     * Unregisters first so later session events no longer reach this screen. runOnUiThread runs
     * the runnable at once on the main thread, or posts it there from any other thread, because
     * dialogs and views must be touched on the main thread.
     */
    @Override
    public final void onFilterUpdated() {
        MainActivity.session.removeListener(this);
        runOnUiThread(new FilterUpdatedRunnable(this));
    }

    @Override
    public final void onFilterUpdateFailed() {
        // Same pattern as a successful update. FilterUpdateFailedRunnable handles the failure on
        // the UI thread.
        MainActivity.session.removeListener(this);
        runOnUiThread(new FilterUpdateFailedRunnable(this));
    }

    @Override
    public final void onFilterAdded() {
        // Unregisters before handing off, so an add result is handled only once.
        MainActivity.session.removeListener(this);
        runOnUiThread(new FilterAddedRunnable(this));
    }

    @Override
    public final void onFilterAddFailed() {
        // After a failed upload, the work continues on the UI thread through
        // FilterAddFailedRunnable.
        MainActivity.session.removeListener(this);
        runOnUiThread(new FilterAddFailedRunnable(this));
    }
}

/*
 * Runs the main tabbed screen, with tabs for search results, saved search filters, parked vehicles
 * and license/login, on top of a session and two item stores kept in static fields so they outlive
 * the activity. Session callbacks and store notifications reach this activity through the listener
 * interfaces it implements. Those that touch views are posted to the UI thread, where rows are
 * built or removed to mirror the stores. Filter deletion runs as a chain: one server request per
 * marked filter, each confirmation triggering the next. The startingActivity flag couples onPause
 * and onResume, so that opening one of the app's own screens keeps the session open while leaving
 * the app pauses it.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.AlertFeedback;
import com.zenranix.cardeluxemobile.Modell.ItemStore;
import com.zenranix.cardeluxemobile.Modell.ItemStoreListener;
import com.zenranix.cardeluxemobile.Modell.ImageLoadCallback;
import com.zenranix.cardeluxemobile.Modell.ImageLoader;
import com.zenranix.cardeluxemobile.Modell.DialogCloseReceiver;
import com.zenranix.cardeluxemobile.Modell.billing.BillingHelper;
import com.zenranix.cardeluxemobile.Modell.billing.PurchaseRestoreTask;
import com.zenranix.cardeluxemobile.Modell.gcm.RegistrationIntentService;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;
import com.zenranix.cardeluxemobile.Modell.offer.LoginWorker;
import com.zenranix.cardeluxemobile.Modell.offer.RegisterTask;
import com.zenranix.cardeluxemobile.Modell.offer.SessionListener;
import com.zenranix.cardeluxemobile.Modell.vehicle.VehicleCatalog;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the single registered listener for the session, both item stores, the image loader and
 * the vehicle detail screen. onCreate clears each listener list before adding this instance.
 */
public class MainActivity extends Activity implements SessionListener, ItemStoreListener, ImageLoadCallback, ItemSelectionListener, AccountDialogListener {
    /**
     * Shared with the other activities; onCreate sends the user to LogInActivity when it is still
     * null, so every other method here assumes it is set.
     */
    public static FilterClient session;
    public static VehicleCatalog catalog;
    /**
     * Results and parking stores are static, so their items survive re-creation of this activity;
     * onCreate rebuilds the rows from them.
     */
    public static ItemStore resultsList;
    public static ItemStore parkingList;
    public static BillingHelper licenseManager;
    public static boolean returningFromActivity = false;
    public static Intent pendingIntent = null;
    /**
     * Assigned only as the last step of a successful onCreate, so it stays null if the activity
     * finished early for lack of a session.
     */
    public static Context appContext = null;
    /**
     * Copied from the client on a successful login result and written to LogIn.data by
     * saveCredentials; the logout path resets both to empty strings.
     */
    public static String lastUser = "", lastPassword = "";
    /**
     * Reset to false at the start of every login result and set true only for the two success
     * cases; buttonRegistrierenClick checks it before offering license actions.
     */
    static boolean hasLicense = false;
    TabHost tabHost;
    LinearLayout resultsLayout;
    ScrollView resultsScroll;
    private TextView resultsEmptyText;
    TextView clientStatus;
    TextView parkingTitle;
    TableLayout filterTable;
    private TextView filterEmptyText;
    LinearLayout parkingLayout;
    TextView parkingEmptyText;
    Button loginButton;
    Button registerButton;
    ProgressDialog progressDialog;
    AlertFeedback feedback;
    /**
     * onCreate replaces its callback list with this activity; its cancelled flag is set on pause
     * and cleared on resume before loading restarts.
     */
    ImageLoader imageLoader = new ImageLoader(this);
    /**
     * Set just before starting one of the app's own activities, so the onPause that follows keeps
     * the session open and the next onResume only clears the flag.
     */
    boolean startingActivity = false;
    DialogCloseReceiver notifier = new DialogCloseReceiver(this);
    /**
     * Filters the user marked for deletion. They are deleted one per server request, front first,
     * and onFilterDeleted removes each confirmed entry and sends the next.
     */
    List pendingFilters = new ArrayList();
    Timer timer;
    /**
     * Suppresses repeating the not-confirmed message across several login results; onLogin(String,
     * String) resets it for each new manual login.
     */
    public boolean warnedNotConfirmed = false;

    /**
     * Builds one tab indicator from the tabs_bg layout, filling its icon and text from resource
     * ids.
     */
    private static View inflateTabView(Context context, int labelResId,
                                       int iconResId) {
        View v = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        ImageView iv = (ImageView) v.findViewById(R.id.tabsIcon);
        iv.setImageResource(iconResId);
        TextView tv = (TextView) v.findViewById(R.id.tabsText);
        tv.setText(labelResId);
        return v;
    }

    /**
     * Clears every tab's background, then marks only the current tab with white at alpha 50. It
     * has to run again after each tab switch for the highlight to follow.
     */
    public static void styleTabs(TabHost tabs) {
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }

        tabs.getTabWidget().getChildAt(tabs.getCurrentTab())
                .setBackgroundColor(Color.argb(50, 255, 255, 255));
    }

    // Starts deleting the first of the marked search filters on the server
    static void deletePendingFilters(MainActivity activity) {
        // The progress dialog stays up across the whole chain and is not cancelable; get(0)
        // requires the list to be non-empty, which the delete button checks before offering
        // confirmation.
        activity.showProgress("Synchronisiere mit Server, bitte warten...");
        session.deleteFilter((CarSearch) activity.pendingFilters.get(0));
    }

    /**
     * Maps the raw result through the lookup table to a case number. With result 3, for example,
     * the table entry at index 2 picks the branch.
     */
    static void handleLoginResult(MainActivity activity, FilterClient client, int result) {
        if (activity.progressDialog != null) {
            // Any login or sync wait dialog is closed first, so each branch below shows its
            // message without a spinner behind it.
            activity.dismissProgress();
        }
        hasLicense = false;
        // result codes start at 1
        switch (EnumSwitchMap.RESPONSE_STATUS_LOOKUP_TABLE[result - 1]) {
            // The not-confirmed message is shown only once until warnedNotConfirmed is reset, but
            // the flag is set on every pass through this case.
            case 1:
                if (!activity.warnedNotConfirmed) {
                    activity.showMessage(activity.getResources().getString(R.string.StringNichtBestaetigt));
                }
                activity.warnedNotConfirmed = true;
                break;
            case 2:
                activity.showMessage(activity.getResources().getString(R.string.StringFehlerBeimAnmelden));
                break;
            // Wrong credentials: the stored file and in-session credentials are wiped and the
            // license tab is refreshed before the message appears.
            case 3:
                activity.clearStoredLogin();
                activity.updateLoginState();
                activity.showMessage(activity.getResources().getString(R.string.StringZugangFalsch));
                break;
            // Both success cases remember and persist the credentials; this one redraws the
            // license tab from the session's plan.
            case 4:
                lastUser = client.userName;
                lastPassword = client.password;
                activity.saveCredentials();
                activity.updateLoginState();
                hasLicense = true;
                break;
            // The other success case persists credentials too, but switches the license tab to the
            // placeholder state with the login buttons hidden.
            case 5:
                lastUser = client.userName;
                lastPassword = client.password;
                activity.saveCredentials();
                activity.showLoggedOutState();
                hasLicense = true;
                break;
            default:
                break;
        }
    }

    static void addResult(MainActivity activity, CarOffer vehicle) {
        // The row is not built here. This activity is the store's observer, set up in onCreate,
        // and onItemAdded builds the row; the 200 ms vibration signals the new offer.
        resultsList.addItem(vehicle);
        activity.feedback.vibrator.vibrate(200L);
    }

    // Removes the checked vehicles from the results, or all of them if none is checked
    static void deleteSelectedResults(MainActivity activity) {
        // Checked offers are gathered before any removal, because each removal makes onItemRemoved
        // delete a child of resultsLayout, which would shift indices if done inside this loop.
        List<CarOffer> selected = new ArrayList<>();
        int count = activity.resultsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = activity.resultsLayout.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkBoxModell)).isChecked()) {
                selected.add((CarOffer) row.getTag());
            }
        }
        if (selected.size() > 0) {
            for (CarOffer vehicle : selected) {
                resultsList.removeItem(vehicle);
            }
        } else {
            resultsList.clear();
        }
        // Needed because onStoreCleared, reached through the clear path, does not refresh the
        // empty-results text.
        activity.updateResultsEmptyView();
    }

    private void showProgress(String message) {
        // Each call creates a new dialog and overwrites the field. Because it is not cancelable,
        // it stays up until dismissProgress runs from a result callback.
        progressDialog = new ProgressDialog(this, R.style.Theme_WaitDialog);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Removes the checked vehicles from the parking list, or all of them if none is checked
    static void deleteSelectedParking(MainActivity activity) {
        // Same two-pass approach as for results: collect first, then remove, because onItemRemoved
        // takes views out of parkingLayout.
        List<CarOffer> selected = new ArrayList<>();
        int count = activity.parkingLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = activity.parkingLayout.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkBoxModell)).isChecked()) {
                selected.add((CarOffer) row.getTag());
            }
        }
        if (selected.size() > 0) {
            for (CarOffer vehicle : selected) {
                parkingList.removeItem(vehicle);
            }
        } else {
            parkingList.clear();
        }
        // onStoreCleared does not show the empty text for parking, so the clear-all path depends
        // on this check.
        if (parkingList.items.size() == 0) {
            activity.parkingEmptyText.setVisibility(View.VISIBLE);
        }
    }

    // ErgebnisseView
    private void addResultRow(CarOffer vehicle) {
        // Assumes the vehicle is already in resultsList, so that updateResultsEmptyView hides the
        // empty text before the row appears.
        View row = createVehicleRow(vehicle);
        row.setOnClickListener(new ResultRowClickListener(this));
        updateResultsEmptyView();
        resultsLayout.addView(row);
    }

    // ParkplatzView
    private void addParkingRow(CarOffer vehicle) {
        View row = createVehicleRow(vehicle);
        row.setOnClickListener(new ParkingRowClickListener(this));
        // Checks the store rather than the layout, so the empty text is hidden as soon as the
        // first parked item exists.
        if (parkingList.items.size() > 0) {
            parkingEmptyText.setVisibility(View.GONE);
        }
        parkingLayout.addView(row);
    }

    /**
     * The CarOffer is stored as the row's tag. Click handlers, both delete routines and
     * onItemRemoved all recover the offer from it, matching by identity.
     */
    private View createVehicleRow(CarOffer searchResult) {
        View vehicleRow = LayoutInflater.from(this).inflate(R.layout.attrib_row_fahrzeug, null);
        vehicleRow.setTag(searchResult);
        // The image is only requested when the offer has at least one URL; otherwise the layout's
        // default image stays.
        if (searchResult.imageUrls.size() > 0) {
            ImageView image = (ImageView) vehicleRow.findViewById(R.id.imageFahrzeug);
            imageLoader.queueImage(searchResult, image, true);
        }
        ((CheckBox) vehicleRow.findViewById(R.id.checkBoxModell))
                .setText(searchResult.brand + " " + searchResult.modelName);
        ((TextView) vehicleRow.findViewById(R.id.textViewPreis))
                .setText("EUR " + searchResult.price);
        ((TextView) vehicleRow
                .findViewById(R.id.textViewErstzulassung))
                .setText("Bj: " + searchResult.registration);
        ((TextView) vehicleRow.findViewById(R.id.textViewKilometer))
                .setText(searchResult.mileage + " km");
        ((TextView) vehicleRow.findViewById(R.id.textViewKw))
                .setText(searchResult.powerKw + " kw");
        ((TextView) vehicleRow.findViewById(R.id.textViewTreibstoff))
                .setText(searchResult.fuelType);
        ((TextView) vehicleRow.findViewById(R.id.textViewKategorie))
                .setText(searchResult.vehicleClass);
        ((TextView) vehicleRow.findViewById(R.id.textViewOrt))
                .setText(searchResult.sellerName.substring(0, 1).toUpperCase() + " / "
                        + searchResult.country + "-" + searchResult.postalCode + " "
                        + searchResult.location);
        // The location line needs a non-empty sellerName; for example "haendler", "D", "80331" and
        // "Muenchen" give "H / D-80331 Muenchen".
        return vehicleRow;
    }

    // FilterView
    final void refreshFilterList() {
        // The table is rebuilt from scratch on every call, so the delete checkboxes lose their
        // checked state each time the list refreshes.
        filterTable.removeAllViews();
        if (session.filters != null) {
            Iterator iter = session.filters.iterator();
            while (iter.hasNext()) {
                CarSearch search = (CarSearch) iter.next();
                TableRow searchRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.attrib_row_filter_v1, null);
                searchRow.setTag(search);
                TextView title = (TextView) searchRow.findViewById(R.id.textViewFilterBezeichnung);
                // A non-empty free-text query is used as the title as is; otherwise the title is
                // composed from the model filter and body types.
                if (!search.query.equals("")) {
                    title.setText(search.query);
                } else {
                    // Each body type gets ", " appended and trim only removes whitespace. So
                    // "Golf" with Kombi and Limousine yields "Golf Kombi, Limousine," with the
                    // trailing comma kept.
                    String text = search.modelFilter + " ";
                    Iterator elemIter = search.bodyTypes
                            .iterator();
                    while (elemIter.hasNext()) {
                        text = text + elemIter.next() + ", ";
                    }
                    text = text.trim();
                    // Short results are prefixed with the vehicle type; with an empty model and no
                    // body types the text is "" and becomes vehicleType followed by a space.
                    if (text.length() < 5) {
                        text = search.vehicleType + " " + text;
                    }
                    // A filter whose resultLimit is exactly 1 gets the "(!) " prefix.
                    if (search.resultLimit == 1) {
                        text = "(!) " + text;
                    }
                    title.setText(text);
                }
                TextView details = (TextView) searchRow.findViewById(R.id.textViewFilterAngaben);
                String summary = "";
                // Zero means an unset bound: 5000 and 20000 give "EUR 5000 - 20000", 5000 and 0
                // give "EUR ab 5000", and 0 and 0 leave the part empty.
                if (search.minPrice > 0 && search.maxPrice > 0) {
                    summary = "EUR " + search.minPrice + " - " + search.maxPrice;
                } else if (search.minPrice > 0 && search.maxPrice == 0) {
                    summary = "EUR ab " + search.minPrice;
                } else if (search.minPrice == 0 && search.maxPrice > 0) {
                    summary = "EUR bis " + search.maxPrice;
                }
                String ezSum = "";
                if (search.minRegistration > 0 && search.maxRegistration > 0) {
                    ezSum = "EZ " + search.minRegistration + " - " + search.maxRegistration;
                } else if (search.minRegistration > 0 && search.maxRegistration == 0) {
                    ezSum = "EZ ab " + search.minRegistration;
                } else if (search.minRegistration == 0 && search.maxRegistration > 0) {
                    ezSum = "EZ bis " + search.maxRegistration;
                }
                String kmSum = "";
                // The minYear and maxYear fields are the ones rendered with the "KM" label here.
                if (search.minYear > 0 && search.maxYear > 0) {
                    kmSum = "KM " + search.minYear + " - " + search.maxYear;
                } else if (search.minYear > 0 && search.maxYear == 0) {
                    kmSum = "KM ab " + search.minYear;
                } else if (search.minYear == 0 && search.maxYear > 0) {
                    kmSum = "KM bis " + search.maxYear;
                }
                // The three parts are folded left to right with double-space separators, and empty
                // parts are skipped. For example, price "EUR bis 20000", no EZ part and "KM ab
                // 50000" end as "EUR bis 20000,  KM ab 50000".
                if (!ezSum.equals("")) {
                    if (!summary.equals("")) {
                        ezSum = summary + ",  " + ezSum;
                    }
                } else {
                    ezSum = summary;
                }
                if (!kmSum.equals("")) {
                    if (!ezSum.equals("")) {
                        kmSum = ezSum + ",  " + kmSum;
                    }
                } else {
                    kmSum = ezSum;
                }
                // When all three parts are empty, the localized StringBeliebig text is shown
                // instead of a blank line.
                if (kmSum.length() <= 0) {
                    details.setText(R.string.StringBeliebig);
                } else {
                    details.setText(kmSum);
                }

                filterTable.addView(searchRow);
            }
        }

        // A null filter list and an empty one are treated alike; the logout path sets the list to
        // null.
        if (session.filters == null) {
            filterEmptyText.setVisibility(View.VISIBLE);
        } else if (session.filters.size() == 0) {
            filterEmptyText.setVisibility(View.VISIBLE);
        } else {
            filterEmptyText.setVisibility(View.GONE);
        }
        // The results tab's empty text depends on whether any filters exist, so it is refreshed
        // together with the filter list.
        updateResultsEmptyView();
    }

    final void updateClientStatus() {
        // The connection word comes from session.loggedIn. Exactly one item uses the singular, so
        // 1 gives "…, 1 Fahrzeug" and 0 or 3 give the plural.
        String text = getString(R.string.StringGetrennt);
        if (session.loggedIn) {
            text = getResources().getString(
                    R.string.StringVerbunden);
        }
        if (resultsList.items.size() == 1) {
            clientStatus
                    .setText(text + ", " + resultsList.items.size() + " Fahrzeug");
        } else {
            clientStatus
                    .setText(text + ", " + resultsList.items.size() + " Fahrzeuge");
        }
    }

    final void updateResultsEmptyView() {
        // With no results, the hint tells apart having no filters at all (null or empty) from
        // having filters that found nothing.
        if (resultsList.items.size() == 0) {
            resultsEmptyText.setVisibility(View.VISIBLE);
            if (session.filters == null) {
                resultsEmptyText.setText(R.string.StringKeineSuchfilterAngelegtErgebnisse);
            } else if (session.filters.size() == 0) {
                resultsEmptyText
                        .setText(R.string.StringKeineSuchfilterAngelegtErgebnisse);
            } else {
                resultsEmptyText.setText(R.string.StringKeineFahrzeugeGefunden);
            }
        } else {
            resultsEmptyText.setVisibility(View.GONE);
        }
    }

    private void updateParkingTitle() {
        String text = getString(R.string.title_sectionParkplatz);

        // Same singular/plural rule as the client status, prefixed with the parking section title.
        if (parkingList.items.size() == 1) {
            parkingTitle.setText(text + ", " + parkingList.items.size()
                    + " Fahrzeug");
        } else {
            parkingTitle.setText(text + ", " + parkingList.items.size()
                    + " Fahrzeuge");
        }
    }

    // Login
    final void showLoggedOutState() {
        ((TextView) findViewById(R.id.textViewGeraeteNummer)).setText("-");
        // Used after logout and for one success result. Both login buttons are hidden and the
        // license label shows a loading text until updateLoginState redraws it.
        TextView userLabel = (TextView) findViewById(R.id.textViewAngemeldetAls);
        TextView licenseLabel = (TextView) findViewById(R.id.textViewLizenz);
        Button loginView = (Button) findViewById(R.id.buttonAnmelden);
        Button registerView = (Button) findViewById(R.id.buttonRegistrieren);
        loginView.setVisibility(View.GONE);
        registerView.setVisibility(View.GONE);
        userLabel.setText("-");
        licenseLabel.setText(R.string.StringWirdGeladen);
    }

    private void showRegisterDialog() {
        // One dialog class serves both flows. The register flag selects the mode, and the result
        // comes back through onRegister or onLogin on this listener.
        LoginDialogFragment login = new LoginDialogFragment();
        login.register = true;
        login.addListener(this);
        login.show(getFragmentManager(), "Registrieren");
    }

    private void showLoginDialog() {
        LoginDialogFragment login = new LoginDialogFragment();
        login.register = false;
        login.addListener(this);
        login.show(getFragmentManager(), "Anmelden");
    }

    final void clearStoredLogin() {
        // Clears the in-session credentials and deletes the file saveCredentials writes, so no
        // stored login remains.
        session.userName = "";
        session.password = "";
        deleteFile("LogIn.data");
    }

    private void cancelNotification() {
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 0, the only id cleared here, on create and on each full
        // resume.
        nManager.cancel(0);
    }

    /**
     * Session callbacks only post work to the UI thread, so they behave the same whichever thread
     * the session calls from, because views may only be changed on the UI thread.
     */
    @Override
    public final void onReaderFailed() {
        runOnUiThread(new ReaderFailedRunnable(this));
    }

    @Override
    public final void onConnectFailed() {
        runOnUiThread(new ConnectFailedRunnable(this));
    }

    @Override
    public final void onSessionEnd() {
        runOnUiThread(new SessionEndRunnable(this));
    }

    @Override
    public final void onFilterAdded() {
        runOnUiThread(new FilterAddedRefreshRunnable(this));
    }

    @Override
    public final void onStatusChanged(FilterClient client, int status) {
    }

    @Override
    public final void onFilterUpdated() {
        runOnUiThread(new RefreshAndUpdateRunnable(this));
    }

    @Override
    public final void onFilterAddFailed() {

    }

    @Override
    public final void onFilterDeleteFailed() {
        runOnUiThread(new DeleteFailedRunnable(this));
    }

    @Override
    public final void onFilterUpdateFailed() {
    }

    @Override
    public final void onFilterChanged() {
        // Any deletion chain in progress stops here, since onFilterDeleted finds nothing left to
        // send.
        pendingFilters.clear();
        runOnUiThread(new DeactivatedFiltersRunnable(this));
    }

    public final void openVehicleDetail(View v, boolean forParking) {
        // The detail screen gets its data through static fields rather than intent extras.
        // forParking hides its save button for vehicles already parked.
        FahrzeugActivity.selectedVehicle = (CarOffer) v.getTag();
        FahrzeugActivity.hideSaveButton = forParking;
        Intent intent = new Intent(this, FahrzeugActivity.class);
        // Keeps onPause from closing the session while the detail screen is open.
        startingActivity = true;
        startActivity(intent);
    }

    @Override
    public final void onLogin(FilterClient client) {
        // Asks the client to report its state again before the UI refresh is posted.
        client.notifyState();
        runOnUiThread(new StatusAndLoginRefreshRunnable(this));
    }

    @Override
    public final void onClosed(FilterClient client) {
        runOnUiThread(new CloseSessionRunnable(this, client));
    }

    @Override
    public final void onOfferReceived(CarOffer vehicle) {
        // An offer counts as already listed only if both offerId and price match an existing
        // result. The same offer at a new price is added as a separate entry.
        boolean alreadyListed = false;
        Iterator iter = resultsList.items.iterator();

        while (iter.hasNext()) {
            CarOffer checkAd = (CarOffer) iter.next();
            if ((checkAd.offerId == vehicle.offerId) && (checkAd.price == vehicle.price)) {
                alreadyListed = true;
                break;
            }
        }

        if (!alreadyListed) {
            runOnUiThread(new AddResultRunnable(this, vehicle));
        }
    }

    // ErgebnisseAddItem
    @Override
    public final void onItemAdded(ItemStore store, CarOffer vehicle) {
        // Stores are told apart by identity, and only the two static stores are handled; items of
        // any other store are ignored.
        if (store == resultsList) {
            addResultRow(vehicle);
            updateClientStatus();
        } else if (store == parkingList) {
            addParkingRow(vehicle);
            updateParkingTitle();
        }
    }

    // ErgebnisseRemoveItem
    @Override
    public final void onItemRemoved(ItemStore store, CarOffer vehicle) {
        if (store == resultsList) {
            // Only the first row whose tag is this exact object is removed, since rows are matched
            // by reference, not by equals.
            for (int index = 0; index < resultsLayout.getChildCount(); index++) {
                View row = resultsLayout.getChildAt(index);
                if (row.getTag() == vehicle) {
                    resultsLayout.removeView(row);
                    break;
                }
            }

            updateResultsEmptyView();
            updateClientStatus();
        } else if (store == parkingList) {
            for (int index = 0; index < parkingLayout.getChildCount(); index++) {
                View row = parkingLayout.getChildAt(index);
                if (row.getTag() == vehicle) {
                    parkingLayout.removeView(row);
                    break;
                }
            }

            // The empty text is shown once the last parked item is gone; the title count is
            // refreshed in every case.
            if (parkingList.items.size() == 0) {
                parkingEmptyText.setVisibility(View.VISIBLE);
            }

            updateParkingTitle();
        }
    }

    // ErgebnisseClearItems
    @Override
    public final void onStoreCleared(ItemStore store) {
        if (store == resultsList) {
            // The empty-results text is not touched here; deleteSelectedResults refreshes it after
            // clearing.
            resultsLayout.removeAllViews();
            updateClientStatus();
        } else {
            if (store == parkingList) {
                parkingLayout.removeAllViews();
                updateParkingTitle();
            }
        }
    }

    @Override
    public final void onImageLoaded(CarOffer vehicle, ImageView view, Bitmap bitmap) {
        // The loader's callback may arrive off the UI thread, so the bitmap and target view are
        // handed to a runnable that is run on it.
        ImageLoadRunnable update = new ImageLoadRunnable(this);
        update.vehicle = vehicle;
        update.bitmap = bitmap;
        update.imageView = view;
        runOnUiThread(update);
    }

    @Override
    public final void onVehicleDeleted(CarOffer vehicle, boolean parking) {
        // The detail screen reports which list the deleted vehicle came from; the store removal
        // then reaches onItemRemoved for the row.
        if (parking) {
            parkingList.removeItem(vehicle);
        } else {
            resultsList.removeItem(vehicle);
        }
    }

    final void showMessage(String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The dialog is built bare and given a single neutral OK button whose handler is
        // DismissDialogListener.
        AlertDialog dialog = dialogBuilder.create();
        dialog.setMessage(text);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DismissDialogListener(this));
        dialog.show();
    }

    @Override
    public final void onRegisterResult(FilterClient client, int result) {
        runOnUiThread(new RegistrationResultRunnable(this, client, result));
    }

    @Override
    public final void onRegister(String name, String password) {
        // The name and password travel to RegisterTask through the session's register fields. The
        // task runs on its own thread, and the outcome returns through onRegisterResult.
        showProgress("Registrieren, bitte warten...");
        session.registerName = name;
        session.registerPassword = password;
        RegisterTask regTask = new RegisterTask(session);
        new Thread(regTask).start();
    }

    @Override
    public final void onFilterDeleted(CarSearch search) {
        // Each confirmation drops its filter and sends the next, so marked filters A, B, C are
        // deleted strictly one after another. The list refreshes only once the last confirmation
        // arrives.
        pendingFilters.remove(search);
        if (pendingFilters.size() > 0) {
            CarSearch filter = (CarSearch) pendingFilters.get(0);
            session.deleteFilter(filter);
        } else {
            runOnUiThread(new RefreshAndUpdateRunnable(this));
        }
    }

    @Override
    public final void onVehicleSaved(CarOffer vehicle) {
        // Moves the vehicle: adding to parking and removing from results each notify this activity
        // to add or drop the matching row.
        parkingList.addItem(vehicle);
        resultsList.removeItem(vehicle);
    }

    @Override
    public final void onStatus(FilterClient client, int result) {
        runOnUiThread(new LoginResultRunnable(this, client, result));
    }

    @Override
    public final void onAlertDismissed(boolean registration) {
        if (registration)
            showRegisterDialog();
        else
            showLoginDialog();
    }

    final void dismissProgress() {
        // Safe to call when no dialog is showing; clearing the field lets handleLoginResult tell
        // whether one is open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onLogin(String name, String password) {
        showProgress("Anmelden, bitte warten...");
        // Reset so that a not-confirmed result on this new attempt is reported again.
        warnedNotConfirmed = false;
        session.registerName = name;
        session.registerPassword = password;
        // Login uses the same register fields as registration; LoginWorker runs off the UI thread
        // and the result arrives through onStatus.
        LoginWorker worker = new LoginWorker(session);
        new Thread(worker).start();
    }

    public void buttonAlleFahrzeugeErgebnisseDeleteClick(View v) {
        // Nothing happens when the results tab is empty. Otherwise the question names either the
        // checked vehicles or all of them, matching how the delete routine treats no selection.
        if (resultsLayout.getChildCount() > 0) {
            int index = 0;
            boolean selected = false;
            for (index = 0; index < resultsLayout.getChildCount(); index++) {
                if (((CheckBox) resultsLayout.getChildAt(index).findViewById(R.id.checkBoxModell)).isChecked()) {
                    selected = true;
                    break;
                }
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton("Abbrechen", null);
            dialogBuilder.setPositiveButton("OK", new DeleteResultsListener(this));
            if (selected) {
                dialogBuilder.setMessage("M\u00f6chten Sie die ausgew\u00e4lten Fahrzeuge l\u00f6schen?");
            } else {
                dialogBuilder.setMessage("M\u00f6chten Sie ALLE Fahrzeuge l\u00f6schen?");
            }

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    public void buttonAlleFahrzeugeParkplatzDeleteClick(View v) {
        // Same confirmation logic as for results, applied to the parking rows, with
        // DeleteParkingListener handling OK.
        if (parkingLayout.getChildCount() > 0) {
            int i = 0;
            boolean check = false;
            for (i = 0; i < parkingLayout.getChildCount(); i++) {
                if (((CheckBox) parkingLayout.getChildAt(i).findViewById(R.id.checkBoxModell)).isChecked()) {
                    check = true;
                    break;
                }
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton("Abbrechen", null);
            dialogBuilder.setPositiveButton("OK", new DeleteParkingListener(this));
            if (check) {
                dialogBuilder.setMessage("M\u00f6chten Sie die ausgew\u00e4lten Fahrzeuge l\u00f6schen?");
            } else {
                dialogBuilder.setMessage("M\u00f6chten Sie ALLE Fahrzeuge l\u00f6schen?");
            }

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    public void buttonAnmeldenClick(View v) {
        // One button doubles as logout when a user name is set and as login otherwise, matching
        // the labels updateLoginState gives it.
        if (session.userName.length() > 0) {
            lastUser = "";
            lastPassword = "";
            clearStoredLogin();
            session.userName = "";
            session.password = "";
            // The list is emptied, then nulled; the filter and empty-text views treat null as "no
            // filters".
            session.filters.clear();
            session.filters = null;

            // Every registered session listener, this activity included, is told the session ended
            // before the streams are closed.
            Iterator listIter = session.listeners.iterator();
            while (listIter.hasNext()) {
                SessionListener listener = (SessionListener) listIter.next();
                listener.onSessionEnd();
            }

            session.closeStreams();
            showLoggedOutState();
        } else {
            showLoginDialog();
        }
    }

    public void buttonFilterItemDeleteClick(View v) {
        // The marks are rebuilt from the checkboxes each time, so an earlier, abandoned selection
        // never leaks into this deletion.
        pendingFilters.clear();
        int count = filterTable.getChildCount();

        for (int i = 0; i < count; i++) {
            TableRow row = (TableRow) filterTable.getChildAt(i);
            CheckBox check = (CheckBox) row
                    .findViewById(R.id.checkBoxSelectionToDelete);
            if (check.isChecked()) {
                CarSearch search = (CarSearch) row.getTag();
                pendingFilters.add(search);
            }
        }

        // Confirmation is only offered when at least one filter is marked; otherwise the user is
        // told nothing was selected.
        if (pendingFilters.size() > 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setMessage("M\u00f6chten Sie die ausgew\u00e4lten Suchfilter l\u00f6schen?");
            dialogBuilder.setNegativeButton("Abbrechen", null);
            dialogBuilder.setPositiveButton("OK", new DeleteFiltersListener(this));
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } else {
            showMessage("Sie haben keine Suchfilter zum l\u00f6schen markiert.");
        }
    }

    public void buttonRegistrierenClick(View v) {
        // Without a user name this opens registration. A logged-in user without a license result
        // gets the not-confirmed message.
        if (session.userName.length() > 0) {
            if (hasLicense) {
                // Only one specific customerId value reaches the purchase path; every other
                // licensed account gets a notice instead.
                if (!session.customerId.equals("\uFEFF110-151")) {
                    showMessage("Diese Funktion wird in wenigen Tagen zur Verf\u00fcgung stehen.");
                } else {
                    List purchaseList = licenseManager.purchases;
                    boolean hasPurchases = purchaseList.size() > 0;
                    // An existing purchase blocks a second one; otherwise the license screen opens
                    // with startingActivity set so the session stays open.
                    if (hasPurchases) {
                        showMessage(getString(R.string.StringBereitsGekauft));
                    } else {
                        startingActivity = true;
                        startActivity(new Intent(this, LizenzErweiternActivity.class));
                    }
                }
            } else {
                showMessage(getResources().getString(R.string.StringNichtBestaetigt));
            }
        } else {
            showRegisterDialog();
        }
    }

    public void filterRowClick(View v) {
        // The chosen filter is handed over through a static field before the edit screen starts.
        FilterItemActivity.pendingFilter = (CarSearch) v.getTag();
        Intent intent = new Intent(this, FilterItemActivity.class);
        startingActivity = true;
        startActivity(intent);
    }

    final void updateLoginState() {
        ((TextView) findViewById(R.id.textViewGeraeteNummer)).setText(session.customerId);
        TextView userLabel = (TextView) findViewById(R.id.textViewAngemeldetAls);
        userLabel.setText("-");
        TextView licenseLabel = (TextView) findViewById(R.id.textViewLizenz);
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.StringAnmelden);
        registerButton.setText(R.string.StringRegistrieren);

        // Each paid plan shows its name followed by the StringLeuftbis text and the license key;
        // privat shows only its name.
        switch (session.plan) {
            case einsteiger: {
                licenseLabel.setText(getString(R.string.StringLizenzEinsteiger)
                        + ", " + getString(R.string.StringLeuftbis) + " " +
                        session.licenseKey);
                break;
            }
            case professional: {
                licenseLabel.setText(getString(R.string.StringLizenzProfessional)
                        + ", " +
                        getString(R.string.StringLeuftbis) + " " +
                        session.licenseKey);
                break;
            }

            case silber:
            {
                licenseLabel.setText(getString(R.string.StringLizenzSilber)
                        + ", "
                        + getString(R.string.StringLeuftbis) + " " +
                        session.licenseKey);
                break;
            }

            case goild: {
                licenseLabel.setText(getString(R.string.StringLizenzGold)
                        + ", " +
                        getString(R.string.StringLeuftbis) + " " +
                        session.licenseKey);
                break;
            }

            case privat: {
                licenseLabel.setText(getString(R.string.StringLizenzPrivat));
                break;
            }
        }

        // goild, silber and privat turn the buttons into logout and license-extension for a
        // logged-in user. professional and einsteiger hide both buttons. Any other plan keeps the
        // login and register labels.
        switch (session.plan) {
            case goild:
            case silber:
            case privat: {
                if (session.userName.length() > 0) {
                    userLabel.setText(session.userName);
                    loginButton
                            .setText(R.string.StringAbmelden);
                    registerButton
                            .setText(R.string.StringLizenzErweitern);
                }
                break;
            }
            case professional:
            case einsteiger: {
                if (session.accountName != null) {
                    userLabel.setText(session.accountName);
                }

                loginButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void saveSessionOnPause() {
        // Also clears startingActivity, so the next onResume performs a full resume.
        startingActivity = false;
        // The paused flag makes this idempotent: streams close once, however often pause and back
        // are triggered.
        if (!session.paused) {
            session.paused = true;
            session.closeStreams();
        }
        imageLoader.cancelled = true;
    }

    /**
     * Stores "user", a tab and "password" in private app storage; clearStoredLogin deletes the
     * same file.
     */
    public final void saveCredentials() {
        try {
            OutputStreamWriter out = new OutputStreamWriter(openFileOutput("LogIn.data", Context.MODE_PRIVATE));
            try {
                // An IOException is caught and discarded, so the login flow continues even when
                // nothing was written.
                out.write(lastUser + "\t" + lastPassword);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onPause();
        saveSessionOnPause();
        // The task goes to the background instead of the activity finishing, so the static session
        // and stores keep their state.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session, nothing below has run, so the login screen is started and this
        // instance finishes at once.
        if (session == null) {
            startActivity(new Intent(this, LogInActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            if (feedback == null) {
                feedback = new AlertFeedback(this);
            }
            resultsLayout = (LinearLayout) findViewById(R.id.linearLayoutErgebnisse);
            resultsEmptyText = (TextView) findViewById(R.id.textViewErgebnisseInfo);
            parkingLayout = (LinearLayout) findViewById(R.id.linearLayoutParkplatz);
            parkingEmptyText = (TextView) findViewById(R.id.textViewParkplatzInfo);
            filterTable = (TableLayout) findViewById(R.id.TableLayoutFilter);
            filterEmptyText = (TextView) findViewById(R.id.textViewSuchFilterInfo);
            resultsScroll = (ScrollView) findViewById(R.id.ScrollViewErgebnisse);
            clientStatus = (TextView) findViewById(R.id.textViewClientStatus);
            parkingTitle = (TextView) findViewById (R.id.textViewParkplatzTitle);
            loginButton = (Button) findViewById(R.id.buttonAnmelden);
            registerButton = (Button) findViewById(R.id.buttonRegistrieren);

            tabHost = (TabHost) findViewById(R.id.tabHost);
            tabHost.setup();

            // The static loader and stores outlive activity instances, so old listeners are
            // removed first; otherwise an earlier instance would keep receiving callbacks for
            // views no longer shown.
            imageLoader.callbacks.clear();
            imageLoader.addCallback(this);

            TabSpec ergebnisseTab = tabHost.newTabSpec("TAB 1");
            ergebnisseTab.setContent(R.id.tabErgebnisse);
            ergebnisseTab.setIndicator(MainActivity.inflateTabView(this, R.string.title_sectionErgebnisse, R.mipmap.ic_ergebnise));
            tabHost.addTab(ergebnisseTab);
            TabSpec filterTab = tabHost.newTabSpec("TAB 2");
            filterTab.setContent(R.id.tabFilter);
            filterTab.setIndicator(MainActivity.inflateTabView(this, R.string.title_sectionFilter, R.mipmap.ic_suchfilter));
            tabHost.addTab(filterTab);
            ImageButton neuButton = (ImageButton) findViewById(R.id.buttonAddFilterItem);
            neuButton.setOnClickListener(new FilterClickListener(this));
            TabSpec parkplatzTab = tabHost.newTabSpec("TAB 3");
            parkplatzTab.setContent(R.id.tabParkplatz);
            parkplatzTab.setIndicator(MainActivity.inflateTabView(this, R.string.title_sectionParkplatz, R.mipmap.ic_parkplatz));
            tabHost.addTab(parkplatzTab);
            TabSpec lizenzTab = tabHost.newTabSpec("TAB 4");
            lizenzTab.setContent(R.id.tabLizenz);
            lizenzTab.setIndicator(MainActivity.inflateTabView(this, R.string.title_sectionLizenz, R.mipmap.ic_lizenz));
            tabHost.addTab(lizenzTab);
            tabHost.setOnTabChangedListener(new TabChangeListener(this));
            MainActivity.styleTabs(tabHost);

            //RefreshListView
            Iterator listIterator = resultsList.items.iterator();
            while (listIterator.hasNext()) {
                CarOffer vehicle = (CarOffer) listIterator.next();
                addResultRow(vehicle);
            }

            resultsList.observers.clear();
            resultsList.addObserver(this);
            updateClientStatus();

            listIterator = parkingList.items.iterator();
            while (listIterator.hasNext()) {
                CarOffer vehicle = (CarOffer) listIterator.next();
                addParkingRow(vehicle);
            }

            parkingList.observers.clear();
            parkingList.addObserver(this);
            updateParkingTitle();

            FahrzeugActivity.selectionListeners.clear();
            FahrzeugActivity.addSelectionListener(this);

            notifier.setListener(new SystemDialogPauseListener(this));
            notifier.register();
            timer = new Timer();
            // The cache-cleaning task first runs immediately, then every 10000 ms, until onDestroy
            // cancels the timer.
            timer.schedule(new ImageCacheCleanTask(this), 0, 10000);
            // After this activity becomes the session's only listener, the session is asked for
            // its state so the status and filter views start current.
            session.listeners.clear();
            session.addListener(this);
            session.notifyState();
            refreshFilterList();
            licenseManager = new BillingHelper(this);
            int resultCode = com.google.android.gms.common.b.a(this);
            // Only a result code of zero lets the activity continue; another code either shows a
            // dialog or finishes the activity.
            boolean proceed = resultCode == 0;
            if (!proceed) {
                if (com.google.android.gms.common.b.a(resultCode)) {
                    com.google.android.gms.common.b.a(resultCode, this).show();
                } else {
                    finish();
                }
            }

            if (proceed) {
                // The registration service is started only when the check above passed.
                startService(new Intent(this, RegistrationIntentService.class));
            }

            cancelNotification();
            updateLoginState();
            // Set last, after all views and listeners are ready.
            appContext = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // without a session onCreate made neither the timer nor the receiver
        if (timer != null) {
            timer.cancel();
        }
        notifier.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while one of the app's own screens is opening, so the session stays open behind
        // it.
        if (!startingActivity) {
            saveSessionOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an own screen only clears the flag. Every other resume reopens the
        // session, restarts image loading, starts a purchase restore on its own thread and clears
        // the notification.
        if (startingActivity) {
            startingActivity = false;
        } else {
            session.resume();
            imageLoader.cancelled = false;
            imageLoader.startLoading();
            PurchaseRestoreTask task = new PurchaseRestoreTask(MainActivity.licenseManager);
            new Thread(task).start();
            cancelNotification();
        }

        // The license screen leaves this static flag set after a purchase; it is cleared before
        // the success message, so the message shows once.
        if (LizenzErweiternActivity.purchaseCompleted) {
            LizenzErweiternActivity.purchaseCompleted = false;
            showMessage(getString(R.string.StringKaufErfolgreich));
        }
    }
}

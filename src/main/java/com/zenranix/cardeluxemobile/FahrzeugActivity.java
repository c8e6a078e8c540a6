/*
 * Shows the details of the one offer a caller placed in the static selectedVehicle before starting
 * this screen. onCreate fills the text views, a two-column checkbox table of features and one
 * phone row per STANDARD option. The main image is loaded through ImageLoader, and its result is
 * handed to the UI thread in a VehicleImageRunnable. The save and delete buttons tell every
 * registered selectionListener and then finish. Saving is refused while MainActivity.parkingList
 * is at capacity.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.ImageLoadCallback;
import com.zenranix.cardeluxemobile.Modell.ImageLoader;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.OfferOption;
import com.zenranix.cardeluxemobile.Modell.offer.OptionKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FahrzeugActivity extends Activity implements ImageLoadCallback {
	/**
	 * Static handoff from the caller; onCreate and every click handler read it without a null
	 * check, so it must be set before the activity starts.
	 */
	public static CarOffer selectedVehicle = null;
	ImageView mainImageView;
	/**
	 * When true, onCreate hides the save button; the same value is also passed to delete
	 * listeners.
	 */
	public static boolean hideSaveButton = false;
	/**
	 * Static, so registered listeners are shared by every instance and outlive each one; all of
	 * them are told about saves and deletes.
	 */
	public static List<ItemSelectionListener> selectionListeners = new ArrayList<ItemSelectionListener>();
	ImageButton saveButton;
	private ImageLoader imageLoader = new ImageLoader(this);
	
	public static void addSelectionListener(ItemSelectionListener listener){
		selectionListeners.add(listener);
	}
	
	/**
	 * The loader can report from another thread, so the view update is wrapped in a
	 * VehicleImageRunnable and run through runOnUiThread, because views may only be changed on the
	 * UI thread.
	 */
	@Override
	public final void onImageLoaded(final CarOffer vehicle, ImageView imageView, Bitmap image){
		VehicleImageRunnable update = new VehicleImageRunnable(this);
		update.vehicle = vehicle;
		update.bitmap = image;
		update.imageView = imageView;
		this.runOnUiThread(update);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fahrzeug);
		
		final ImageButton sourceButton;
		mainImageView = (ImageView)findViewById(R.id.imageViewMain);
		saveButton = (ImageButton)findViewById(R.id.imageButtonSpeichern);
		// The source icon below is picked by an exact match of the lowercased gearbox text against
		// three site names; any other value keeps the image the layout sets.
		sourceButton = (ImageButton)findViewById(R.id.imageButtonQuelleOeffnen);
		
		// Show the icon of the site the offer comes from
		if (selectedVehicle.gearbox.toLowerCase().equals("autoscout24.de")){
			sourceButton.setImageResource(R.mipmap.autoscout24);			
		}
		else if (selectedVehicle.gearbox.toLowerCase().equals("mobile.de")){
			sourceButton.setImageResource(R.mipmap.mobile);			
		}
		else if (selectedVehicle.gearbox.toLowerCase().equals("kleinanzeigen.ebay.de")){
			sourceButton.setImageResource(R.mipmap.kleinanzeigen);			
		}
		
		if (hideSaveButton){
			saveButton.setVisibility(View.GONE);
		}
		// The callback is registered before the image is queued, so it is in place whenever the
		// loader reports back.
		imageLoader.addCallback(this);
		imageLoader.queueImage(selectedVehicle, null, false);
		
	    ((TextView)findViewById(R.id.textViewModell)).setText(selectedVehicle.brand);
	    ((TextView)findViewById(R.id.textViewPreis)).setText(selectedVehicle.price + " " + selectedVehicle.currency);
	    ((TextView)findViewById(R.id.textViewDatum)).setText(selectedVehicle.validFrom);
	    ((TextView)findViewById(R.id.textViewKategorie)).setText(selectedVehicle.vehicleClass);
	    ((TextView)findViewById(R.id.textViewKilometerstand)).setText(selectedVehicle.mileage + " km");
	    ((TextView)findViewById(R.id.textViewLeistung)).setText(selectedVehicle.powerKw + " kW");
	    ((TextView)findViewById(R.id.textViewKrafstoffart)).setText(selectedVehicle.fuelType);
	    ((TextView)findViewById(R.id.textViewAnzahlDerTueren)).setText(selectedVehicle.extras);
	    ((TextView)findViewById(R.id.textViewBeschreibung)).setText(selectedVehicle.description);
	    
	    final TableLayout featureTable = (TableLayout)findViewById(R.id.TableLayoutBesonderheiten);	    
		// The table is cleared first, so the rows below are the only ones shown.
		featureTable.removeAllViews();
		
    	// The list from Arrays.asList has a fixed size but can still be sorted in place. The split
    	// keeps surrounding spaces, and each item is trimmed later.
    	List<String> items = Arrays.asList(selectedVehicle.bodyType.split(","));
    	
    	Collections.sort(items, new CaseInsensitiveComparator(this));
    	
    	// Two entries per row; an unused second box in the last row is hidden
    	boolean even = true;
    	CheckBox secondBox = null;
    	for (String item : items){
    		// Entries of two characters or fewer after trimming are skipped and do not count
    		// toward pairing. For example, "a,,Navi" gives only "Navi" one box.
    		if (item.trim().length() > 2){
    			// A true value of even starts a new row: the item goes into the first box, and the
    			// second box is kept for the next item. The two boxes get different listener
    			// classes.
    			if (even){    				
					TableRow rowView = (TableRow)LayoutInflater.from(this).inflate(R.layout.attrib_row_double_checkbox, null);
					featureTable.addView(rowView);
					CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.checkBox1);
					checkBox.setOnCheckedChangeListener(new AutoCheckListener(this));				
					secondBox = (CheckBox)rowView.findViewById(R.id.checkBox2);
					secondBox.setOnCheckedChangeListener(new FahrzeugCheckListener(this));
					checkBox.setText(item.trim());
					even = false;
    			}
    			else{
    				secondBox.setText(item.trim());
    				even = true;
    			}    			
    		}
    	}
    	
    	// An odd count leaves the second box of the last row empty. For example, 5 entries give 3
    	// rows with the last box hidden. With zero entries secondBox stays null, but even is still
    	// true, so this branch is not taken.
    	if (!even){ 
			secondBox.setVisibility(View.GONE);
		}
		
	    // Builds the address as seller name, a blank line, validUntil on its own line only if it
	    // is not empty, then "country-postcode location", for example "DE-12345 Town".
	    String address = selectedVehicle.sellerName + "\r\n\r\n";
	    if (selectedVehicle.validUntil.length() > 0){
	    	address += selectedVehicle.validUntil + "\r\n";
	    }
	    address += selectedVehicle.country + "-" + selectedVehicle.postalCode + " " + selectedVehicle.location + "\r\n\r\n";
	    final TableLayout contactTable = (TableLayout)findViewById(R.id.TableLayoutKontakt);	    
	    // Only STANDARD options become phone rows. Each call button carries its option as a tag
	    // for CallVehicleClickListener to read.
	    for (OfferOption option : selectedVehicle.equipmentOptions){
	    	if (option.type == OptionKind.STANDARD){
	    		final TableRow row = (TableRow)LayoutInflater.from(this).inflate(R.layout.attrib_row_telefon, null);
	    		((TextView)row.findViewById(R.id.textViewTelefon)).setText("Tel.: " + option.toString());
	    		ImageButton button = (ImageButton)row.findViewById(R.id.imageButtonAnrufen);
	    		button.setTag(option);
	    		button.setOnClickListener(new CallVehicleClickListener(this));
	    		contactTable.addView(row);
	    	}
	    }
	    
	    ((TextView)findViewById(R.id.textViewAnbieter)).setText(address);
	    ((TextView)findViewById(R.id.textViewErstzulassung)).setText(selectedVehicle.registration);
	    
	    final ImageView imagePriceDrop = (ImageView)findViewById(R.id.imageViewAktualisiert);
	    final TextView textPriceDrop = (TextView)findViewById(R.id.textViewAktualisiertInfo);
	    
	    // hasAirConditioning decides whether the indicator shows at all; hasNavigation then picks
	    // the price-lowered icon over the updated icon. Otherwise both the icon and its text are
	    // hidden.
	    if (selectedVehicle.hasAirConditioning){
		    if (selectedVehicle.hasNavigation){
		    	imagePriceDrop.setImageResource(R.mipmap.preisgesenkt);
		    }
		    else{
		    	imagePriceDrop.setImageResource(R.mipmap.aktualisiert);	    		   
		    }
	    }
	    else{
	    	imagePriceDrop.setVisibility(View.GONE);	    		   	    	
	    	textPriceDrop.setVisibility(View.GONE);	    		   	    	
	    }
	}
	
	/**
	 * Left empty; onCreate gives the call buttons CallVehicleClickListener instead.
	 */
	public void imageButtonAnrufen_Click(View view){
	}
	
	/**
	 * Each listener receives the offer and the hideSaveButton flag before the screen closes.
	 */
	public void imageButtonLoeschen_Click(View view){
		for (ItemSelectionListener listener : selectionListeners){
			listener.onVehicleDeleted(selectedVehicle, hideSaveButton);
		}
		finish();
	}
	
	/**
	 * Parses fuelCode as a URI and hands it to whatever app handles ACTION_VIEW.
	 */
	public void imageButtonQuelleOeffnen_Click(View view){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(selectedVehicle.fuelCode));
		startActivity(i);
	}
	
	public void imageButtonSpeichern_Click(View view){
		// With a capacity of 10 and 10 stored items, the full dialog appears, no listener is told
		// and the screen stays open.
		if (MainActivity.parkingList.items.size() >= MainActivity.parkingList.capacity){
			final String message = getResources().getString(R.string.StringParkplatzVoll);
			AlertDialog builder = new AlertDialog.Builder(this).create();
			builder.setMessage(message);
			builder.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new FahrzeugDismissListener(this));
			builder.show();

		}
		else{
			for (ItemSelectionListener listener : selectionListeners){
				listener.onVehicleSaved(selectedVehicle);
			}
			finish();			
		}
	}
	
	/**
	 * Passes the offer to the slider through its static field before starting it.
	 */
	public void imageViewMain_Click(View view){
		ImageSliderActivity.selectedVehicle = selectedVehicle;
		startActivity(new Intent(this, ImageSliderActivity.class));
	}

	/**
	 * Resumes the shared session each time this screen comes back to the front.
	 */
	public void onResume(){
		super.onResume();
		MainActivity.session.resume();
	}
		
}

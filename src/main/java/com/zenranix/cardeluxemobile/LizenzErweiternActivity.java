/*
 * Lists in-app subscription products from MainActivity.licenseManager and starts their purchase.
 * onCreate sets a status text from licenseManager.responseCode and, unless that code is 255, adds
 * one clickable row per SkuDetail. A click goes through ProductClickListener to produktClicked,
 * which asks the billing service for a buy intent and launches it under request code 1001.
 * onActivityResult sends a successful purchase's data and signature to the session, sets
 * purchaseCompleted and finishes.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.billing.SkuDetail;

public class LizenzErweiternActivity extends Activity {

	/**
	 * Ties the launch in produktClicked to the matching branch in onActivityResult.
	 */
	private static final int PURCHASE_REQUEST_ID = 1001;	
	
	TextView statusText;
	LinearLayout productContainer;
	/**
	 * Static, so it can be read after this screen finishes; each onCreate resets it to false.
	 */
	public static boolean purchaseCompleted = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PURCHASE_REQUEST_ID){
			// A missing RESPONSE_CODE extra reads as 0, the same value the check below takes as
			// success.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// Only code 0 forwards the purchase and closes the screen; any other code leaves it
			// open with no message.
			if (responseCode == 0){
				MainActivity.session.sendPurchase(purchaseData, dataSignature);
				purchaseCompleted = true;
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lizenzerweitern);

		purchaseCompleted = false;
		
		productContainer = (LinearLayout)findViewById(R.id.linearLayoutProdukte);
		// Status codes 3, 5, 6 and 256 each get an error string with "%%nr%%" replaced by the
		// code, so code 5 shows "5" in its text. Any code not listed clears the product container
		// and leaves the status text as laid out.
		statusText = (TextView)findViewById(R.id.textViewStatus);
		
		// 255: product list is still being loaded
		if (MainActivity.licenseManager.responseCode == 255){			
			statusText.setText(getString(R.string.StringWirdGeladen));			
		}
		else if (MainActivity.licenseManager.responseCode == 3){
			statusText.setText(getString(R.string.StringInAppPurchaseUNAVAILABLE).replace("%%nr%%", Integer.toString(MainActivity.licenseManager.responseCode)));
		}
		else if (MainActivity.licenseManager.responseCode == 5){
			statusText.setText(getString(R.string.StringInAppPurchaseDeveloperError).replace("%%nr%%", Integer.toString(MainActivity.licenseManager.responseCode)));
		}
		else if (MainActivity.licenseManager.responseCode == 6){
			statusText.setText(getString(R.string.StringInAppPurchaseError).replace("%%nr%%", Integer.toString(MainActivity.licenseManager.responseCode)));
		}
		else if (MainActivity.licenseManager.responseCode == 256){
			statusText.setText(getString(R.string.StringInAppPurchaseError).replace("%%nr%%", Integer.toString(MainActivity.licenseManager.responseCode)));
		}
		else{
			productContainer.removeAllViews();
		}
		
		// Product rows are built for every code except 255, including after an error message.
		if (MainActivity.licenseManager.responseCode != 255){
			for (SkuDetail item : MainActivity.licenseManager.skuDetails){
				View view = LayoutInflater.from(this).inflate(R.layout.activity_produkt_item, null);
				view.setTag(item);
				view.setOnClickListener(new ProductClickListener(this));
				
				TextView textView = (TextView)view.findViewById(R.id.textViewTittle);
				// Removes the app-name suffix from each product title.
				textView.setText(item.title.replace("(Wagenfinder App)", ""));
				
				textView = (TextView)view.findViewById(R.id.textViewPrice);
				textView.setText(item.price);	    		
				
				textView = (TextView)view.findViewById(R.id.textViewDescription);
				textView.setText(item.description);
				productContainer.addView(view);
			}			
		}
	}

	public void produktClicked(View sender){		
		try {
			SkuDetail item = (SkuDetail)sender.getTag();

			// In-app billing API version 3, item type "subs" for a subscription, and an empty
			// developer payload.
			Bundle buyIntentBundle = MainActivity.licenseManager.service.getBuyIntent(3, MainActivity.licenseManager.context.getPackageName(), item.productId, "subs", "");
	    	int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

    		// Any non-zero code ends the click with nothing shown.
    		if (responseCode == 0){
    			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");	    			
    			// The three zeros are the flag mask, flag values and extra flags; the result
    			// returns to onActivityResult under PURCHASE_REQUEST_ID.
    			startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_ID, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));	    			
    		}
			
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (IntentSender.SendIntentException e1) {
			e1.printStackTrace();
		}
	}
	
}

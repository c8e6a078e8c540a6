/*
 * Startup screen. If MainActivity.session already exists, it forwards straight to MainActivity.
 * Otherwise it builds the shared state (catalog, result and parking stores, the last user and
 * password read from LogIn.data) and connects a FilterClient. The client reports back through
 * SessionListener: onLogin installs it as the shared session under a lock and starts MainActivity,
 * and onClosed posts ExitRunnable. A back press, a closed system dialog via LogInCallback, or a
 * pause before any session exists ends the process.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenranix.cardeluxemobile.Modell.DialogCloseReceiver;
import com.zenranix.cardeluxemobile.Modell.ItemStore;
import com.zenranix.cardeluxemobile.Modell.StoreType;
import com.zenranix.cardeluxemobile.Modell.vehicle.VehicleCatalog;
import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;
import com.zenranix.cardeluxemobile.Modell.offer.SessionListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantLock;

public class LogInActivity extends Activity implements SessionListener {
	/**
	 * Makes the check-then-set of MainActivity.session in onLogin atomic, so only one client
	 * becomes the session.
	 */
	private ReentrantLock loginLock = new ReentrantLock(); 
	private FilterClient loginRequest;
	private FilterClient secondaryLoginRequest;
	DialogCloseReceiver notifier = new DialogCloseReceiver(this);

	public final void shutdownApp(){
		loginRequest.close();
		if (secondaryLoginRequest != null){
			secondaryLoginRequest.close();
		}
		finish();
		// Ends the whole process, not only this activity.
		System.exit(0);
	}
	
	@Override
	public void onBackPressed() {
		shutdownApp();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_log_in);
		
		// The receiver is unregistered on both exits to MainActivity, the immediate forward and
		// onLogin.
		notifier.setListener(new LogInCallback(this));
		notifier.register();
				
		if (MainActivity.session == null){
			if (MainActivity.catalog == null){
				MainActivity.catalog = new VehicleCatalog(getBaseContext());
			}

			final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			
			MainActivity.resultsList = new ItemStore(StoreType.TYPE_RESULTS, this);
			MainActivity.resultsList.loadFromFile();
					
			MainActivity.parkingList = new ItemStore(StoreType.TYPE_PARKING, this);
			MainActivity.parkingList.loadFromFile();
			
			try {
				// The first line is the user and password separated by a tab, as in "u1\tpw1". A
				// missing file or a line without a tab is caught and ignored, which leaves
				// lastUser and lastPassword unchanged.
				FileInputStream inputStream = openFileInput("LogIn.data");
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String input = reader.readLine();
				reader.close();
				if (input != null){
					String[] values = input.split("\t");
					MainActivity.lastPassword = values[1];
					MainActivity.lastUser = values[0];
				}
			} catch (Exception e) {		
			}
			
			loginRequest = new FilterClient();
			loginRequest.addListener(this);
			
			// When returningFromActivity is set the connection goes to the test host, otherwise to
			// the app host.
			if (MainActivity.returningFromActivity){
				loginRequest.connect("test.wagenfinder.example", androidId, MainActivity.lastUser, MainActivity.lastPassword);					
			}
			else{
				loginRequest.connect("app.wagenfinder.example", androidId, MainActivity.lastUser, MainActivity.lastPassword);					
			}
		}
		else{
			notifier.unregister();
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	@Override
	public final void onLogin(FilterClient client) {
		// The listener is removed first, so this activity gets no further callbacks from this
		// client.
		client.removeListener(this);
		try{
			loginLock.lock(); 
			// If another client already became the session, this one is closed and the screen
			// stays as it is.
			if (MainActivity.session == null){
				MainActivity.session = client;
			}
			else{
				client.close();
				return;
			}
		}
		finally{
			loginLock.unlock();
		}
		notifier.unregister();		
		// The intent is kept in MainActivity.pendingIntent before it is started.
		MainActivity.pendingIntent = new Intent(this, MainActivity.class);				
		startActivity(MainActivity.pendingIntent);
		finish();
	}

	@Override
	public final void onFilterChanged() {	
	}
	
	@Override
	public final void onClosed(FilterClient client) {
		// ExitRunnable moves the shutdown onto the UI thread, whichever thread the client reports
		// from.
		runOnUiThread(new ExitRunnable(this, client));
	}

	@Override
	public final void onReaderFailed() {		
	}
	
	@Override
	public final void onConnectFailed() {		
	}
	
	@Override
	public final void onStatus(FilterClient client, int index) {		
	}
	
	@Override
	public final void onRegisterResult(FilterClient client, int index) {		
	}
	
	@Override
	public final void onSessionEnd() {		
	}

	@Override
	public final void onFilterAdded() {		
	}

	@Override
	public final void onFilterAddFailed() {
	}

	@Override
	public final void onFilterDeleteFailed() {
	}

	@Override
	public final void onStatusChanged(FilterClient client, int status) {
	}

	@Override
	public final void onFilterUpdated() {
	}

	@Override
	public final void onFilterUpdateFailed() {
	}

	@Override
	public final void onOfferReceived(CarOffer vehicle) {
	}
	
	@Override
	public final void onFilterDeleted(CarSearch search) {
	}
	
	/**
	 * Leaving this screen before a login ends the process; once a session exists, the screen just
	 * closes.
	 */
	public void onPause(){
		super.onPause();
		if (MainActivity.session == null){
			shutdownApp();	
		}
		else{
			finish();
		}
	}
	
}

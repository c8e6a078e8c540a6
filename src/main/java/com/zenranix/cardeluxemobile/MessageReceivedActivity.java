/*
 * Sets its layout and finishes within onCreate, so it opens and closes without staying on screen.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.os.Bundle;

public class MessageReceivedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_message_received);
		finish();		
	}
	
}

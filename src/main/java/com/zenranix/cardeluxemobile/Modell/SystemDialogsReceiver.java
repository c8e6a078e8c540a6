package com.zenranix.cardeluxemobile.Modell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the owner's listener when the system closes its dialogs.
 */
final class SystemDialogsReceiver extends BroadcastReceiver {

	/**
	 * The listener is read anew on every broadcast, so replacing it on the owner takes effect at
	 * once.
	 */
	final DialogCloseReceiver owner;

	SystemDialogsReceiver(DialogCloseReceiver owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent's extras are ignored; every broadcast received counts as a close.
		owner.listener.onSystemDialogsClosed();
	}

}

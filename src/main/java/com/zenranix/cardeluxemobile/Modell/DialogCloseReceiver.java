/*
 * Registers and unregisters a SystemDialogsReceiver on the context for ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcasts. setListener must be called first, because the receiver is only created there; until
 * then register and unregister do nothing. A second setListener call replaces the receiver, so a
 * later unregister targets the new receiver, not the registered one.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class DialogCloseReceiver {

	private SystemDialogsReceiver receiver;
	private IntentFilter filter;
	private Context context;
	SystemDialogListener listener;
	
	public DialogCloseReceiver(Context context) {
		super();
		this.context = context;
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);		
	}
	
	public final void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}
	
	public final void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	public final void setListener(SystemDialogListener listener) {
		this.listener = listener;
		this.receiver = new SystemDialogsReceiver(this);
	}
	
}

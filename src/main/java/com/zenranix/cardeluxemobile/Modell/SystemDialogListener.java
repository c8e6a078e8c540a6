package com.zenranix.cardeluxemobile.Modell;

/**
 * Set on a DialogCloseReceiver, which listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts.
 */
public interface SystemDialogListener {
	public void onSystemDialogsClosed();
}

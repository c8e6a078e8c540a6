package com.zenranix.cardeluxemobile;

/**
 * Receives the login and registration entries of the account dialogs.
 */
public interface AccountDialogListener {
	void onLogin(String name, String password);
	void onRegister(String name, String password);
	/**
	 * The flag tells which of the two account dialogs the closed alert belonged to.
	 */
	void onAlertDismissed(boolean registration);
}

/*
 * Passes the system-dialogs-closed notice to LogInActivity, which then shuts the whole app down.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.SystemDialogListener;

final class LogInCallback implements SystemDialogListener {

	final LogInActivity owner;

	LogInCallback(LogInActivity logInActivity) {
		owner = logInActivity;
	}

	public final void onSystemDialogsClosed() {
		owner.shutdownApp();
	}

}

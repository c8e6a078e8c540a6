/*
 * When run, updates the owner's client status first and then its login state.
 */
package com.zenranix.cardeluxemobile;

final class StatusAndLoginRefreshRunnable implements Runnable {

	final MainActivity owner;

	StatusAndLoginRefreshRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.updateClientStatus();
		owner.updateLoginState();
	}

}

package com.zenranix.cardeluxemobile;

/**
 * Refreshes the client status on the thread it is posted to.
 */
final class ReloadRunnable implements Runnable {

	final MainActivity owner;

	ReloadRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.updateClientStatus();
	}

}

package com.zenranix.cardeluxemobile;

/**
 * Refreshes the client status first, then the login state.
 */
final class RefreshAndExitRunnable implements Runnable {

	final MainActivity owner;

	RefreshAndExitRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.updateClientStatus();
		owner.updateLoginState();
	}

}

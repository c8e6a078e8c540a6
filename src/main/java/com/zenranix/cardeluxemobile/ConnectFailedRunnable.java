package com.zenranix.cardeluxemobile;

/**
 * Refreshes the client status after a failed connect.
 */
final class ConnectFailedRunnable implements Runnable {

	final MainActivity owner;

	ConnectFailedRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	/**
	 * Only the status is refreshed here; nothing retries the connect.
	 */
	public final void run() {
		owner.updateClientStatus();
	}

}

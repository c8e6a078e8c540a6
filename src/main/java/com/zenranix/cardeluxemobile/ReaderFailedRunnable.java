package com.zenranix.cardeluxemobile;

/**
 * Refreshes the client status after the reader failed.
 */
final class ReaderFailedRunnable implements Runnable {

	final MainActivity owner;

	ReaderFailedRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	/**
	 * Same action as ConnectFailedRunnable; both failures only refresh the status.
	 */
	public final void run() {
		owner.updateClientStatus();
	}

}

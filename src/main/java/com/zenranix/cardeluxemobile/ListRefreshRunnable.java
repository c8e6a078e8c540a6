package com.zenranix.cardeluxemobile;

/**
 * Refreshes the owner's filter list.
 */
final class ListRefreshRunnable implements Runnable {

	final MainActivity owner;

	ListRefreshRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.refreshFilterList();
	}

}

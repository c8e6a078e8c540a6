package com.zenranix.cardeluxemobile;

/**
 * Refreshes the owner's filter list after a filter was added.
 */
final class FilterAddedRefreshRunnable implements Runnable {

	final MainActivity owner;

	FilterAddedRefreshRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	/**
	 * Only the filter list is refreshed; status and login stay untouched.
	 */
	public final void run() {
		owner.refreshFilterList();
	}

}

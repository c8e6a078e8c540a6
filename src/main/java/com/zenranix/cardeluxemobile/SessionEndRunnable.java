package com.zenranix.cardeluxemobile;

/**
 * Refreshes the owner's filter list when the session ends.
 */
final class SessionEndRunnable implements Runnable {

	final MainActivity owner;

	SessionEndRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	/**
	 * Only the filter list is refreshed, as after a filter is added.
	 */
	public final void run() {
		owner.refreshFilterList();
	}

}

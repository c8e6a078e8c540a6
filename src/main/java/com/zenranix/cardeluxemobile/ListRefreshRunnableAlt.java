package com.zenranix.cardeluxemobile;

/**
 * Same as ListRefreshRunnable, as a separate type.
 */
final class ListRefreshRunnableAlt implements Runnable {

	final MainActivity owner;

	ListRefreshRunnableAlt(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.refreshFilterList();
	}

}

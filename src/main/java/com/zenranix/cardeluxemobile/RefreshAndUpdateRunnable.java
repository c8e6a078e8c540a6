/*
 * When run, redraws the owner's filter list and then closes its progress indicator.
 */
package com.zenranix.cardeluxemobile;

final class RefreshAndUpdateRunnable implements Runnable {

	final MainActivity owner;

	RefreshAndUpdateRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.refreshFilterList();
		owner.dismissProgress();
	}

}

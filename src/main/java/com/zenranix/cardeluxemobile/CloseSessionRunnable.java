/*
 * Runnable that, when run, makes the owning MainActivity save its session through
 * saveSessionOnPause.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;

final class CloseSessionRunnable implements Runnable {

	final MainActivity owner;
	final FilterClient client;

	CloseSessionRunnable(MainActivity mainActivity, FilterClient filterClient) {
		owner = mainActivity;
		client = filterClient;
	}

	public final void run() {
		owner.saveSessionOnPause();
	}

}

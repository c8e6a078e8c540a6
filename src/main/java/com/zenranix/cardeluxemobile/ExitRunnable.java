/*
 * Runnable that shuts the app down through LogInActivity.shutdownApp. LogInActivity posts it to
 * the UI thread when its client reports that it closed.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;

final class ExitRunnable implements Runnable {

	final LogInActivity owner;
	final FilterClient client;

	ExitRunnable(LogInActivity logInActivity, FilterClient filterClient) {
		owner = logInActivity;
		client = filterClient;
	}

	public final void run() {
		owner.shutdownApp();
	}

}

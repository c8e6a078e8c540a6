/*
 * Restores the screen after a failed delete: it redraws the filter list, closes the progress
 * indicator and asks the user to try again.
 */
package com.zenranix.cardeluxemobile;

final class DeleteFailedRunnable implements Runnable {

	final MainActivity owner;

	DeleteFailedRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.refreshFilterList();
		owner.dismissProgress();
		owner.showMessage("Fehler beim Löschen, versuchen Sie es erneut.");
	}

}

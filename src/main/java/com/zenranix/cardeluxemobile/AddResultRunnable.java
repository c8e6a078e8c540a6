package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

/**
 * Carries the offer so it can be added to the results later on the posted thread.
 */
final class AddResultRunnable implements Runnable {

	final MainActivity owner;
	/**
	 * Fixed at construction, so run adds exactly this offer.
	 */
	final CarOffer vehicle;

	AddResultRunnable(MainActivity mainActivity, CarOffer vehicle) {
		owner = mainActivity;
		this.vehicle = vehicle;
	}

	public final void run() {
		MainActivity.addResult(owner, vehicle);
	}

}

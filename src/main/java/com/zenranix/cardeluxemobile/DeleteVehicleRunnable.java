package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.client.CarOffer;

/**
 * Carries the offer so it can be deleted later on the posted thread.
 */
final class DeleteVehicleRunnable implements Runnable {

	final MainActivity owner;
	final CarOffer vehicle;

	DeleteVehicleRunnable(MainActivity mainActivity, CarOffer vehicle) {
		owner = mainActivity;
		this.vehicle = vehicle;
	}

	public final void run() {
		owner.deleteVehicle(vehicle);
	}

}

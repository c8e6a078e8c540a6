package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

/**
 * Receives the delete and park actions on a single car offer.
 */
public interface ItemSelectionListener {
	void onVehicleDeleted(CarOffer item, boolean parking);
	void onVehicleSaved(CarOffer item);
}

package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

/**
 * Receives clicks and checkbox changes on a single car offer in a list.
 */
public interface ItemSelectionListener {
	void onItemClicked(CarOffer item);
	void onItemChecked(CarOffer item, boolean checked);
}

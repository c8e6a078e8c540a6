package com.zenranix.cardeluxemobile.Modell;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

/**
 * Observer of ItemStore; each method runs after the store has attempted to save the change to its
 * file.
 */
public interface ItemStoreListener {
	public void onItemAdded(ItemStore store, CarOffer item);
	public void onItemRemoved(ItemStore store, CarOffer item);
	public void onStoreCleared(ItemStore store);
}

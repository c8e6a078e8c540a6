package com.zenranix.cardeluxemobile.Modell;

/**
 * Int constants choosing an ItemStore's file; the protected constructor limits instantiation to
 * this package.
 */
public final class StoreType {
	public static final int TYPE_RESULTS = 1;
	public static final int TYPE_PARKING = 2;
	
	@SuppressWarnings("unused")
	private static final int[] VALUES = {
		TYPE_RESULTS,
		TYPE_PARKING
	};
	
	protected StoreType() {}

}

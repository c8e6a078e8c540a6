/*
 * Numbers the eleven pickers of the filter screen from 1 to 11.
 */
package com.zenranix.cardeluxemobile;

/**
 * Int constants naming the pickers of the filter screen.
 */
public final class PickerId {
	/**
	 * Numbering starts at 1, and AppStart passes MANUFACTURER - 1 to onSingleChoiceSelected, so
	 * that method takes the picker number minus one as its first argument.
	 */
	public static final int VEHICLE = 1;
	public static final int CATEGORY = 2;
	public static final int MANUFACTURER = 3;
	public static final int MODEL = 4;
	public static final int FUEL = 5;
	public static final int COLOR = 6;
	public static final int DOORS = 7;
	public static final int ACCIDENT = 8;
	public static final int UPDATED = 9;
	public static final int PROVIDER = 10;
	public static final int COUNTRY = 11;

	@SuppressWarnings("unused")
	private static final int[] VALUES = {
		VEHICLE,
		CATEGORY,
		MANUFACTURER,
		MODEL,
		FUEL,
		COLOR,
		DOORS,
		ACCIDENT,
		UPDATED,
		PROVIDER,
		COUNTRY
	};

	protected PickerId() {}

}

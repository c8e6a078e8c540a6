package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Filter-Modus
 * 
 *
 */
public enum FilterMode {
	
	/**
	 * Beliebig 
	 */
	beliebig (0),
	
	/**
	 *  Nur anzeigen 
	 */
	nurAnzeigen (1),
	
	/**
	 *  Nicht anzeigen 
	 */
	nichtAnzeigen (2);
	
	private int code;
	
	/**
	 * Order matters: CarSearch sends ordinal() and parses 0, 1, 2 back in this order.
	 */
	FilterMode(int value)
	{
		this.code = value;
	}
}

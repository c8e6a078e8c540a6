package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Verkäufer-Art
 * 
 *
 */
public enum SellerType {
	
	/**
	 * Beliebig (kein Filter) 
	 */
	beliebig (0),
	
	/**
	 * Privat 
	 */
	privat (1),
	
	/**
	 * Händler 
	 */
	haendler (2);
	
	private int code;
	
	/**
	 * Order matters: CarSearch sends ordinal() and parses 0, 1, 2 back.
	 */
	SellerType(int value)
	{
		this.code = value;
	}

}

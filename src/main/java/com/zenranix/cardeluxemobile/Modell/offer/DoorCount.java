/*
 * Door-count filter choices; each stored code equals the ordinal that CarSearch writes and reads.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Türtyp
 * 
 *
 */
public enum DoorCount {

	/**
	 *  Beliebig
	 */
	Beliebig (0),	
	
	/**
	 *  2-/3-türig 
	 */
	Tueren_2_3 (1),
	
	/**
	 *  4-/5-türig 
	 */
	Tueren_4_5 (2),
	
	/**
	 * 6-/7-türig 
	 */
	Tueren_6_7 (3);
	
	private int code;
	
	DoorCount(int value)
	{
		this.code = value;
	}
}

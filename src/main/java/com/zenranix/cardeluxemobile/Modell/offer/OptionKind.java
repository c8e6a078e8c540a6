package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Konstantenliste für die zur Auswahl stehenden Optionsmerkmale einer Anzeige
 * 
 *
 */
public final class OptionKind {

	/**
	 * Standard-Option 
	 */
	public static final int STANDARD = 1;

	/**
	 * Extra-Option 
	 */	
	public static final int EXTRA = 2;
	
	/** Liste aller Werte 
	 */
	private static final int VALUES[] = { 
		STANDARD,
		EXTRA
	};


	/**
	 * Constants only. CarOffer writes type - 1, so these travel as 0 and 1.
	 */
	protected OptionKind()
	{
	}

}

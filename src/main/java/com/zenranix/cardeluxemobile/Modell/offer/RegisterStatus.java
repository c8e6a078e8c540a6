package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Konstantenliste für die Antworten des Servers auf eine Registrierung
 *
 */
public final class RegisterStatus {

	/**
	 * Values run 1 to 4 without gaps. Callers index arrays with value - 1.
	 */
	public static final int ALREADY_REGISTERED = 1;

	public static final int EMAIL_IN_USE = 2;

	public static final int FAILED = 3;

	public static final int CONFIRM_EMAIL = 4;

	/** Liste aller Werte 
	 */
	private static final int VALUES[] = { 
		ALREADY_REGISTERED,
		EMAIL_IN_USE,
		FAILED,
		CONFIRM_EMAIL
	};

	/**
	 * A copy, so callers cannot alter the shared table.
	 */
	public static int[] values()
	{
		return VALUES.clone();
	}

	protected RegisterStatus()
	{
	}

}

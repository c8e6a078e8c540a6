package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Konstantenliste für die Antworten des Servers auf eine Anmeldung und den Verbindungszustand
 *
 */
public final class OperationStatus {

	/**
	 * Values run from 1 without gaps. Callers index arrays with value - 1, so FAILED maps to slot
	 * 0.
	 */
	public static final int FAILED = 1;

	public static final int ACCEPTED = 2;

	public static final int RELOGIN = 3;

	public static final int EMAIL_NOT_CONFIRMED = 4;

	public static final int USER_NOT_FOUND = 5;

	public static final int WAITING = 6;

	public static final int RECONNECTING = 7;

	public static final int DISCONNECTED = 8;

	/** Liste aller Werte 
	 */
	private static final int VALUES[] = { 
		FAILED,
		ACCEPTED,
		RELOGIN,
		EMAIL_NOT_CONFIRMED,
		USER_NOT_FOUND,
		WAITING,
		RECONNECTING,
		DISCONNECTED
	};

	/**
	 * A copy, so callers cannot alter the shared table.
	 */
	public static int[] values()
	{
		return VALUES.clone();
	}

	/**
	 * No instances. Since the class is final, only this package could call this.
	 */
	protected OperationStatus()
	{
	}

}

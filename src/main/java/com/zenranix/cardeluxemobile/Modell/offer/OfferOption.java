package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Anzeigen-Option / bzw. Ausstattungsmerkmal
 * 
 *
 */
public final class OfferOption {
	/**
	 * Art des Merkmals (siehe OptionKind)
	 */
	public int type;
	
	/**
	 * Kurztext Bezeichnung des Merkmals 
	 */
	public String label = "";

	/**
	 * Herstellerspezifischer Code 
	 */
	public String code = "";
	
	/**
	 * Klartext Beschreibung des Merkmals 
	 */
	public String detail = "";
	
	/**
	 * Zugehörige Anzeige 
	 */
	public CarOffer offer;
		
	@Override
	public final String toString() 
	{
		// There is no separator between code and detail: "ABS 123Antiblock".
		return label + " " + code + detail;
	}
}

/*
 * Holds one vehicle listing as public fields and converts it to and from a text record whose
 * fields are separated by "|:|" and wrapped in "<|" and "|>". parse assigns fields by fixed
 * position and skips several positions that toString fills with empty values, so both methods must
 * keep the same layout. Equipment options are packed into one field as ";"-separated, ":"-split
 * entries, and image URLs into one "|"-separated field. Numbers and flags are read leniently: text
 * that is not an integer becomes 0 or false rather than an exception.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import java.util.ArrayList;
import java.util.List;

/**
 * Anzeige
 *
 */
public final class CarOffer {
	/**
	 * Anzeigen-Identifikation
	 */
	public long offerId;
	
	/**
	 * Marke bzw. Fabrikat bzw. Hersteller [Audi, BMW, usw...] 
	 */
	public String brand = "";
	
	/**
	 * Herstellername
	 */
	public String manufacturer;
	
	/**
	 * Modellbeschreibung [A3, 6er usw...] 
	 */
	public String modelName;
	
	/**
	 * Karosserie-Typ vom Auto (will sagen: [Kombi, Limousine, Cabrio usw...] 
	 */
	public String bodyType;
	
	/**
	 * Kraftstoff-Code
	 */
	public String fuelCode;
	
	/**
	 * Getriebe-Typ vom Auto 
	 */
	public String gearbox;
	
	/**
	 * Leistung
	 */	
	public int powerKw;

	/**
	 * Fahrzeug-Farbe 
	 */	
	public String color;

	/**
	 *  Interieur
	 */	
	public String interior;
	
	/**
	 * Liste mit besonderere Ausstattungen 
	 */
	public List<OfferOption> equipmentOptions = new ArrayList<OfferOption>();

	/**
	 * Verkaufspreis in der genannten Waehrung 
	 */
	public int price;
	
	/**
	 * Landeskuerzel fuer die Waehrung 
	 */
	public String currency = "EUR";
	
	/**
	 * Kilometerleistung vom Fahrzeug
	 */
	public int mileage;
	
	/**
	 * Lackierung 
	 */
	public String paint;
	
	/**
	 * Ist das Fahrzeug metallic lackiert oder nicht? 
	 */
	public boolean metallic;
	
	/**
	 * Zusatzausstattungen 
	 */
	public String extras;

	/**
	 * Fahrzeug-Kondition [gebraucht/renoviert usw.] 
	 */
	public String condition;
	
	/**
	 * Fahrzeug-Erstzulassung 
	 */
	public String registration;
	
	/**
	 * Emissionsklasse 
	 */
	public String emissionClass;
	
	/**
	 * Neufahrzeug oder nicht? 
	 */
	public boolean isNew;
	
	/**
	 * Vorführ/Test-Fahrzeug [ja/nein] 
	 */
	public boolean isDemo;
	
	/**
	 * Text: Kraftstoff-Typ [Benzin/Diesel usw...] 
	 */
	public String fuelType;
	
	/**
	 * Fahrzeug-Klasse 
	 */
	public String vehicleClass;
	
	/**
	 * Hat Klimaanlage? 
	 */
	public boolean hasAirConditioning;
	
	/**
	 * Hat Navigation? 
	 */
	public boolean hasNavigation;
	
	/**
	 * Beschreibung zum Fahrzeug 
	 */
	public String description;
	
	/**
	 * Verkäufername 
	 */
	public String sellerName;
	
	/**
	 * verkäufer-Ort 
	 */
	public String location;
	
	/**
	 * Postleitzahl vom verkäuferstandort 
	 */
	public String postalCode;
	
	/**
	 * Land des verkäufers 
	 */
	public String country;
	
	/**
	 * Anzeigen-Beginn 
	 */
	public String validFrom;
	
	/**
	 * Anzeigen-Ende 
	 */
	public String validUntil;
	
	/**
	 * Liste mit Fahrzeug-Bildern 
	 */
	public List<String> imageUrls = new ArrayList<String>();

	public CarOffer()
	{
	}

	/**
	 * Erzeugt CarOffer aus speziellem, vom Filterservice generiertem String
	 * 
	 * @param str Der zu analysierende String
	 * @return Das neu erzeugte Objekt
	 */
	public static CarOffer parse(String str)
	{
		// Removing the wrappers leaves the leading "|:|" that toString writes after "<|", so
		// array[0] is empty and the listing id lands at array[1].
		str = str.replace("<|", "");
		str = str.replace("|>", "");
		// String.split drops trailing empty strings, so the appended "-" token keeps empty
		// trailing fields, such as an offer without images at array[38], inside the array.
		str += "-|:|";
		String array[] = str.split("\\|:\\|");

		CarOffer offer = new CarOffer();
		offer.offerId = Long.parseLong(array[1]);
		offer.brand = array[2];
		offer.manufacturer = array[3];
		offer.modelName = array[4];
		offer.bodyType = array[5];
		offer.fuelCode = array[6];
		offer.gearbox = array[7];
		
		// An empty power field leaves powerKw at 0 without calling the parser.
		if (array[8].length() > 0)
		{
			offer.powerKw = parseIntOrZero(array[8]);
		}
		offer.color = array[9];
		offer.interior = array[10];
		// Dots are stripped first, so "12.500" becomes 12500; positions 11, 14, 18, 20, 28 and 30
		// are empty fillers written by toString and are not read.
		offer.price = parseIntOrZero(array[12].replace(".", ""));
		offer.mileage = parseIntOrZero(array[13]);
		
		// A paint text such as "Blue Metallic" matches case-insensitively, sets metallic and keeps
		// "Blue"; toString appends " metallic" again, so the flag survives a round trip.
		if (array[15].toLowerCase().indexOf("metallic") >= 0)
		{
			offer.metallic = true;
			offer.paint = array[15].substring(0, array[15].toLowerCase().indexOf("metallic")).trim();
		} else
		{
			offer.metallic = false;
			offer.paint = array[15];
		}
		
		offer.extras = array[16];
		offer.condition = array[17];
		offer.registration = array[19];
		offer.emissionClass = array[21];
		offer.isNew = parseFlag(array[22]);
		offer.isDemo = parseFlag(array[23]);
		offer.fuelType = array[24];
		offer.vehicleClass = array[25];
		offer.hasAirConditioning = parseFlag(array[26]);
		
		// Navigation is set only when the air-conditioning flag is also set and array[27] parses
		// to exactly 1; otherwise it stays false.
		if (offer.hasAirConditioning == true)
		{
			if (parseIntOrZero(array[27]) == 1)
				offer.hasNavigation = true;
		}
		
		offer.description = array[29];
		
		offer.sellerName = array[31];
		offer.location = array[32];
		offer.postalCode = array[33];
		offer.country = array[34];
		offer.validFrom = array[35];
		offer.validUntil = array[36];
		
		// Fahrzeug-Optionen, Kodierung: ART (0/1), KURZTEXT, CODE, KLARTEXT
		
		String[] optionArray = array[37].split(";");
		for (String option : optionArray)
		{
			// Entries read "kind:short text:code[:plain text]"; those with fewer than three parts,
			// such as the empty piece after the final ";", are skipped.
			String[] optionen = option.split(":");

			if (optionen.length > 2)
			{
				OfferOption offerOption = new OfferOption();				
				// Wire kind "0" maps to STANDARD (1) and "1" to EXTRA (2); any other kind leaves
				// type at 0, and toString subtracts 1 to write the wire value back.
				if (optionen[0].equals("0")) offerOption.type = OptionKind.STANDARD;
				else if (optionen[0].equals("1")) offerOption.type = OptionKind.EXTRA;
				offerOption.label = optionen[1];
				offerOption.code = optionen[2];
				if (optionen.length > 3)
					offerOption.detail = optionen[3];
				offerOption.offer = offer;
				offer.equipmentOptions.add(offerOption);
			}
		}

		// toString ends every URL with "|", and the empty pieces this leaves are filtered out
		// below.
		array = array[38].split("\\|");
		
		for (String imageUrl : array)
		{
			if (imageUrl.length() > 0)
				offer.imageUrls.add(imageUrl);
		}
		
		return offer;
	}
	
	private static String boolToText(boolean value)
	{
		return value ? "1" : "0";
	}
	
	/**
	 * Keeps a malformed or empty numeric field from aborting parse by returning 0.
	 */
	private static int parseIntOrZero(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	private static boolean parseFlag(String value)
	{
		try
		{
			// Minus signs are removed first, so "-1" counts as set; "0", empty or non-numeric text
			// gives false.
			if (Integer.parseInt(value.replace("-", "")) > 0)
				return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		return false;
	}

	/**
	 * wandelt aktuelles Objekt in einen Spezial-Filterstring für den Filter-Server um
	 */
	@Override
	public final String toString()
	{
		// A local copy, so the metallic suffix goes only into the output and not into the stored
		// paint.
		String paint = this.paint;
		if (this.metallic)
			paint += " metallic";
		
		String imageBuffer = "";
		for (String imageUrl : this.imageUrls)
			imageBuffer += imageUrl + "|";
		
		String extraBuffer = "";
		// Detail is always written, so every option produces four ":"-separated parts.
		for (OfferOption offerOption : this.equipmentOptions)
			extraBuffer += (offerOption.type - 1) + ":" + offerOption.label + ":" + offerOption.code + ":" + offerOption.detail + ";";
		
		// Each "|:||:|" yields one empty position that parse skips, so any change here must be
		// matched by the indices in parse.
		return "<||:|" + this.offerId + "|:|" + this.brand + "|:|" 
			+ this.manufacturer + "|:|" + this.modelName + "|:|"
			+ this.bodyType + "|:|" + this.fuelCode + "|:|"
			+ this.gearbox + "|:|" + this.powerKw + "|:|"
			+ this.color + "|:|" + this.interior + "|:||:|"
			+ this.price + "|:|" + this.mileage + "|:||:|"
			+ paint + "|:|" + this.extras + "|:|"
			+ this.condition + "|:||:|" + this.registration + "|:||:|"
			+ this.emissionClass + "|:|" + boolToText(this.isNew) + "|:|" 
			+ boolToText(this.isDemo) + "|:|" + this.fuelType + "|:|"
			+ this.vehicleClass + "|:|" + boolToText(this.hasAirConditioning) + "|:|"
			+ boolToText(this.hasNavigation) + "|:||:|" + this.description + "|:||:|"
			+ this.sellerName + "|:|" + this.location + "|:|"
			+ this.postalCode + "|:|" + this.country + "|:|"
			+ this.validFrom + "|:|" + this.validUntil + "|:|"
			+ extraBuffer + "|:|" + imageBuffer + "|:||:||>";
	}
}

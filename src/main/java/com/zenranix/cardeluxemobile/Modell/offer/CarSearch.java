/*
 * Holds the criteria of a vehicle search and converts them to and from a tab-separated record of
 * 32 positions. parse reads positions by index and toString writes every position, filling unused
 * ones with "" or "0", so both must keep the same order. Lists are joined with ";", ranges with
 * "-", and the enum filters travel as ordinals. The second position packs 27 ";"-separated
 * equipment and filter flags. Unlike CarOffer.parse, numeric fields here go straight to
 * Integer.parseInt, so a malformed number or a record with too few fields throws instead of
 * falling back to a default.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Settings-Paket (kapselt Such-Parameter)
 * 
 *
 */
public final class CarSearch {	
	
	/**
	 * Such-Index
	 */
	public long searchId = -1;
	
	/**
	 * Ergebnis-Limit für die Such-Ergebnis-Liste 
	 */
	public int resultLimit = 0;
	
	/**
	 * Frei-Text-Suche 
	 */
	public String query = "";
	
	/**
	 * Fahrzeug-Art
	 */
	public String vehicleType = "PKW";
	
	/**
	 * Auto-Marken welche mit berücksichtig werden sollen 
	 */
	public List<String> brands = new ArrayList<String>();
	
	/**
	 * Modellbeschreibungen welche mit berücksichtig werden sollen 
	 */
	public String modelFilter = "";
	
	/**
	 * Karosserie-Typen vom Auto (will sagen: [Kombi, Limousine, Cabrio usw...] 
	 */
	public List<String> bodyTypes = new ArrayList<String>();
	
	/**
	 * Preis von/bis 
	 */
	public int minPrice = 0;
	/**
	 * Sent together with minPrice as one "min-max" field, for example "3000-15000", and read back
	 * by splitting at "-".
	 */
	public int maxPrice = 0;
	
	/**
	 * Jahr von/bis 
	 */	
	public int minYear = 0;
	/**
	 * Sent with minYear in the same "min-max" form, at position 9.
	 */
	public int maxYear = 0;
	
	/**
	 * Zulassungs-Filter, gesendet in der Form "0/von-0/bis"
	 */
	public int minRegistration = 0;
	/**
	 * Each bound gets a "0/" prefix, so 2005 and 2010 travel as "0/2005-0/2010".
	 */
	public int maxRegistration = 0;
	
	/**
	 * Leistung von/bis 
	 */	
	public int minPower = 0;
	/**
	 * Sent with minPower as "min-max" at position 12.
	 */
	public int maxPower = 0;
	
	/**
	 * Region 
	 */
	public String region = "";
	
	/**
	 * Fahrzeug-Merkmale 
	 */
	public List<String> features = new ArrayList<String>();
	
	/**
	 * Nur mit Bild? 
	 */
	public boolean onlyWithPhoto = false;

	/**
	 * Türenzahl-Filter 
	 */
	public DoorCount doorCount = DoorCount.Beliebig;
	
	/**
	 * Finanzierungs-Filter 
	 */
	public FilterMode financeFilter = FilterMode.beliebig;
	
	/**
	 * Garantie-Filter 
	 */
	public FilterMode warrantyFilter = FilterMode.beliebig;
	
	/**
	 * Verkäufer-Art 
	 */
	public SellerType sellerType = SellerType.beliebig;
	
	/**
	 * Ort 
	 */
	public String city = "";
	
	/**
	 * Suchzentrum 
	 */
	public String location = "";
	
	/**
	 * Umkreis in Km um das Suchzentrum 
	 */
	public int radiusKm = 0;
	
	/**
	 * Airbag-Filter 
	 */
	public boolean withAirbag = false;
	
	/**
	 * ABS-Filter 
	 */
	public boolean withAbs = false;
	
	/**
	 * ESP-Filter 
	 */
	public boolean withEsp = false;
	
	/**
	 * Sonnendach-Filter 
	 */
	public boolean withSunroof = false;
	
	/**
	 * Leder-Filter 
	 */
	public boolean withLeather = false;
	
	/**
	 * Alufelgen-Filter 
	 */
	public boolean withAlloyWheels = false;
	
	/**
	 * Navigations-Filter 
	 */
	public boolean withNavigation = false;
	
	/**
	 * Klimaanlagen-Filter 
	 */
	public boolean withClimateControl = false;
	
	/**
	 * Anhängerkupplung-Filter 
	 */
	public boolean withTowBar = false;
	
	/**
	 * PDC-Filter 
	 */
	public boolean withParkingSensors = false;
	
	/**
	 * Tempomat-Filter 
	 */
	public boolean withCruiseControl = false;
		
	/**
	 * Sitzheizungs-Filter 
	 */
	public boolean withSeatHeating = false;
	
	/**
	 * Xenon-Filter 
	 */
	public boolean withXenon = false;
	
	/**
	 * Allradantrieb-Filter 
	 */
	public boolean withFourWheelDrive = false;
	
	/**
	 * Bluetooth-Filter 
	 */
	public boolean withBluetooth = false;
	
	/**
	 * Scheckheft-Filter 
	 */
	public boolean withServiceBook = false;
	
	/**
	* Taxi-Filter 
	 */
	public boolean withTaxi = false;
	
	/**
	* Behinderten-Filter 
	 */
	public boolean withHandicap = false;
	
	/**
	* Zusatzausstattungs-Filter 
	 */
	public boolean withExtra = false;

	/**
	* MwSt.-ausweisbar-Filter 
	 */
	public boolean withMwst = false;

	/**
	 * Erzeugt CarSearch aus einem tab-getrennten String
	 * 
	 * @param str Der zu analysierende String
	 * @return Das neu erzeugte Objekt
	 */
	public static CarSearch parse(String str)
	{
		// Positions 5, 17, 20 to 23 and 25 to 30 are fillers written by toString and never read
		// here.
		String[] array = str.split("\t");
		CarSearch search = new CarSearch();
		
		// The door code equals the ordinal toString writes; a code outside 0 to 3 keeps the
		// default Beliebig.
		int doorType = Integer.parseInt(array[0]);
		if (doorType == 0) search.doorCount = DoorCount.Beliebig;
		else if (doorType == 1) search.doorCount = DoorCount.Tueren_2_3;
		else if (doorType == 2) search.doorCount = DoorCount.Tueren_4_5;
		else if (doorType == 3) search.doorCount = DoorCount.Tueren_6_7;
		
		// Komplexfilter
		String[] flags = array[1].split(";");
		// Flags 0 to 18 follow the fixed order toString writes; withExtra and withMwst sit at 11
		// and 12, before seat heating.
		search.withAirbag = parseFlag(flags[0]);
		search.withAbs = parseFlag(flags[1]);
		search.withEsp = parseFlag(flags[2]);
		search.withSunroof = parseFlag(flags[3]);
		search.withLeather = parseFlag(flags[4]);
		search.withAlloyWheels = parseFlag(flags[5]);
		search.withNavigation = parseFlag(flags[6]);
		search.withClimateControl = parseFlag(flags[7]);
		search.withTowBar = parseFlag(flags[8]);
		search.withParkingSensors = parseFlag(flags[9]);
		search.withCruiseControl = parseFlag(flags[10]);
		search.withExtra = parseFlag(flags[11]);
		search.withMwst = parseFlag(flags[12]);
		search.withSeatHeating = parseFlag(flags[13]);
		search.withXenon = parseFlag(flags[14]);
		search.withFourWheelDrive = parseFlag(flags[15]);
		search.withBluetooth = parseFlag(flags[16]);
		search.withServiceBook = parseFlag(flags[17]);
		search.withHandicap = parseFlag(flags[18]);
		
		// Flag 19 is the finance mode as an ordinal, 0 any, 1 only show, 2 hide; other numbers
		// keep beliebig, and since it uses Integer.parseInt a non-numeric value throws.
		int finance = Integer.parseInt(flags[19]);
		if (finance == 0) search.financeFilter = FilterMode.beliebig;
		else if (finance == 1) search.financeFilter = FilterMode.nurAnzeigen;
		else if (finance == 2) search.financeFilter = FilterMode.nichtAnzeigen;
		
		// Flags 20 to 23 are fixed zeros, so taxi is read from position 24.
		search.withTaxi = parseFlag(flags[24]);
		
		// Zulassung in der Form "x/von-x/bis"
		String[] registration = array[2].split("-");
		// For "0/2005-0/2010" the split gives "0/2005" and "0/2010", and the part after each "/"
		// yields 2005 and 2010.
		search.minRegistration = Integer.parseInt(registration[0].split("/")[1]);
		search.maxRegistration = Integer.parseInt(registration[1].split("/")[1]);
		
		// toString ends every feature with ";", so empty pieces are skipped and an empty field
		// yields an empty list.
		for (String feature : array[3].split(";"))
		{
			if (feature.length() > 0)
				search.features.add(feature);
		}
		
		// Goes through the lenient flag parser, so an empty or non-numeric value means false.
		search.onlyWithPhoto = parseFlag(array[4]);
		search.query = array[6];
		search.modelFilter = array[7];
		
		for (String brand : array[8].split(";"))
		{
			if (brand.length() > 0)
				search.brands.add(brand);
		}
		
		// "1998-2012" becomes minYear 1998 and maxYear 2012.
		String[] years = array[9].split("-");
		search.minYear = Integer.parseInt(years[0]);
		search.maxYear = Integer.parseInt(years[1]);
		
		search.region = array[10];
		
		// toString writes the city followed by "-"; for an empty city "-".split("-") returns no
		// elements because trailing empty strings are dropped, hence the length check, and city
		// stays "". A city containing "-" is read back only up to its first hyphen.
		String[] cityParts = array[11].split("-");
		if (cityParts.length > 0)
			search.city = cityParts[0];
		
		String[] power = array[12].split("-");
		search.minPower = Integer.parseInt(power[0]);
		search.maxPower = Integer.parseInt(power[1]);
		
		for (String bodyType : array[13].split(";"))
		{
			if (bodyType.length() > 0)
				search.bodyTypes.add(bodyType);
		}
		
		String[] prices = array[14].split("-");
		search.minPrice = Integer.parseInt(prices[0]);
		search.maxPrice = Integer.parseInt(prices[1]);
		
		// Search centre and radius share one field, so "Berlin-50" gives location "Berlin" and
		// radiusKm 50.
		String[] radius = array[15].split("-");
		search.location = radius[0];
		search.radiusKm = Integer.parseInt(radius[1]);
		
		// Seller code 1 is private and 2 dealer; other numbers keep beliebig.
		int seller = Integer.parseInt(array[16]);
		if (seller == 0) search.sellerType = SellerType.beliebig;
		else if (seller == 1) search.sellerType = SellerType.privat;
		else if (seller == 2) search.sellerType = SellerType.haendler;
		
		search.resultLimit = Integer.parseInt(array[18]);
		search.vehicleType = array[19];
		
		// Warranty uses the same 0/1/2 coding as the finance filter, at position 24.
		int warranty = Integer.parseInt(array[24]);
		if (warranty == 0) search.warrantyFilter = FilterMode.beliebig;
		else if (warranty == 1) search.warrantyFilter = FilterMode.nurAnzeigen;
		else if (warranty == 2) search.warrantyFilter = FilterMode.nichtAnzeigen;
		
		// Position 31 is the last one read; toString still emits a tab after it.
		search.searchId = Long.parseLong(array[31]);
		return search;
	}
	
	/**
	 * Minus signs are removed, any positive integer is true, and zero, empty or non-numeric text
	 * is false.
	 */
	private static boolean parseFlag(String value)
	{
		try
		{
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
	 * Wandelt aktuellen CarSearch in einen netzwerkkonformen String um
	 * 
	 * @return Der generierte String
	 */
	@Override
	public final String toString() 
	{
		// Each element is followed by ";", so "Audi" and "BMW" become "Audi;BMW;" and an empty
		// list becomes "".
		String brandsString = "";
		for (Iterator iter = this.brands.iterator(); iter.hasNext();) 
		{
			String brand = (String) iter.next();
			brandsString += brand + ";";
		}
				
		String featuresString = "";
		for (Iterator iter = this.features.iterator(); iter.hasNext();) 
		{
			String feature = (String) iter.next();
			featuresString += feature + ";";
		}
		
		String bodyTypesString = "";
		for (Iterator iter = this.bodyTypes.iterator(); iter.hasNext();) 
		{
			String bodyType = (String) iter.next();
			bodyTypesString += bodyType + ";";
		}

		// Each boolean becomes "1;" or "0;", in the exact order parse reads flags 0 to 18.
		String flagsString = "";
		// Airbag
		if (this.withAirbag) flagsString += "1;";
		else flagsString += "0;";
		
		// ABS
		if (this.withAbs) flagsString += "1;";
		else flagsString += "0;";
		
		// ESP
		if (this.withEsp) flagsString += "1;";
		else flagsString += "0;";
		 
		// Sonnendach
		if (this.withSunroof) flagsString += "1;";
		else flagsString += "0;";
		
		// Leder
		if (this.withLeather) flagsString += "1;";
		else flagsString += "0;";
		
		// Alufelgen
		if (this.withAlloyWheels) flagsString += "1;";
		else flagsString += "0;";
		
		// Navigation
		if (this.withNavigation) flagsString += "1;";
		else flagsString += "0;";
		
		// Klimaanlage
		if (this.withClimateControl) flagsString += "1;";
		else flagsString += "0;";
		
		// Anhängerkupplung
		if (this.withTowBar) flagsString += "1;";
		else flagsString += "0;";
		
		// Parksensoren
		if (this.withParkingSensors) flagsString += "1;";
		else flagsString += "0;";
		
		// Tempomat
		if (this.withCruiseControl) flagsString += "1;";
		else flagsString += "0;";
		
		// Zusatzausst.
		if (this.withExtra) flagsString += "1;";
		else flagsString += "0;";
		
		// MwSt. ausweisbar
		if (this.withMwst) flagsString += "1;";
		else flagsString += "0;";
		
		// Sitzheizung
		if (this.withSeatHeating) flagsString += "1;";
		else flagsString += "0;";
		
		// Xenon
		if (this.withXenon) flagsString += "1;";
		else flagsString += "0;";
		
		// Allrad
		if (this.withFourWheelDrive) flagsString += "1;";
		else flagsString += "0;";
		
		// Bluetooth
		if (this.withBluetooth) flagsString += "1;";
		else flagsString += "0;";
		
		// Scheckheft 
		if (this.withServiceBook) flagsString += "1;";
		else flagsString += "0;";
		
		// Behinderten filter
		if (this.withHandicap) flagsString += "1;";
		else flagsString += "0;";
		
		// Finanzierungs-Angebote Filter
		// 0=beliebig, 1=nur anzeigen, 2=nicht anzeigen
		flagsString += this.financeFilter.ordinal() + ";";
		
		// nicht belegt
		flagsString +=  "0;";
		// Positions 20 to 23 are four fixed zeros that parse skips.
		flagsString +=  "0;";
		flagsString +=  "0;";
		flagsString +=  "0;";
		
		// Taxi
		if (this.withTaxi) flagsString +=  "1;";
		else flagsString +=  "0;";

		// nicht belegt
		flagsString +=  "0;";
		// Positions 25 and 26 complete the 27 flags; the trailing ";" is then cut so the field
		// does not end in an empty entry.
		flagsString +=  "0;";
		
		// letztes Trennzeichen entfernen
		flagsString = flagsString.substring(0, flagsString.length() - 1);

		// Enum filters go out as ordinal(), which equals each enum's stored code, so parse maps
		// the numbers back; the position order must match the indices parse reads.
		return this.doorCount.ordinal() + "\t" + // Türentyp-Filter
			flagsString + "\t" + // Komplexfilter
			"0/" + this.minRegistration + "-0/" + this.maxRegistration + "\t" + // Zulassungssuche
			featuresString + "\t" +				// Merkmale
			(this.onlyWithPhoto ? "1" : "0") + "\t" + // Nur mit Bild
			"" + "\t" +
			this.query + "\t" + // Freitextsuche
			this.modelFilter + "\t" + // Modellsuche
			brandsString + "\t" + // Liste nach Hersteller wählen
			this.minYear + "-" + this.maxYear + "\t" + // Jahr von/bis
			this.region + "\t" + // Region
			this.city + "-" + "\t" + // Ort
			this.minPower + "-" + this.maxPower + "\t" + // Leistung von/bis
			bodyTypesString + "\t" + // Karosserie-Typen
			this.minPrice + "-" + this.maxPrice + "\t" + // Preisspanne von/bis
			this.location + "-" + this.radiusKm + "\t" + // Such-Radius um das Suchzentrum in Kilometern
			this.sellerType.ordinal() + "\t" + // Anbieter-Filter (Privat/Händler)
				"" + "\t" +
				this.resultLimit + "\t" +
				this.vehicleType + "\t" + // Fahrzeug-Art
				"0" + "\t" +
				"0" + "\t" +
				"" + "\t" +
				"" + "\t" +
				this.warrantyFilter.ordinal() + "\t" +	// Garantie-Filter
				"0" + "\t" +
				"0" + "\t" +
				"0" + "\t" +
				"0" + "\t" +
				"0" + "\t" +
				"0" + "\t" +
				searchId + "\t" +	// Such-Index
				"";
	}	
}

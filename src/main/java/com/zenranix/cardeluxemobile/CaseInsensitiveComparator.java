/*
 * Orders strings alphabetically while ignoring case. FahrzeugActivity uses it to sort the feature
 * list before laying it out in rows; any argument that is not a String fails the cast.
 */
package com.zenranix.cardeluxemobile;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator
{
	final FahrzeugActivity owner;
    
    CaseInsensitiveComparator(FahrzeugActivity fahrzeugActivity) {
		owner = fahrzeugActivity;
	}

	public final int compare(Object obj1, Object obj2)
    {
        String first = (String)obj1;
        String second = (String)obj2;
                
        return first.compareToIgnoreCase(second);
    }

}

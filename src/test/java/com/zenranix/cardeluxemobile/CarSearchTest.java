/*
 * Checks that CarSearch.toString() and CarSearch.parse() round-trip every public field, compared
 * one by one through reflection. It covers an empty search, a fully set one over four enum
 * combinations, and each boolean flag set alone. It also checks where withMwst lands in the line
 * and that field 18 is read back as resultLimit.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;

import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.DoorCount;
import com.zenranix.cardeluxemobile.Modell.offer.FilterMode;
import com.zenranix.cardeluxemobile.Modell.offer.SellerType;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class CarSearchTest {

    @Test
    public void wireFormatCarriesEveryFieldBothWays() throws Exception {
        CarSearch s = new CarSearch();
        same(s, CarSearch.parse(s.toString()));
        s.searchId = 4711;
        s.query = "Mein Filter";
        s.vehicleType = "Transporter und Lkw bis 7,5t";
        s.modelFilter = "Mercedes-Benz";
        s.brands = Arrays.asList("Kombi", "Van/Kleinbus");
        s.bodyTypes = Arrays.asList("Sprinter", "Vito");
        s.features = Arrays.asList("Blau", "Rot");
        s.minPrice = 1000; s.maxPrice = 9000; s.minYear = 5000; s.maxYear = 80000;
        s.minRegistration = 2005; s.maxRegistration = 2015; s.minPower = 60; s.maxPower = 200;
        s.region = "Diesel"; s.city = "CH"; s.location = "8000"; s.radiusKm = 25; s.onlyWithPhoto = true;
        for (int i = 0; i < 4; i++) {
            s.doorCount = DoorCount.values()[i];
            // The shifted modulo indexes give each enum a different value per round; for example,
            // round 0 takes FilterMode 0, FilterMode 1 and SellerType 2, and round 3 takes
            // FilterMode 0, FilterMode 1 and SellerType 2 again but with DoorCount 3.
            s.financeFilter = FilterMode.values()[i % 3];
            s.warrantyFilter = FilterMode.values()[(i + 1) % 3];
            s.sellerType = SellerType.values()[(i + 2) % 3];
            same(s, CarSearch.parse(s.toString()));
        }
        // each flag alone comes back alone
        for (Field f : CarSearch.class.getFields()) {
            if (f.getType() == boolean.class) {
                CarSearch one = new CarSearch();
                f.setBoolean(one, true);
                same(one, CarSearch.parse(one.toString()));
            }
        }
        CarSearch mwst = new CarSearch();
        mwst.withMwst = true;
        // withMwst alone must be the only 1 in the semicolon list of the line's second tab field,
        // and every other flag stays 0.
        assertEquals("0;0;0;0;0;0;0;0;0;0;0;0;1;0;0;0;0;0;0;0;0;0;0;0;0;0;0", mwst.toString().split("\t")[1]);
        // the server marks a deactivated filter in field 18
        String[] line = s.toString().split("\t", -1);
        // The limit -1 keeps trailing empty fields, so join rebuilds the full line before field 18
        // is set to "1".
        line[18] = "1";
        assertEquals(1, CarSearch.parse(String.join("\t", line)).resultLimit);
    }

    private static void same(CarSearch a, CarSearch b) throws Exception {
        for (Field f : CarSearch.class.getFields()) {
            assertEquals(f.getName(), f.get(a), f.get(b));
        }
    }
}

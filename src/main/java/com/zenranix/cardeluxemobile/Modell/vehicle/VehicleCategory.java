package com.zenranix.cardeluxemobile.Modell.vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared record: a named group of lines, with a code for countries and brands for vehicle types.
 */
public final class VehicleCategory {

    public String name;
    public String code;
    public List lines = new ArrayList();
    public List brands;

    public VehicleCategory(String name) {
        this.name = name;
    }
}

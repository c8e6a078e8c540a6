/*
 * Named node reused for groups (lines), countries (code) and vehicle types (brands); fields a use
 * leaves alone stay empty or null.
 */
package com.zenranix.cardeluxemobile.Modell.vehicle;

import java.util.ArrayList;
import java.util.List;

public final class VehicleCategory {

    public String name;
    public String code;
    public List<String> lines = new ArrayList<String>();
    public List<VehicleCategory> brands;

    public VehicleCategory(String name) {
        this.name = name;
    }
}

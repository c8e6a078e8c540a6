/*
 * Loads the vehicle reference data from raw resources, all in the constructor. The data covers
 * grouped category and manufacturer lists, flat fuel type and colour lists, one model tree per
 * vehicle type, and a country list with codes. readGroups parses "[Header]" sections into
 * VehicleCategory objects with their lines, readLines keeps each line as a string, and
 * loadCountries splits "name - code" lines. Read errors are caught inside each reader, so a
 * missing or malformed resource gives a shorter or empty list instead of failing construction.
 */
package com.zenranix.cardeluxemobile.Modell.vehicle;

import android.content.Context;

import com.zenranix.cardeluxemobile.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class VehicleCatalog {

    public List<VehicleCategory> categories;
    public List fuelTypes;
    public List colors;
    public List<VehicleCategory> models = new ArrayList<VehicleCategory>();
    public List<VehicleCategory> countries = new ArrayList<VehicleCategory>();
    public List<VehicleCategory> manufacturers;
    private Context context;

    public VehicleCatalog(Context context) {
        // Assigned first because every reader below opens its resource through this context.
        this.context = context;
        categories = readGroups(R.raw.fahrzeug_kategorien);
        manufacturers = readGroups(R.raw.fahrzeug_hersteller);
        fuelTypes = readLines(R.raw.krafstoffe);
        colors = readLines(R.raw.farben);
        VehicleCategory vehicleCategory;
        // The order of these blocks is the order the vehicle types appear in models.
        vehicleCategory = new VehicleCategory("PKW"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_pkw);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Anhänger"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_anhaenger);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Busse"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_busse);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Transporter und Lkw bis 7,5t"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_lkwbis7_5t);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Lkw Über 7,5t"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_lkwueber7_5t);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Motorräder"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_mottorad);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Sattelzugmaschinen (SZM)"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_sattelzugmaschine);
            models.add(vehicleCategory);
        }
        vehicleCategory = new VehicleCategory("Wohnmobile"); {
            vehicleCategory.brands = readGroups(R.raw.modelle_wohnmobil);
            models.add(vehicleCategory);
        }
        // countries is created at its declaration, so this call only appends to it.
        loadCountries();
    }

    private void loadCountries() {
        try {
            InputStream inputStream;
            inputStream = context.getResources().openRawResource(R.raw.laender);
            // Countries are read as UTF-8, while the other files are read as Cp1252, so each
            // resource must be saved in its matching encoding.
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "utf8"));
            String zeile;
            while ((zeile = streamReader.readLine()) != null) {
                // Lines of length 0 or 1 are skipped here and in both other readers, so blank
                // lines are ignored.
                if (zeile.length() > 1) {
                    // A line such as "Austria - AT" gives name "Austria" and code "AT". A line
                    // with no dash throws on parts[1], and the catch ends the load, keeping the
                    // countries read so far.
                    String[] parts = zeile.split("-");
                    VehicleCategory cat = new VehicleCategory(parts[0].trim());
                    cat.code = parts[1].trim();
                    countries.add(cat);
                }
            }
            streamReader.close();
        } catch (Exception x) {
            //Ignore
        }
    }

    /**
     * Returns every line longer than one character, in file order. If an error occurs, it returns
     * what was collected before it.
     */
    private List readLines(int resid) {
        InputStream inputStream;
        List result = new ArrayList();
        try {
            inputStream = context.getResources().openRawResource(resid);
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "Cp1252"));
            String zeile;
            while ((zeile = streamReader.readLine()) != null) {
                if (zeile.length() > 1) {
                    result.add(zeile);
                }
            }
            streamReader.close();
        } catch (Exception ex) {
//Ignore
        }
        return result;
    }

    /**
     * A line starting with "[" opens a group named after that line with all brackets removed.
     * Later lines join that group until the next header, and lines before the first header are
     * dropped. For example, "[G1]", "x", "y", "[G2]", "z" gives G1 with x and y, then G2 with z.
     */
    private List readGroups(int resid) {
        List result = new ArrayList();
        VehicleCategory currentCategory = null;
        InputStream inputStream;
        try {
            inputStream = context.getResources().openRawResource(resid);
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "Cp1252"));
            String zeile;
            while ((zeile = streamReader.readLine()) != null) {
                if (zeile.length() > 1) {
                    if (zeile.startsWith("[")) {
                        // A header closes the open group by adding it to result before the new
                        // group starts.
                        if (currentCategory != null) {
                            result.add(currentCategory);
                            currentCategory = null;
                        }
                        if (currentCategory == null) {
                            currentCategory = new VehicleCategory(zeile.replace("[", "").replace("]", ""));
                        }
                    } else {
                        if (currentCategory != null) {
                            currentCategory.lines.add(zeile);
                        }
                    }
                }
            }
            streamReader.close();
            // The last group has no header after it, so it is added here. If reading throws first,
            // this is skipped and that group is lost.
            if (currentCategory != null) {
                result.add(currentCategory);
            }
        } catch (Exception x) {
//Ignore
        }
        return result;
    }

}

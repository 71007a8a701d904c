package com.lv.imanara.core.module.data;

/**
 * A latitude and longitude pair, kept as the strings that are sent to the servers and stored in
 * the preferences. The no-argument form is an empty location: its strings are null and its
 * double values 0.
 */
public class LVLocation {
    private final String lat;
    private final String lon;

    public LVLocation() {
        this(null, null);
    }

    public LVLocation(double lat, double lon) {
        this(String.valueOf(lat), String.valueOf(lon));
    }

    public LVLocation(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public double getLatToDouble() {
        return toDouble(lat);
    }

    public double getLonToDouble() {
        return toDouble(lon);
    }

    private static double toDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Static lookup tables mapping a three-letter colo code to a city name and to a two-letter country
 * code. The static initializer fills both through add when the class loads. Callers read the
 * public maps directly, and an unknown code gives null from either map.
 */
package com.bradania.android.sdk.server.request;

import java.util.HashMap;
import java.util.Map;

/**
 * City and country of CDN locations, keyed by their colo (IATA airport) code as the CDN trace
 * reports it.
 */
public class ColoLocations {
    public static Map<String, String> cities = new HashMap<>();
    public static Map<String, String> countryCodes = new HashMap<>();

    static {
        add("AMS", "Amsterdam", "NL");
        add("ARN", "Stockholm", "SE");
        add("ATL", "Atlanta", "US");
        add("BOM", "Mumbai", "IN");
        add("CDG", "Paris", "FR");
        add("DFW", "Dallas", "US");
        add("FRA", "Frankfurt", "DE");
        add("GRU", "Sao Paulo", "BR");
        add("HKG", "Hong Kong", "HK");
        add("IAD", "Ashburn", "US");
        add("LAX", "Los Angeles", "US");
        add("LHR", "London", "GB");
        add("MAD", "Madrid", "ES");
        add("MIA", "Miami", "US");
        add("MXP", "Milan", "IT");
        add("NRT", "Tokyo", "JP");
        add("ORD", "Chicago", "US");
        add("SEA", "Seattle", "US");
        add("SIN", "Singapore", "SG");
        add("SJC", "San Jose", "US");
        add("SYD", "Sydney", "AU");
        add("VIE", "Vienna", "AT");
        add("WAW", "Warsaw", "PL");
        add("YYZ", "Toronto", "CA");
    }

    /**
     * Writes the same key into both maps so they hold the same set of codes; a repeated code would
     * overwrite both entries.
     */
    private static void add(String colo, String city, String countryCode) {
        cities.put(colo, city);
        countryCodes.put(colo, countryCode);
    }
}

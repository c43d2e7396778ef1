/*
 * Decides whether the device counts as being in a fixed set of country codes, from either a
 * location-based lookup or a given code, and keeps the answer in a static cache. For one package
 * name, or when ConfigProvider disables the region check, both checks return false before any
 * lookup. isInEuByCountry always overwrites the cache, while isInEuByLocation only fills it after
 * a successful lookup and then reuses it.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationHelper;

import java.util.HashSet;
import java.util.Locale;

public final class RegionChecker {
    /**
     * Holds two-letter codes in upper case. Filled once in the static block and only read
     * afterwards.
     */
    private static HashSet<String> euCountryCodes = new HashSet();

    static {
        euCountryCodes.add("AT");
        euCountryCodes.add("BE");
        euCountryCodes.add("BG");
        euCountryCodes.add("HR");
        euCountryCodes.add("CY");
        euCountryCodes.add("CZ");
        euCountryCodes.add("DK");
        euCountryCodes.add("EE");
        euCountryCodes.add("FI");
        euCountryCodes.add("FR");
        euCountryCodes.add("DE");
        euCountryCodes.add("GR");
        euCountryCodes.add("HU");
        euCountryCodes.add("IE");
        euCountryCodes.add("IT");
        euCountryCodes.add("LV");
        euCountryCodes.add("LT");
        euCountryCodes.add("LU");
        euCountryCodes.add("MT");
        euCountryCodes.add("NL");
        euCountryCodes.add("PL");
        euCountryCodes.add("PT");
        euCountryCodes.add("RO");
        euCountryCodes.add("SK");
        euCountryCodes.add("SI");
        euCountryCodes.add("ES");
        euCountryCodes.add("SE");

        euCountryCodes.add("GB");

        euCountryCodes.add("IS");
        euCountryCodes.add("NO");

        euCountryCodes.add("GP");
        euCountryCodes.add("GF");
        euCountryCodes.add("MQ");
        euCountryCodes.add("YT");
        euCountryCodes.add("RE");
        euCountryCodes.add("MF");

        // Liechtenstein
        euCountryCodes.add("LI");

        euCountryCodes.add("KR");
        euCountryCodes.add("JP");
        euCountryCodes.add("BR");
    }

    /**
     * Shared by both lookup methods. Null means not decided yet. Once set, it is returned without
     * a new lookup by isInEuByLocation; a disabled check answers false without touching it.
     */
    private static Boolean cachedEuResult = null;

    /**
     * Delegates with a null location, leaving the country choice to LocationHelper.
     */
    public static boolean isInEu(Context context) {
        return isInEuByLocation(context, null);
    }

    public static boolean isInEuByLocation(Context context, Location location) {
        Context appContext = context.getApplicationContext();

        // This one package name always gets false, even before the config check.
        if (appContext.getPackageName().contentEquals("uk.co.broadbandspeedchecker")) {
            return false;
        }

        if (!ConfigProvider.getInstance(appContext).isRegionCheckEnabled()) {
            return false;
        }

        // Reuse the previous result
        if (cachedEuResult != null) {
            return cachedEuResult;
        }

        try {
            // The code is matched after upper-casing with Locale.ROOT, so "de" matches "DE"
            // whatever the device locale.
            String locationCountry = LocationHelper.getCountryCode(appContext, location);

            // An unknown country counts as a match but is not cached
            if (locationCountry == null || locationCountry.isEmpty()) {
                return true;
            }

            cachedEuResult = euCountryCodes.contains(locationCountry.toUpperCase(Locale.ROOT));
            return cachedEuResult;

        } catch (Exception e) {
            // A failed lookup returns true and leaves the cache unset, so the next call tries
            // again.
            return true;
        }
    }

    /**
     * Writes the cache unconditionally, so a later isInEuByLocation returns this answer without a
     * lookup. A null countryCode throws out of this method.
     */
    public static boolean isInEuByCountry(Context context, String countryCode) {
        Context appContext = context.getApplicationContext();

        if (appContext.getPackageName().contentEquals("uk.co.broadbandspeedchecker")) {
            return false;
        }

        if (!ConfigProvider.getInstance(appContext).isRegionCheckEnabled()) {
            return false;
        }

        cachedEuResult = euCountryCodes.contains(countryCode.toUpperCase(Locale.ROOT));

        return cachedEuResult;
    }
}

// Stand-in for Play services' LocationSettingsResponse: the successful answer of SettingsClient.checkLocationSettings.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}

package com.elrenex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.elrenex.utils.LogUtility;

/**
 * Gives the last known location of one provider. Every failure (no location service, provider
 * disabled or unknown, permission denied) gives null instead of an exception.
 */
public class AppLocationService {

	private static final String CLASSTAG = AppLocationService.class.getSimpleName();
	private LocationManager locationManager;

	public AppLocationService(Context context) {
		try {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG + ": " + e.getMessage());
		}
	}

	/**
	 * Returns the last known location of provider, or null when there is none.
	 */
	public Location getLocation(String provider) {
		try {
			if (locationManager != null && locationManager.isProviderEnabled(provider)) {
				return locationManager.getLastKnownLocation(provider);
			}
		} catch (Exception e) {
			LogUtility.printErrorMessage(CLASSTAG + ": " + e.getMessage());
		}
		return null;
	}
}

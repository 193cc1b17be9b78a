package com.evbenia.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * Results live in static fields, so every caller shares and overwrites the same provider and
 * location.
 */
public class Current_Location {

	static String bestProvider;
	static Location location;

	public static Location getLocation(Activity context) {

		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE); // get Location
		// Manager
		// Reference
		Criteria criteria = new Criteria(); // New Object of Criteria Class
		// Only an enabled provider is chosen; getLastKnownLocation returns null when it has no
		// cached fix.
		bestProvider = lm.getBestProvider(criteria, true); // Best Provider
		// String
		location = lm.getLastKnownLocation(bestProvider); // Get Last Known
		// Location
		return location; // Return the value of location
	}

}

/*
 * Stand-in for Google Maps v2 (not served by any registry here). Like the real one, it refuses a
 * null bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		if (image == null) {
			throw new NullPointerException("image must not be null");
		}
		return new BitmapDescriptor(image);
	}
}

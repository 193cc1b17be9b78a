/*
 * Stand-in for Google Maps v2 (not served by any registry here): turns the camera and the map
 * view's size into the region it shows, on the Web Mercator projection (256 units a tile).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;
	private final float width, height;

	Projection(CameraPosition camera, float width, float height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public VisibleRegion getVisibleRegion() {
		double world = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * world;
		double sin = Math.sin(Math.toRadians(camera.target.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
		// Longitudes past ±180 are kept here when the view reaches over the antimeridian; the real
		// map wraps them.
		LatLng southwest = new LatLng(latitude((y + height / 2) / world), (x - width / 2) / world * 360 - 180);
		LatLng northeast = new LatLng(latitude((y - height / 2) / world), (x + width / 2) / world * 360 - 180);
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	private static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}

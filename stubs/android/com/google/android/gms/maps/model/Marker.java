/*
 * Stand-in for Google Maps v2 (not served by any registry here): a marker that a map holds.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}
}

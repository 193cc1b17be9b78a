/*
 * Stand-in for the old Google Maps GeoPoint, which no registry here serves. The app uses it only
 * as a list's element type.
 */
package com.google.android.maps;

/**
 * Empty here; the real GeoPoint holds latitude and longitude in microdegrees.
 */
public class GeoPoint {
}

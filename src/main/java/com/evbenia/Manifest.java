/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.evbenia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evbenia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.evbenia.googlemapsv2.permission.MAPS_RECEIVE";
    }
}

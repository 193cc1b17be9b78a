/*
 * Pairs a location id with its name, both strings fixed at construction and read through getters.
 */
package com.evbenia.models;

public class LocationRow {

	private String mId = "";
	private String mLocation = "";

	public LocationRow(String id, String location) {

		mId = id;
		mLocation = location;
	}

	public String getId() {
		return mId;
	}

	public String getLocation() {
		return mLocation;
	}

}

/*
 * Holds a country name and a selected flag for one checkbox row. Each field has a getter and a
 * setter.
 */
package com.evbenia.utils;

public class SavingPopUpCheckBoxState {

	private boolean selected;
	private String mCountryName;
	
	
	public String getmCountryName() {
		return mCountryName;
	}

	public void setmCountryName(String mCountryName) {
		this.mCountryName = mCountryName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	
	
	
}

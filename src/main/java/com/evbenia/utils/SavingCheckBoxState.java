/*
 * Holds the state of one category row: a selected flag, a select-all flag, and name, id and two
 * image-address strings. Each has a getter and a setter, and all fields start false or null.
 */
package com.evbenia.utils;

public class SavingCheckBoxState {

	private boolean selected;
	private boolean selAll;
	
	private String mImgUrl;
	private String mImUrlpins;
	private String mCatgegoryName;
	private String mIds;
	
	

	public boolean isSelAll() {
		return selAll;
	}

	public void setSelAll(boolean selAll) {
		this.selAll = selAll;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getmImUrlpins() {
		return mImUrlpins;
	}

	public void setmImUrlpins(String mImUrlpins) {
		this.mImUrlpins = mImUrlpins;
	}

	public String getmIds() {
		return mIds;
	}

	public void setmIds(String mIds) {
		this.mIds = mIds;
	}
	
	
	public String getmCatgegoryName() {
		return mCatgegoryName;
	}

	public void setmCatgegoryName(String mCatgegoryName) {
		this.mCatgegoryName = mCatgegoryName;
	}

	/**
	 * LazyAdapter reads this flag on every bind to set the row's checkbox.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	

}

/*
 * Keeps one category's id, name, display order and two image references as strings that are fixed
 * at construction and exposed only through getters.
 */
package com.evbenia.models;

public class CategoryRow {
	private String mId = "";
	private String mCategory = "";
	/**
	 * Display order is held as text, so sorting these strings directly would put "10" before "9".
	 */
	private String mDisplayOrder = "";
	private String mCategoryImage = "";
	private String mCategoryPinImage = "";

	public CategoryRow(String id, String category, String displayOrder, String categoryImage, String categoryPinImage) {
		mId = id;
		mCategory = category;
		mDisplayOrder = displayOrder;
		mCategoryImage = categoryImage;
		mCategoryPinImage = categoryPinImage;

	}

	public String getId() {
		return mId;
	}

	public String getCategory() {
		return mCategory;
	}

	public String getDisplayOrder() {
		return mDisplayOrder;
	}

	public String getCategoryImage() {
		return mCategoryImage;
	}

	public String getCategoryPinImage() {
		return mCategoryPinImage;
	}

}

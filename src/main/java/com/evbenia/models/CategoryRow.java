package com.evbenia.models;

public class CategoryRow {
	private String mId = "";
	private String mCategory = "";
	private String mDisplayOrder = "";
	private String mCategoryImage = "";
	private String mCategoryPinImage = "";

	/**
	 * Parameter names do not match the fields: benefitId fills the category, streetAddress the
	 * display order, phone the image, suburb the pin image.
	 */
	public CategoryRow(String id, String benefitId, String streetAddress, String phone, String suburb) {
		mId = id;
		mCategory = benefitId;
		mDisplayOrder = streetAddress;
		mCategoryImage = phone;
		mCategoryPinImage = suburb;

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

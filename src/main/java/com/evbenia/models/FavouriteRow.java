/*
 * Pairs a user id with a benefit id and a branch id, all strings fixed by the constructor and
 * exposed only through getters.
 */
package com.evbenia.models;

public class FavouriteRow {

	private String mUserId = "";
	private String mBenefitId = "";
	private String mBranchId = "";

	public FavouriteRow(String userId, String benefitId, String branchId) {
		mUserId = userId;
		mBenefitId = benefitId;
		mBranchId = branchId;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getBenefitId() {
		return mBenefitId;
	}
	
	public String getBranchId() {
		return mBranchId;
	}

}

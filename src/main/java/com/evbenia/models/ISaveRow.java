/*
 * Holds one saving entry as five strings set once in the constructor: the benefit's name and id, a
 * branch id, an amount and a creation date.
 */
package com.evbenia.models;

public class ISaveRow {
	private String mBenefitName = "";
	private String mBenefitId = "";
	private String mBranchId = "";
	/**
	 * The amount stays as text, so any total needs the caller to parse each value.
	 */
	private String mAmount = "";
	private String mDateCreated = "";

	public ISaveRow(String benefitName, String benefitId, String branchId,
			String amount, String dateCreated) {

		mBenefitName = benefitName;
		mBenefitId = benefitId;
		mBranchId = branchId;
		mAmount = amount;
		mDateCreated = dateCreated;
	}

	public String getBenefitName() {
		return mBenefitName;
	}

	public String getBenefitId() {
		return mBenefitId;
	}

	public String getBranchId() {
		return mBranchId;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getDateCreated() {
		return mDateCreated;
	}

}

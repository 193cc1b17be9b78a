/*
 * Holds one branch location of a benefit as ten strings that the constructor sets and the getters
 * only return, with no setters. Each field starts as an empty string, but the constructor
 * overwrites every one of them, so a null argument comes back as null from its getter.
 */
package com.evbenia.models;

public class BenefitBranchRow {
   private  String mId = "";
   private String mBenefitId="";
   private String mStreetAddress="";
   private String mPhone="";
   private String mSuburb="";
   private String mState="";
   private String mPostCode="";
   private String mCountry="";
   /**
    * Latitude and longitude are stored as text, so any conversion to numbers happens in the
    * calling code.
    */
   private String mLatitude="";
   private String mLongitude="";
	 public BenefitBranchRow(String id, String benefitId,
			String streetAddress, String phone, String suburb, String state,
			String postCode, String country, String latitude,
			String longitude) {
		 mId = id;
		 mBenefitId=benefitId;
		 mStreetAddress= streetAddress;
		 mPhone=phone;
		 mSuburb=suburb;
		 mState=state;
		 mPostCode=postCode;
		 mCountry=country;
		 mLatitude=latitude;
		 mLongitude=longitude;
		 
	}
	
	 
	 public String getId()
	 {
		 return mId;
	 }
	
	 public String getBenefitId()
	 {
		 return mBenefitId;
	 }
	
	 public String getSreetAddress()
	 {
		 return mStreetAddress;
	 }
	
	 public String getPhone()
	 {
		 return mPhone;
	 }
	
	 public String getSuburb()
	 {
		 return mSuburb;
		 
	 }
	 
	 public String getState()
	 {
		 return mState;
	 }
	 
	 public String getPostcode()
	 {
		 return mPostCode;
	 }
	
	 public String getCountry()
	 {
		 return mCountry;
	 }
	 
	 public String getLatitude()
	 {
		 return mLatitude;
		 
	 }
	
	 public String getLongitude()
	 {
		 return mLongitude;
	 }
}

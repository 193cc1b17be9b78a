/*
 * Carries one benefit record as fourteen string values that the constructor sets once and the
 * getters read back, with no setters or parsing. The constructor replaces each empty-string
 * default with whatever it receives, including null.
 */
package com.evbenia.models;

public class BenefitDataRow {
   private String  mId = "";
   private String mBenefitName="";
   private String mDescription="";
   private String mBenefit="";
   private String mCondition="";
   private String mSpecialCondition="";
   private String mPhoneNumber="";
   private String mWebAddress="";
   private String mCategory="";
   private String mRighthandImage1 ="";
   private String mOrders="";
   private String mStatus="";
   /**
    * The update date, orders value and default flag stay as text, so any date parsing, numeric
    * sorting or boolean test happens in the calling code.
    */
   private String mDateUpdated="";
   private String mIsdefault="";
	 
   /**
    * Argument order matters: every parameter is a String, so swapping two arguments still compiles
    * but stores the values under the wrong getters. The last argument, is_default, goes into
    * mIsdefault.
    */
   public BenefitDataRow(String id, String benefitName, String description,
		String benefit, String condition, String specialCondition,
		String phoneNumber, String webAddress, String category,
		String righthandImage1, String orders, String status,
		String dateUpdated,String is_default) {
	  mId = id;
	  mBenefitName=benefitName;
	  mDescription=description;
	  mBenefit=benefit;
	  mCondition=condition;
	  mSpecialCondition=specialCondition;
	  mPhoneNumber=phoneNumber;
	  mWebAddress=webAddress;
	  mCategory=category;
	  mRighthandImage1=righthandImage1;
	  mOrders=orders;
	  mStatus=status;
	  mDateUpdated=dateUpdated;
	  mIsdefault=is_default;
}
   
   
   public String getId()
   {
	   return mId;
   }
   
   public String getBenefitName()
   {
	   return mBenefitName;
   }
   
   public String getDescription()
   {
	   return mDescription;
   }
   
   public String getBenefit()
   {
	   return mBenefit;
   }
   
   public String getCondition()
   {
	   return mCondition;
   }
   
   public String getSpecialCondition()
   {
	   return mSpecialCondition;
   }
   
   public String getPhoneNumber()
   {
	   return mPhoneNumber;
   }
   
   public String getWebAddress()
   {
	   return mWebAddress;
   }
   
   public String getCategory()
   {
	   return mCategory;
   }
   
   public String getRighthandImage1()
   {
	   return mRighthandImage1;
   }
   
   public String getOrders()
   {
	   return mOrders;
   }
   
   public String getStatus()
   {
	   return mStatus;
   }
   
   public String getDateUpdated()
   {
	   return mDateUpdated;
   }
   /**
    * Returns the is_default constructor argument as the same string it was given.
    */
   public String getisdefault()
   {
	   return mIsdefault;
   }
   
}

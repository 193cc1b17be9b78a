/*
 * Fetches sync data for a last-sync time and card issuer from a remote web service and stores it
 * in the local SQLite database. syncData opens the database handler, stores the two parameters and
 * creates a Handler, then doBackGround posts the request and passes the body to parseResponse.
 * parseResponse copies the first benefit record into fields and inserts the category and location
 * rows straight away. Only when it returns true is the run Runnable posted to the Handler, which
 * inserts the single benefit row and closes the database. If the request throws, the same request
 * is repeated in a Background AsyncTask.
 */
package com.evbenia.utils;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.evbenia.MyProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncResponse 
{
	
	
	 /**
	  * Sent as the lastSync and CardIssuer parameters on every request, including the ones
	  * Background repeats.
	  */
	 public String last_Sync="";
	 public String card_Issuer  = null;
	 /**
	  * Parsed values shared between parseResponse and run; the category fields keep whatever the
	  * last category element assigned, and run binds those into the benefit row, so they stay null
	  * if no category was read.
	  */
	 public String mid,mBeneift_name,mExcludeFromThisSkin,mDescription,mBeneifit,mConditions,mSpecialCondition,mStreetAddress,
     mSubrub,mState,mPostCode,mCountry,mLatitude,mLongitude,mPhoneNumber,mWebAddress,
     mCategory,mRightHandImage1,mRightHandImage2,mRightHandImage3,mCenterImage1,
     mUrlForCenterImage1,mCenterImage2,mUrlForCeneterImage2,mAttachFile,mFileDownloadText,
     mDisplayInPublicList,mDateUpdated,mCardIssuer,mLastSyncTime,mCategory_Id,mCategory_Name,mCategory_Image,mCategory_Pin_Image,mPriority,mOrders,mStatus,mIs_default;
	 Context context;
	 /**
	  * Created in syncData, so syncData must run before doBackGround, parseResponse or run touch
	  * the database.
	  */
	 Database_Handler mDatabaseHandler;
	 
	 MyProgressDialog mProgressDialoug;
	 public SyncResponse(Context context)
	 {
		 this.context=context;
	 }
	
	public void syncData(String lastSync,String CardIssuer){
		
		mDatabaseHandler =new Database_Handler(context);
		last_Sync=lastSync;
		card_Issuer=CardIssuer;
		// The Handler binds to the Looper of the thread calling syncData, so run later executes on
		// that thread, not on a Background worker thread.
		mhandlar= new Handler();
	
		doBackGround();
		
	}

   
	
	Handler mhandlar;
	/**
	 * Runs the request on the calling thread and returns parseResponse's result; the value
	 * returned from the catch path is false even though a retry has been started.
	 */
	public boolean doBackGround()
	{
		boolean result = false;
		try {
		 RestClient client = new RestClient("https://sync.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?");
          client.AddParam("lastSync", last_Sync);
          client.AddParam("CardIssuer", card_Issuer);
		 client.Execute(RestClient.RequestMethod.POST);
		 String response = client.getResponse();
		 Log.i("response", "" + response);
		 // The benefit row is written only after categories and locations committed successfully;
		 // a parse failure skips run entirely.
		 result = parseResponse(response);
		 if (result)
			 mhandlar.post(run);
		 return result;
		} catch (Exception e) {
			e.printStackTrace();	
			if (mProgressDialoug != null)
				mProgressDialoug.dismiss();
			// The retry repeats the same request with the same last_Sync and card_Issuer values
			// and reports nothing back to this method.
			new Background().execute();
		}
	    return result;
	}
	

	/**
	 * Returns false when any required key is missing or the JSON is malformed, since getJSONObject
	 * and getJSONArray throw in those cases.
	 */
	public boolean parseResponse(String response)
	{
		try 
		{
			
			JSONObject obj = new JSONObject(response);
			JSONObject obj1 = obj.getJSONObject("response");
			JSONArray arr = obj1.getJSONArray("BenifitDate");

			JSONArray arr1 = obj1.getJSONArray("LastSyncTime");
			JSONArray arr2 = obj1.getJSONArray("Category");//loop

			JSONArray arr3 = obj1.getJSONArray("Location"); //loop
			// Only the first element is read; an empty BenifitDate or LastSyncTime array throws
			// and makes the method return false.
			JSONObject result = arr.getJSONObject(0);

			JSONObject arr1LastSyncTime = arr1.getJSONObject(0);
			Log.i("arr", "" + result.getString("id"));

			mid = result.getString("id");
			mBeneift_name = result.getString("BeneiftName");
			mExcludeFromThisSkin = result.getString("ExcludefromthisSkin");
			mDescription = result.getString("Description");
			mBeneifit = result.getString("Benefit");
			mConditions = result.getString("Conditions");
			mSpecialCondition = result.getString("SpecialConditions");
			mStreetAddress = result.getString("StreetAddress");
			mSubrub = result.getString("Suburb");
			mState = result.getString("State");
			mPostCode = result.getString("Postcode");
			mCountry = result.getString("Country");
			mLatitude = result.getString("Latitude");		
			mLongitude = result.getString("Longtitude");	
			mPhoneNumber = result.getString("PhoneNumber");
			mWebAddress = result
					.getString("WebAddress");
			mCategory = result.getString("Category");
			mRightHandImage1 = result.getString("RighthandImage1");	
			mRightHandImage2 = result.getString("RighthandImage2");		
			mRightHandImage3 = result.getString("RighthandImage3");
			mCenterImage1 = result.getString("CenterImage1");		
			mUrlForCenterImage1 = result.getString("URLforCenterImage1");		
			mCenterImage2 = result.getString("CenterImage2");
			mUrlForCeneterImage2 = result.getString("URLforCenterImage2");	
			mAttachFile = result.getString("AttachFile");		
			mFileDownloadText = result.getString("FileDownloadText");		
			mDisplayInPublicList = result.getString("Displayinpubliclists");		
			mPriority = result.getString("Priority");		
			mOrders = result.getString("Order");		
			mStatus = result.getString("Status");		
			mDateUpdated = result.getString("DateUpdated");		
			mCardIssuer = result.getString("CardIssuer");		
			mLastSyncTime = arr1LastSyncTime.getString("lastSyncTime");	
			
			mIs_default= result.getString("is_default");
				
			
			Log.w("mIs_default", mIs_default);
			///////////////////  category/////////////////////////
			 String sql2="INSERT INTO category(id, category, category_image, category_pin_image)values(?, ?, ?, ?);";
	         // The statement is compiled once and rebound for each category, and all inserts share
	         // one transaction.
	         SQLiteStatement mstatement2 = mDatabaseHandler.database
	                 .compileStatement(sql2);
	         mDatabaseHandler.database.beginTransaction();
			for(int i=0;i<arr2.length();i++)
			{
				Log.w("mCategory_Id", mIs_default);
				JSONObject objres = arr2.getJSONObject(i);
				// Each category has its own try, so a category missing a key is logged and skipped
				// while the others are still inserted; for example, with three categories where
				// the second lacks category_image, rows one and three are inserted.
				try {
				 mCategory_Id = objres.getString("id");
				 mCategory_Name =objres.getString("category");
				 mCategory_Image =objres.getString("category_image");
				 mCategory_Pin_Image =objres.getString("category_pin_image");
					    Log.w("mCategory_Id", mCategory_Id);
				        mstatement2.bindString(1, mCategory_Id);	
				        mstatement2.bindString(2, mCategory_Name);
				        mstatement2.bindString(3, mCategory_Image);
				        mstatement2.bindString(4, mCategory_Pin_Image);
				        mstatement2.executeInsert();

				    	} 
				catch (Exception e)
				{				
				e.printStackTrace();
				}
			}		
			 // Marking the transaction successful before endTransaction commits it; without this
			 // call endTransaction would roll back every category insert.
			 mDatabaseHandler.database.setTransactionSuccessful();  
		     mDatabaseHandler.database.endTransaction(); 
		     mstatement2.close();
		     
		  ///////////////////  location/////////////////////////
		     String sql3="INSERT INTO loc(country)values(?);";
	         SQLiteStatement mstatement3 = mDatabaseHandler.database
	                 .compileStatement(sql3);
	         mDatabaseHandler.database.beginTransaction();
		     // Each Location element is a plain value, not an object; getString(i) turns it into
		     // text for the single country column.
		     for(int i=0;i<arr3.length();i++)
		     {
		    	 Log.w("Location_Ciity_Name", ""+arr3.getString(i));
		    	 try {
			       
			        mstatement3.bindString(1,  arr3.getString(i));
			        mstatement3.executeInsert();

			    	} 
			catch (Exception e)
			{				
			e.printStackTrace();
			}
		    	 
		     }
		     mDatabaseHandler.database.setTransactionSuccessful();  
		     mDatabaseHandler.database.endTransaction();
		     mstatement3.close();
		     // True means both tables committed; the benefit insert has not happened yet and is
		     // left to run.
		     return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();	
			return false;
		}

	}
	
	/**
	 * Inserts one benefit row built from the parsed fields, with 38 placeholders bound in the
	 * column order of sql1.
	 */
	Runnable run = new Runnable() { 
        public void run() { 
     
        		Log.i("mBeneift_name", "mBeneift_name");
        		String sql1="INSERT INTO benefit(id, Beneiftname, Excludefromthisscreen, Description, Benefit, Conditions, Specialconditions, Streetaddress, Subrub, State, Postcode, Country, Latitude, Longitude, Phonenumber, Webaddress, Category, RightHandImage1, RightHandImage2, RightHandImage3, CenterImage1, UrlForCenterImage1, CenterImage2, UrlForCenterImage2, AttachFile, FileDownlad, DisplayInPublicList, priority, Orders, Status, DateUpdated, CardIssuer, LastSyncTime, Category_id, Category_Name, Category_Image, Category_Pin_Image,is_default)values(? ,?, ?, ?, ? ,?, ?, ?, ? ,?, ?, ?, ? ,?, ?, ?, ? ,? ,?, ?, ?, ? ,?, ?, ?, ? ,?, ?, ?, ? ,?, ?, ?, ? ,?, ?, ?, ?);";
		        // mDatabaseHandler must still be open here; run closes it at the end, so a second
		        // run on the same object would use a closed database.
		        SQLiteStatement mstatement1 = mDatabaseHandler.database
		                .compileStatement(sql1);
		        mDatabaseHandler.database.beginTransaction();
		         
		        // Failures while binding or inserting are only logged; the transaction below is
		        // still marked successful, so whatever reached the database is committed.
		        try {
		        
		        mstatement1.bindString(1, mid);
		        mstatement1.bindString(2, mBeneift_name);
		        mstatement1.bindString(3, mExcludeFromThisSkin);
		        mstatement1.bindString(4, mDescription);		
		        mstatement1.bindString(5, mBeneifit);	
		        mstatement1.bindString(6, mConditions);
		        mstatement1.bindString(7, mSpecialCondition);
		        mstatement1.bindString(8, mStreetAddress);		
		        mstatement1.bindString(9, mSubrub);	
		        mstatement1.bindString(10, mState);	
		        mstatement1.bindString(11, mPostCode);
		        mstatement1.bindString(12, mCountry);
		        mstatement1.bindString(13, mLatitude);		
		        mstatement1.bindString(14, mLongitude);	
		        mstatement1.bindString(15, mPhoneNumber);	
		        mstatement1.bindString(16, mWebAddress);
		        mstatement1.bindString(17, mCategory);		
		        mstatement1.bindString(18, mRightHandImage1);	
		        mstatement1.bindString(19, mRightHandImage2);	
		        mstatement1.bindString(20, mRightHandImage3);	
		        mstatement1.bindString(21, mCenterImage1);	
		        mstatement1.bindString(22, mUrlForCenterImage1);
		        mstatement1.bindString(23, mCenterImage2);		
		        mstatement1.bindString(24, mUrlForCeneterImage2);	
		        mstatement1.bindString(25, mAttachFile);	
		        mstatement1.bindString(26, mFileDownloadText);	
		        mstatement1.bindString(27, mDisplayInPublicList);	
		        mstatement1.bindString(28, mPriority);
		        mstatement1.bindString(29, mOrders);		
		        mstatement1.bindString(30, mStatus);	
		        mstatement1.bindString(31, mDateUpdated);	
		        mstatement1.bindString(32, mCardIssuer);	
		        mstatement1.bindString(33, mLastSyncTime);	
		        mstatement1.bindString(34, mCategory_Id);		
		        mstatement1.bindString(35, mCategory_Name);	
		        mstatement1.bindString(36, mCategory_Image);	
		        mstatement1.bindString(37, mCategory_Pin_Image);	
		        mstatement1.bindString(38, mIs_default);	
			    Log.w("Data Inserted into Beneifit Table", "Yes");
		       mstatement1.executeInsert();
		    	} 
		catch (Exception e)
		{				
		e.printStackTrace();
		}
				 // Commit happens regardless of the outcome of the try block above.
				 mDatabaseHandler.database.setTransactionSuccessful();  
			     mDatabaseHandler.database.endTransaction(); 
			     mstatement1.close();
			     // Closing here ends the handler's database use for this sync; a new syncData call
			     // creates a fresh Database_Handler.
			     mDatabaseHandler.database.close(); 	
       }
				 
};
					/**
					 * Repeats doBackGround's request on a worker thread, posting run to mhandlar
					 * on success so the benefit insert still happens on the thread that called
					 * syncData.
					 */
					class Background extends AsyncTask<Void, Void, Boolean> {

						public Background() {}

						@Override
						protected Boolean doInBackground(Void... arg0) {
							try {
								 RestClient client = new RestClient(
					 						"https://sync.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?");
					              client.AddParam("lastSync", last_Sync);
					              client.AddParam("CardIssuer", card_Issuer);
								 client.Execute(RestClient.RequestMethod.POST);
								 String response = client.getResponse();
								 Log.i("response", "" + response);
								 if (parseResponse(response))
									 mhandlar.post(run);
							
							} catch (Exception e) {
								e.printStackTrace();	
								if (mProgressDialoug != null)
									mProgressDialoug.dismiss();
								// Another failure starts yet another Background task, so retries
								// continue for as long as the request keeps throwing.
								new Background().execute();

							}
							// The result is always null, and onPostExecute does nothing beyond the
							// superclass call, so callers get no success or failure signal.
							return null;
						}
						
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							
						}
					}
					
}

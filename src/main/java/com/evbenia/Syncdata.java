/*
 * Pulls benefit changes from a remote web service and applies them to the local database, then
 * downloads category pin images and the member card image. onPreExecute reads the user id,
 * doInBackground posts it with the card issuer from the "evbenia" preferences, writes and deletes
 * benefit rows, stores the server's last sync time and fetches images, and onPostExecute sets
 * shared flags only on "Success". Instance fields carry the user id and image URLs from one phase
 * to the next, so each instance serves one execute.
 */
package com.evbenia;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.evbenia.models.BenefitDataRow;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.ImageDownloader;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.StaticUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Syncdata extends AsyncTask<String, Void, String> {
	/**
	 * Set true at the start of each run and reset in onPostExecute only when the sync succeeded.
	 */
	private boolean isSynchingRunning = false;

	private Handler mHandler;
	
	/**
	 * Category names kept index-aligned with mUrls; each name, with slashes removed, is the
	 * download name for the URL at the same index.
	 */
	private ArrayList<String> search_Name;
	private ArrayList<String> mUrls;
	/**
	 * Download name for the user row's CardImage; Tab2 loads MemberCardFirst.png from /sdcard as
	 * its card background.
	 */
	private String mImageName;
	SharedPreferences myPrefs;
	SharedPreferences.Editor edit;
	String responseData;
	private String mUserId;
	private String mUrl;
	public Syncdata() {
	}

	Context context;

	ImageDownloader imgDownloader = new ImageDownloader();
	Database_Handler mDatabaseHandler;

	/**
	 * The service is the Context for preferences, the database helper and savePrefrences; the
	 * no-argument constructor sets none of these.
	 */
	public Syncdata(ServiceA serviceA) {
		this.context = serviceA;
		myPrefs = context.getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		edit = myPrefs.edit();
		mUrls = new ArrayList<String>();
		mDatabaseHandler = new Database_Handler(context);
		search_Name = new ArrayList<String>();
		mImageName="MemberCardFirst";
	}

	@Override
	protected void onPreExecute() {
		Log.e("", "start of onPreExecute");
		isSynchingRunning = true;
		String sql1 = "select * from user";

		// When the user table has several rows the last row's user_id wins; with no rows mUserId
		// stays null.
		Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);

		if (cursor1.getCount() > 0) {
			for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1
					.moveToNext()) {
				 mUserId = cursor1.getString(cursor1.getColumnIndex("user_id"));
				
			}

		}
		cursor1.close();

	}

	@Override
	protected String doInBackground(String... params) {
		Log.e("", "start of doInBackground");
		String status = null;
		try {

			RestClient client = new RestClient(
					"https://backend.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php"
							+ "?");
			// lastSync is sent empty on every run; the stored lastsynctime is not read here.
			client.AddParam("lastSync", "");
			client.AddParam("CardIssuer", myPrefs.getString("mCardIssuer", ""));
			System.out.println(" userId : " + mUserId);

			client.AddParam("userId", mUserId);
			client.Execute(RestClient.RequestMethod.POST);
			responseData = client.getResponse();
			Log.e("Testing", "Url Sync : " + client);

			Log.e("", "wteDetail response: " + responseData);

			// A null or blank body yields "UnSuccess" with no database change; a body that is not
			// the expected JSON throws and yields "Error".
			if (responseData != null && responseData.trim().length() > 0) {
				JSONObject obj = new JSONObject(responseData);
				JSONObject obj1 = obj.getJSONObject("response");

				JSONArray mBenefitDataArray = obj1.getJSONArray("BenefitData");
				ArrayList<BenefitDataRow> mBenefitDataRowItems = new ArrayList<BenefitDataRow>();
				BenefitDataRow mItem;
				Log.e("", "BenefitData");
				for (int i = 0; i < mBenefitDataArray.length(); i++) {
					JSONObject mBenefitDataObj = mBenefitDataArray
							.getJSONObject(i);

					// All 14 keys must be present, since getString throws JSONException on a
					// missing one; rows are only written after the loop, so one bad entry ends the
					// run before any benefit is updated.
					mItem = new BenefitDataRow(
							mBenefitDataObj.getString("id"),
							mBenefitDataObj.getString("BenefitName"),
							mBenefitDataObj.getString("Description"),
							mBenefitDataObj.getString("Benefit"),
							mBenefitDataObj.getString("Conditions"),
							mBenefitDataObj.getString("SpecialConditions"),
							mBenefitDataObj.getString("PhoneNumber"),
							mBenefitDataObj.getString("WebAddress"),
							mBenefitDataObj.getString("Category"),
							mBenefitDataObj.getString("RighthandImage1"),
							mBenefitDataObj.getString("Orders"),
							mBenefitDataObj.getString("Status"),
							mBenefitDataObj.getString("DateUpdated"),
							mBenefitDataObj.getString("is_default"));
					mBenefitDataRowItems.add(mItem);
					
					Log.e("Testing", "Benifitimage"+mBenefitDataObj.getString("BenefitName"));
				}

				if (mBenefitDataRowItems.size() > 0) {

					mDatabaseHandler.mUpdateBenefitData(mBenefitDataRowItems);
				}

				// A missing DeletedBenefit key throws here, after the updates are already written,
				// so the run reports "Error" with benefits partly synced.
				JSONArray mDeleteBenefitDataArray = obj1
						.getJSONArray("DeletedBenefit");
				ArrayList<String> mListItems = new ArrayList<String>();
				Log.e("", "BenefitData");
				for (int i = 0; i < mDeleteBenefitDataArray.length(); i++) {
					JSONObject mDeleteBenefitDataObj = mDeleteBenefitDataArray
							.getJSONObject(i);
					mDatabaseHandler.mDeleteBenifits(mDeleteBenefitDataObj.getString("id"));
					
					Log.e("Testing", "Benifitimage"+mDeleteBenefitDataObj.getString("id"));
				}

				// LastSyncTime goes to the static field for in-process readers and to preferences
				// through savePrefrences.
				StaticUtils.lastSynctime = obj1.getString("LastSyncTime");
				savePrefrences(StaticUtils.lastSynctime);

				/*********************DOWNLOAD CATEGORY IMAGE***************************************/
				String sql = "select * from Category";
				mDatabaseHandler = new Database_Handler(context);
				Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);

				if (cursor.getCount() > 0) {
					mUrls.clear();
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
							.moveToNext()) {
						String category_pin_image = cursor
								.getString(cursor
										.getColumnIndex("category_pin_image"));
						String category = cursor
								.getString(cursor
										.getColumnIndex("category"));
						// A null pin image skips its category name too, so mUrls and search_Name
						// stay in step and index i pairs each URL with its own name.
						if (category_pin_image != null) {
							mUrls.add(category_pin_image);
							search_Name.add(category);
						}
						
						
					}
					Log.w("category_pin_image", "" + mUrls);
				}
				cursor.close();
				
				String sql1 = "select * from user";
				mDatabaseHandler = new Database_Handler(context);
				Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);

				if (cursor1.getCount() > 0) {
					for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
						
						

						  // As in onPreExecute, the last user row's CardImage wins; with no rows
						  // mUrl stays null and is still passed to downloadImage below.
						  mUrl = cursor1
								.getString(cursor1
										.getColumnIndex("CardImage"));
						
						
					}
					Log.w("CardImage", "" + mUrl);

				}
				cursor1.close();

				Log.w("mCategoryImageUrlSize", "" + mUrls.size());
				Log.w("mCategoryImageUrlSize", "Called");
				// Example: a category "Food/Drink" with a pin URL is downloaded under the name
				// "FoodDrink".
				for (int i = 0; i < mUrls.size(); i++) {
					Log.w("image_url_Index", "" + mUrls.get(i));
					if(mUrls.get(i) != null && search_Name.get(i) != null)
				imgDownloader.downloadImage(mUrls.get(i),
						search_Name.get(i).replace("/", ""));

					Log.w("category_Image_Download", "Yes");
				}
				imgDownloader.downloadImage(mUrl, mImageName);
				return status = "Success";
			} else {
				return status = "UnSuccess";
			}
		} catch (OutOfMemoryError e) {
			
			// Out-of-memory errors and any exception, including JSON and database ones, end the
			// run with "Error".
			e.printStackTrace();
			return status = "Error";

		} catch (Exception e) {
				
			e.printStackTrace();
			return status = "Error";

		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("", "start of onPostExecute " + result);

		// result is never null, as every path of doInBackground returns a string; "UnSuccess" and
		// "Error" leave the flags, preferences and isSynchingRunning unchanged.
		if (result.equalsIgnoreCase("Success")) {
			StaticUtils.mCheckonResumeCategory="true";
			StaticUtils.checkSynkStatusFirstTime="called";
			
				edit.putBoolean("IsDataUpDatedOnDB", true);
				edit.commit();
				
			isSynchingRunning = false;
			
		}

	}

	/**
	 * Writes to the same "evbenia" preference file that Tab2 reads.
	 */
	private void savePrefrences(String lastsynctime) {
		// commit writes synchronously on the background thread, so both values are stored before
		// the image downloads start.
		SharedPreferences pref = context.getSharedPreferences("evbenia",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("lastsynctime", lastsynctime);
		edit.putString("mSyncStatus", "called");
		edit.commit();

		Log.e("Testing", "Shared prefrence context" + pref);
	
	}

}

/*
 * Runs a background sync: when the device is online and a static flag equals "called", it starts
 * an AsyncTask that posts the last sync time, card issuer and user id to a web service and merges
 * the JSON reply into the local database. The task reads the arrays of the reply's "response"
 * object in a fixed order. First it updates benefits, then it deletes benefits, branches with
 * their favourites, locations and categories, and then it inserts savings, favourites, messages,
 * benefits, branches, categories and locations. The returned LastSyncTime is stored, in
 * StaticUtils and in the "evbenia" preferences, only after every step has run without an
 * exception. The database handler is opened in onPreExecute and closed in onPostExecute.
 */
package com.evbenia.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.evbenia.models.BenefitBranchRow;
import com.evbenia.models.BenefitDataRow;
import com.evbenia.models.CategoryRow;
import com.evbenia.models.FavouriteRow;
import com.evbenia.models.ISaveRow;
import com.evbenia.models.LocationRow;
import com.evbenia.models.MessageRow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvbeNiaService extends IntentService {

	/**
	 * IntentService uses the name passed here, "gps", to name its worker thread.
	 */
	public EvbeNiaService() {
		super("gps");		
	}

	/**
	 * Both fields are reassigned on every intent; GetData reads myPrefs on its background thread
	 * after onHandleIntent has set it.
	 */
	public NetworkStatus mNetworkStatus;
	SharedPreferences myPrefs;

	@Override
	protected void onHandleIntent(Intent intent) {
		
		mNetworkStatus = new NetworkStatus(getApplicationContext());
		getApplicationContext();
		myPrefs = this.getSharedPreferences("evbenia", MODE_PRIVATE);
		
		// The sync runs only when both conditions hold. The flag must be non-null here, because
		// equals is called on it.
		if (mNetworkStatus.isOnline() && StaticUtils.checkSynkStatusFirstTime.equals("called")) {
			// onHandleIntent returns without waiting for the task, so the task's outcome never
			// reaches the service.
			new GetData().execute();
		}

	}

	/**
	 * Writes to the same "evbenia" file that myPrefs reads, under the key "lastsynctime". commit
	 * writes synchronously and its boolean result is ignored.
	 */
	private void savePrefrences(String lastsynctime) {
		SharedPreferences pref = this.getSharedPreferences("evbenia", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("lastsynctime", lastsynctime);
		edit.commit();

	}

	/**
	 * Does the network call and all database writes in doInBackground. Any exception stops the
	 * remaining steps, but writes already made are kept.
	 */
	class GetData extends AsyncTask<String, Void, String> {
		// each task keeps its own handler, so one task's close does not end another's
		Database_Handler mDatabaseHandler;

		@Override
		protected void onPreExecute() {
			Log.v("WTE", "------------------>> Start Background Service <<-------------------- ");
			// Opened before the background work starts so that doInBackground can use it; closed
			// again in onPostExecute.
			mDatabaseHandler = new Database_Handler(EvbeNiaService.this);
			
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null only if the client returns no body; the whole merge is then skipped.
			String response = null;
			try {
				RestClient client = new RestClient("https://sync.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?");
				// The request sends the in-memory sync time from StaticUtils, not the copy saved
				// in preferences.
				client.AddParam("lastSync", StaticUtils.lastSynctime);
				// A missing preference key is sent as an empty string rather than left out.
				client.AddParam("CardIssuer", myPrefs.getString("mCardIssuer", ""));
				client.AddParam("userId", myPrefs.getString("userId", ""));
				
				// Logs StaticUtils.UserId, which is a separate value from the userId read from
				// preferences and sent as the parameter.
				System.out.println(" userId : "+StaticUtils.UserId);
				System.out.println(" lastSyncTime : "+StaticUtils.lastSynctime);
				System.out.println(" CardIssuer : "+myPrefs.getString("mCardIssuer", ""));
				
				client.Execute(RestClient.RequestMethod.POST);
				response = client.getResponse();
				Log.v(" Got response : ", response);

				if (response != null) {
					JSONObject obj = new JSONObject(response);
					// The reply must hold a "response" object. If it does not, getJSONObject
					// throws, the task returns "Error" and the sync time is left as it was.
					JSONObject obj1 = obj.getJSONObject("response");
					Log.v("BEFORE-----lastsynctime", StaticUtils.lastSynctime + "***" + StaticUtils.cardIssuer);
					// Every array read by getJSONArray below is required. A missing key throws and
					// aborts all later steps, including saving the sync time.
					JSONArray mupdateBenefitDataArray = obj1.getJSONArray("BenefitData");
					BenefitDataRow mItem;
					ArrayList<BenefitDataRow> mupdateBenefitDataRowItems = new ArrayList<BenefitDataRow>();
					Log.e("", "BenefitData");
					for (int i = 0; i < mupdateBenefitDataArray.length(); i++) {
						JSONObject mBenefitDataObj = mupdateBenefitDataArray.getJSONObject(i);
						mItem = new BenefitDataRow(mBenefitDataObj.getString("id"), mBenefitDataObj.getString("BenefitName"),
								mBenefitDataObj.getString("Description"), mBenefitDataObj.getString("Benefit"),
								mBenefitDataObj.getString("Conditions"), mBenefitDataObj.getString("SpecialConditions"),
								mBenefitDataObj.getString("PhoneNumber"), mBenefitDataObj.getString("WebAddress"),
								mBenefitDataObj.getString("Category"), mBenefitDataObj.getString("RighthandImage1"),
								mBenefitDataObj.getString("Orders"), mBenefitDataObj.getString("Status"),
								mBenefitDataObj.getString("DateUpdated"), mBenefitDataObj.getString("is_default"));
						
						mupdateBenefitDataRowItems.add(mItem);
						
						Log.e("Testing", "Benifitimage" + mBenefitDataObj.getString("BenefitName"));
					}
					if (mupdateBenefitDataRowItems.size() > 0) {
						// Existing benefit rows are updated before any deletion runs. The same
						// BenefitData array is parsed again further down for insertion.
						mDatabaseHandler.mUpdateBenefitData(mupdateBenefitDataRowItems);
					}
					
					
					JSONArray mDeleteBenefitDataArray = obj1.getJSONArray("DeletedBenefit");
					ArrayList<BenefitDataRow> mDElteBenefitDataRowItems = new ArrayList<BenefitDataRow>();
					Log.e("", "BenefitData");
					for (int i = 0; i < mDeleteBenefitDataArray.length(); i++) {
						JSONObject mDeleteBenefitDataObj = mDeleteBenefitDataArray.getJSONObject(i);
						// Deletes by the entry's benefit_id, but the log line reads "id" as well.
						// Each DeletedBenefit entry therefore needs both keys, or getString throws
						// and the sync stops.
						mDatabaseHandler.mDeleteBenifits(mDeleteBenefitDataObj.getString("benefit_id"));
						
						Log.e("Testing", "Benifitimage" + mDeleteBenefitDataObj.getString("id"));
					}
					
					// A second pass over the same DeletedBenefit array removes the BenefitData
					// rows whose id column equals benefit_id, using the generic
					// deleteItemFromTable(table, value, column).
					JSONArray DeletedBenefitArray = obj1.getJSONArray("DeletedBenefit");
					for (int i=0 ; i<DeletedBenefitArray.length(); i++) {
						System.out.println(" ------------- Deleting row from BenefitData ");
						JSONObject mObj = DeletedBenefitArray.getJSONObject(i);
						String rowId = mObj.getString("benefit_id");
						int showRes = mDatabaseHandler.deleteItemFromTable("BenefitData", rowId, "id");
						
						System.out.println(" -- Status of the Row deleted at BenefitData : "+ (showRes==0 ? "true" : "false"));
						
					}
					
					JSONArray DeletedBranchArray = obj1.getJSONArray("DeletedBranch");
					for (int i=0 ; i<DeletedBranchArray.length(); i++) {
						System.out.println(" ------------- Deleting row from BenefitBranch ");
						JSONObject mObj = DeletedBranchArray.getJSONObject(i);
						String rowId = mObj.getString("branch_id");
						int showRes = mDatabaseHandler.deleteItemFromTable("BenefitBranch", rowId, "id");
						
						// Favourites that point at a removed branch are deleted by matching their
						// branch_id column to the same value.
						int showResforFav = mDatabaseHandler.deleteItemFromTable("favourites", rowId, "branch_id");
						System.out.println(" -- Status of the Row deleted at favourites : " + (showResforFav==0 ? "true" : "false"));
						
						System.out.println(" -- Status of the Row deleted at BenefitBranch : "+ (showRes==0 ? "true" : "false"));
						
					}
					
					JSONArray DeletedLocationArray = obj1.getJSONArray("DeletedLocation");
					for (int i=0 ; i<DeletedLocationArray.length(); i++) {
						System.out.println(" ------------- Deleting row from Location ");
						JSONObject mObj = DeletedLocationArray.getJSONObject(i);
						String rowId = mObj.getString("location_id");
						// Removes the Location row whose id equals the entry's location_id.
						int showRes = mDatabaseHandler.deleteItemFromTable("Location", rowId, "id");
						
						System.out.println(" -- Status of the Row deleted at Location : "+ (showRes==0 ? "True" : "flase"));
						
					}
					
					JSONArray DeletedCategoryArray = obj1.getJSONArray("DeletedCategory");
					for (int i=0 ; i<DeletedCategoryArray.length(); i++) {
						System.out.println(" ------------- Deleting row from Category ");
						JSONObject mObj = DeletedCategoryArray.getJSONObject(i);
						String rowId = mObj.getString("category_id");
						// Removes the Category row whose id equals category_id.
						int showRes = mDatabaseHandler.deleteItemFromTable("Category", rowId, "id");
						
						System.out.println(" -- Status of the Row deleted at Location : "+ (showRes==0 ? "True" : "flase"));
						
					}
					
					JSONArray mIsaveArray = obj1.getJSONArray("Isave");
					ISaveRow mISaveRow;
					ArrayList<ISaveRow> mIsaveRowItmes = new ArrayList<ISaveRow>();
					for (int i = 0; i < mIsaveArray.length(); i++) {
						JSONObject mIsaveObj = mIsaveArray.getJSONObject(i);
						// Each JSON key must match exactly as written; any missing key makes
						// getString throw and abort the sync.
						mISaveRow = new ISaveRow(mIsaveObj.getString("beneift_name"), mIsaveObj.getString("benefit_id"),
								mIsaveObj.getString("branch_id"), mIsaveObj.getString("amount"),
								mIsaveObj.getString("date_created"));
						mIsaveRowItmes.add(mISaveRow);
					}
					// An empty array skips the handler call entirely, and the same holds for the
					// similar checks below.
					if (mIsaveRowItmes.size() > 0) {
						mDatabaseHandler.mInsertIsave(mIsaveRowItmes);
					}

					JSONArray mFavouriteArray = obj1.getJSONArray("Favourite");
					FavouriteRow mFavouriteRow;
					ArrayList<FavouriteRow> mFavouriteRowItmes = new ArrayList<FavouriteRow>();
					for (int i = 0; i < mFavouriteArray.length(); i++) {
						JSONObject mFavouriteObj = mFavouriteArray.getJSONObject(i);
						mFavouriteRow = new FavouriteRow(mFavouriteObj.getString("user_id"), mFavouriteObj.getString("benefit_id"),
								mFavouriteObj.getString("branch_id"));
						mFavouriteRowItmes.add(mFavouriteRow);
					}
					if (mFavouriteRowItmes.size() > 0) {
						mDatabaseHandler.mInsertFavourite(mFavouriteRowItmes);
					}

					JSONArray mMessageArray = obj1.getJSONArray("Message");
					MessageRow mMessageRow;
					ArrayList<MessageRow> mMessageRowItems = new ArrayList<MessageRow>();
					for (int i = 0; i < mMessageArray.length(); i++) {
						JSONObject mMessageObj = mMessageArray.getJSONObject(i);
						mMessageRow = new MessageRow(mMessageObj.getString("msg_id"), mMessageObj.getString("cardissuer"),
								mMessageObj.getString("message"));
						mMessageRowItems.add(mMessageRow);
					}
					if (mMessageRowItems.size() > 0) {
						mDatabaseHandler.mInsertMessages(mMessageRowItems);
					}

					// Re-reads the BenefitData array already handled above and builds fresh row
					// objects from it.
					JSONArray mBenefitDataArray = obj1.getJSONArray("BenefitData");
					ArrayList<BenefitDataRow> mBenefitDataRowItems = new ArrayList<BenefitDataRow>();
					for (int i = 0; i < mBenefitDataArray.length(); i++) {
						JSONObject mBenefitDataObj = mBenefitDataArray.getJSONObject(i);
						mItem = new BenefitDataRow(mBenefitDataObj.getString("id"), mBenefitDataObj.getString("BenefitName"),
								mBenefitDataObj.getString("Description"), mBenefitDataObj.getString("Benefit"),
								mBenefitDataObj.getString("Conditions"), mBenefitDataObj.getString("SpecialConditions"),
								mBenefitDataObj.getString("PhoneNumber"), mBenefitDataObj.getString("WebAddress"),
								mBenefitDataObj.getString("Category"), mBenefitDataObj.getString("RighthandImage1"),
								mBenefitDataObj.getString("Orders"), mBenefitDataObj.getString("Status"),
								mBenefitDataObj.getString("DateUpdated"), mBenefitDataObj.getString("is_default"));
						mBenefitDataRowItems.add(mItem);
					}
					if (mBenefitDataRowItems.size() > 0) {
						// The same list is passed first to insert and then to update.
						mDatabaseHandler.mInsertBenefitData(mBenefitDataRowItems);
						mDatabaseHandler.mUpdateBenefitData(mBenefitDataRowItems);
					}

					
					JSONArray mBenefitBranchArray = obj1.getJSONArray("BenefitBranch");
					BenefitBranchRow mBranchItem;
					ArrayList<BenefitBranchRow> mBenefitBranchRowItems = new ArrayList<BenefitBranchRow>();
					Log.e("", "BenefitBranch");
					for (int i = 0; i < mBenefitBranchArray.length(); i++) {
						JSONObject mBenefitBranchObj = mBenefitBranchArray.getJSONObject(i);
						// Latitude is read under the key "longtitude", exactly as spelled here.
						mBranchItem = new BenefitBranchRow(mBenefitBranchObj.getString("id"), mBenefitBranchObj.getString("benefit_id"),
								mBenefitBranchObj.getString("street_address"), mBenefitBranchObj.getString("phone"),
								mBenefitBranchObj.getString("suburb"), mBenefitBranchObj.getString("state"),
								mBenefitBranchObj.getString("postcode"), mBenefitBranchObj.getString("country"),
								mBenefitBranchObj.getString("latitude"), mBenefitBranchObj.getString("longtitude"));

						mBenefitBranchRowItems.add(mBranchItem);

					}
					if (mBenefitBranchRowItems.size() > 0) {
						// Branches are inserted and then updated with one list, as benefits are.
						mDatabaseHandler.mInsertBenefitBranch(mBenefitBranchRowItems);
						mDatabaseHandler.mUpdateBenefitBranch(mBenefitBranchRowItems);
					}
					
					JSONArray mCategoryArray = obj1.getJSONArray("Category");
					CategoryRow mCategoryRow;
					ArrayList<CategoryRow> mCategoryRowItems = new ArrayList<CategoryRow>();
					Log.e("", "Category");
					for (int i = 0; i < mCategoryArray.length(); i++) {
						JSONObject mCategoryObj = mCategoryArray.getJSONObject(i);
						mCategoryRow = new CategoryRow(mCategoryObj.getString("id"), mCategoryObj.getString("category"),
								mCategoryObj.getString("display_order"), mCategoryObj.getString("category_image"),
								mCategoryObj.getString("category_pin_image"));
						mCategoryRowItems.add(mCategoryRow);
					}
					if (mCategoryRowItems.size() > 0) {
						// Categories and locations below go only through the insert call, with no
						// update pass.
						mDatabaseHandler.mInsertCategory(mCategoryRowItems);
					}
					JSONArray mLocationArray = obj1.getJSONArray("Location");
					LocationRow mLocationRow;
					ArrayList<LocationRow> mLocationRowItems = new ArrayList<LocationRow>();
					Log.e("", "Location");
					for (int i = 0; i < mLocationArray.length(); i++) {
						JSONObject mLocationObj = mLocationArray.getJSONObject(i);
						mLocationRow = new LocationRow(mLocationObj.getString("id"), mLocationObj.getString("location"));
						mLocationRowItems.add(mLocationRow);
					}
					if (mLocationRowItems.size() > 0){ 
						mDatabaseHandler.mInsertLocation(mLocationRowItems);
					}
					// the sync time moves on only once every change above is stored
					StaticUtils.lastSynctime = obj1.getString("LastSyncTime");
					// Persisting the new time lets it survive the process, while the StaticUtils
					// copy is the one the next request sends.
					savePrefrences(StaticUtils.lastSynctime);
					Log.v("NOW-----lastsynctime", StaticUtils.lastSynctime + "***" + StaticUtils.cardIssuer);
				}
			} catch (Exception e) {
				// Network, JSON and database errors all end here. The sync time is not advanced,
				// so the next run asks again from the previous time.
				e.printStackTrace();
				return "Error";
			}
			// Also returned when the response was null, in which case nothing was merged.
			return "Success";
		}

		@Override
		protected void onPostExecute(String result) {

			Log.v("WTE","     -----------*** End  Background Service ***----------   ");
			
			// Runs whatever the result was, so the handler is closed after both "Success" and
			// "Error".
			mDatabaseHandler.closeWteDatabase();
		}
	}

}

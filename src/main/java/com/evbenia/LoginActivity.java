/*
 * Signs a member in and prepares the app for that member. onCreate binds the form, clears image
 * caches and shows a logo, either from a stored splash file or through the image loader. Sign in
 * with both fields filled and the network up runs EstablisConnection, which posts the credentials.
 * When errorFlag is "0" it calls parseResponse, which stores the user in static fields,
 * preferences and the user table. onPostExecute then schedules a repeating alarm, opens Welcome,
 * finishes and sends the push token. Flag "2" shows a toast, other results offer a retry, and no
 * network shows a custom dialog.
 */
package com.evbenia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evbenia.utils.AlaramBroadCasts;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.FileCache;
import com.evbenia.utils.ImageDownloader;
import com.evbenia.utils.MemoryCache;
import com.evbenia.utils.NetworkStatus;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.StaticUtils;
import com.evbenia.utils.SyncResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private EditText mUserName,mPassword;
	private Button mBtnSignIn,mBtnOk;
	private ImageView mIvLogo;
	public NetworkStatus mNetworkStatus;
	ProgressDialog mProgressDefault;
	public String mUser_Name, mCardId,mLoginemail,mLoginPassword,memail,mCardIssuer,flag,message,mImageUrl;
	Database_Handler mDatabaseHandler;
	public String mUser_id,mLastName;
	MyProgressDialog mProgressDialoug;
	private Dialog mdialog;
	/**
	 * Folder of downloaded splash images; the logo file name from the database is appended to it.
	 */
	private String mImagesPath= Environment.getExternalStorageDirectory() + "/WTE/SplashImages/";
	SyncResponse sresponse;
	/**
	 * The activity itself, used by the inner tasks and dialogs that need a Context.
	 */
	final Context context = this;
	public String mLoginDate,mDate;
	/**
	 * The "Push" preference store; its "push" key holds the token that UpdatePushTokenToServer
	 * sends.
	 */
	SharedPreferences prefrences;
	public static int sPUSH_TOKEN_SENT = 1;
	FileCache fileCache;
	ImageDownloader imgDownloader = new ImageDownloader();
	MemoryCache memoryCache = new MemoryCache();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mProgressDefault = new ProgressDialog(this);
		mProgressDefault.setMessage("Please Wait...");
		mProgressDefault.setCancelable(false);
		
		prefrences = getSharedPreferences("Push", MODE_PRIVATE);
		 fileCache = new FileCache(getApplicationContext());
		// Must come after fileCache is created, since clearCache calls fileCache.clear().
		clearCache();
		sresponse=new SyncResponse(getApplicationContext());
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();
		mNetworkStatus=new NetworkStatus(getApplicationContext());
		mUserName=(EditText)findViewById(R.id.xUserName);
		mPassword=(EditText)findViewById(R.id.xPassword);
		mBtnSignIn=(Button)findViewById(R.id.xBtnSignIn);
		mIvLogo = (ImageView)findViewById(R.id.xIvLogo);
		mBtnSignIn.setOnClickListener(this);
		// These read the fields at creation time, before any typing; the login request reads the
		// EditTexts again.
		mLoginemail=mUserName.getText().toString();
		mLoginPassword=mPassword.getText().toString();
		mGetLogoImageFromDB();
	}

	
	/*****************Getting Logo Image from DB ***********************************/
    private void mGetLogoImageFromDB() {

    	String mLogoUrl = "" ;
    	String mLogoName ="" ;
    	Database_Handler mDb = new Database_Handler(LoginActivity.this);
    	Cursor mCur = mDb.mGetSplashImages();
		// Only the first splash row is used; both strings keep their initial values when the table
		// has no rows.
		if(mCur.getCount() > 0) {
			mCur.moveToFirst();
			mLogoUrl = mCur.getString(mCur.getColumnIndex("_image_url"));
			mLogoName = mCur.getString(mCur.getColumnIndex("_image_name"));
		}
		mCur.close();
		mDb.close();
		if(!mLogoName.equalsIgnoreCase("")) {
			try {

				File imgFile = new  File(mImagesPath + mLogoName);
				// A saved local file is preferred; a missing file falls back to loading from the
				// URL.
				if(imgFile.exists()){
					Log.e("", "set " + mLogoName);
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					mIvLogo.setImageBitmap(myBitmap);
				} else {
					mDisplayImageUsingImageLoader(mLogoUrl);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				mDisplayImageUsingImageLoader(mLogoUrl);
			}catch (Exception e) {
				e.printStackTrace();
				mDisplayImageUsingImageLoader(mLogoUrl);
			}
		} else {
			mDisplayImageUsingImageLoader(mLogoUrl);
		}
	}
    
    
	private void mDisplayImageUsingImageLoader(String mLogoUrl) {
		
		// Resets the view, caches on disk, downsamples by a power of two, uses RGB_565 (two bytes
		// per pixel) and fades in over 300 ms.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
    			.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.displayer(new FadeInBitmapDisplayer(300)).build();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is given a default configuration before each display call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(LoginActivity.this));
		imageLoader.displayImage(mLogoUrl, mIvLogo, mOptions);
	}
	
	
	
	@Override
	public void onClick(View v) 
	{
		if (v==mBtnSignIn) 
		{
			// Trimming makes a field holding only spaces count as empty.
			if (mUserName.getText().toString().trim().length()==0 || mPassword.getText().toString().trim().length()==0) 
			{
				StaticUtils.showToast("Please Enter UserName and Password", LoginActivity.this);
				
			}
			else
			{
				if(mNetworkStatus.isOnline())
				{
					Log.e("Login", "Login");
					// Created before the task starts, because the background code and
					// parseResponse both use mDatabaseHandler.
					mDatabaseHandler = new Database_Handler(getApplicationContext());
					new EstablisConnection().execute();
				}
				else
				{
					
					showAlertDialog("No Network", "We can't currently load the requested page.Please check your internet connection.");
				}
			}
		}
		else if(v==mBtnOk)
		{
			// mdialog stays null until showAlertDialog has run, so the check protects a press
			// before any dialog exists.
			if (mdialog!=null) {
				
				mdialog.dismiss();
			}
		}
		
	}

	
	/**
	 * making again call to server
	 */
	void makeCallToServerAgain()
	{
		// Retry prompt: Ok runs EstablisConnection again with the current field values, and Cancel
		// only closes the prompt.
		AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(context);
		alertdialogbuilder.setTitle("Time Out");
		alertdialogbuilder.setMessage("You Need to resend Request");
		alertdialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		});
		alertdialogbuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				new EstablisConnection().execute();	

			}
		});
		AlertDialog alertdialog =  alertdialogbuilder.create();
		alertdialog.show();

	}


	/**
	 * Parsing Response sent by server
	 * @param response
	 */
	public void parseResponse(String response)
	{
		try
		{

			// The server wraps every field in a "response" object, and errorFlag inside it decides
			// the outcome.
			JSONObject obj = new JSONObject(response);
			JSONObject obj1 = obj.getJSONObject("response");
			flag=obj1.getString("errorFlag");

			// This tests the raw text rather than the object, so "msg" is read whenever that word
			// appears anywhere in the response.
			if (response.contains("msg")) {

				message=obj1.getString("msg");
				Log.w("msg",message);
			}
			// getString throws JSONException for a missing key; the outer catch then skips
			// everything below, including the preference and database writes.
			mUser_id=obj1.getString("userId");
			memail=obj1.getString("email");
			mCardIssuer=obj1.getString("CardIssuer");
			mUser_Name=obj1.getString("first_name");
			mLastName=obj1.getString("last_name");
			mImageUrl=obj1.getString("CardImage");
			mCardId=obj1.getString("member_ID");
			final String mCardIssuerLogo=obj1.getString("CardLogo");
			final String mCardIssuerWelcome=obj1.getString("CardIssuerWelcome");
			final String mCardIssuerInfo=obj1.getString("CardIssuerInfo");

			// These statics and preferences are written before the flag check below.
			StaticUtils.mCardId = mCardId;
			StaticUtils.cardIssuer = mCardIssuer;
			Log.e("mCardId--------------", mCardId);
		    Log.e("mUser_Name", mUser_Name);
		    savePrefrences(StaticUtils.cardIssuer, mCardId);
		    saveMPrefrences("userId", mUser_id);
			if (flag.equals("0")) 
			{
				
				Cursor mCur = mDatabaseHandler.mGetUserData();
				if(mCur.getCount() > 0) {
					mCur.moveToFirst();
					String oldUserId = mCur.getString(mCur.getColumnIndex("user_id"));
					Log.e("", "oldUserId: " + oldUserId);

					// A different user id, ignoring case, clears the sync statics and saved sync
					// preferences and deletes the previous user's data before the new row is
					// stored.
					if(!oldUserId.equalsIgnoreCase(mUser_id)) {

					    SharedPreferences myPrefs = getSharedPreferences("evbenia", Context.MODE_PRIVATE);
					    SharedPreferences.Editor edit = myPrefs.edit();
					    StaticUtils.mCheckonResumeCategory = "";
					    StaticUtils.checkSynkStatusFirstTime = "";
					    StaticUtils.lastSynctime = "";
					    edit.putBoolean("IsDataUpDatedOnDB", false);
					    edit.putString("lastsynctime", "");
					    edit.putString("mSyncStatus", "");
					    edit.commit();

						mDatabaseHandler.mDeleteOldUserDatas();
					}
				}
				mCur.close();

				// Emptying the table first leaves only the row inserted below.
				SQLiteDatabase db =mDatabaseHandler.getWritableDatabase();
				db.delete("user", null, null);
				String sql = "INSERT INTO user(user_id, email, CardIssuer, name, first_name, last_name, CardImage, MemberID, card_issuer_logo, card_issuer_welcome, card_issuer_info)" +
						"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";		
				SQLiteStatement stmt = mDatabaseHandler.database.compileStatement(sql);
				mDatabaseHandler.database.beginTransaction();

				try
				{
					Log.w("mUser_id",""+ mUser_id);
					Log.w("memail",""+ memail);
					Log.w("mCardIssuer",""+ mCardIssuer);

					// SQLiteStatement.bindString throws on a null value. The catch only logs it,
					// and the transaction is still marked successful, so the table stays empty
					// after the delete. Columns name and first_name both receive first_name.
					stmt.bindString(1, mUser_id);
					stmt.bindString(2, memail);
					stmt.bindString(3, mCardIssuer);
					stmt.bindString(4, mUser_Name);
					stmt.bindString(5, mUser_Name);
					stmt.bindString(6, mLastName);
					stmt.bindString(7, mImageUrl);
					stmt.bindString(8, mCardId);
					stmt.bindString(9, mCardIssuerLogo);
					stmt.bindString(10, mCardIssuerWelcome);
					stmt.bindString(11, mCardIssuerInfo);
					stmt.executeInsert();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				mDatabaseHandler.database.setTransactionSuccessful();
				mDatabaseHandler.database.endTransaction();	
				stmt.close();
				
			}
		}		
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	
	/**
	 *  Showing custom Dialog on click of sign in without network
	 * @param message
	 * @param descrition
	 */
	public void showAlertDialog(String message,String descrition)
	{
		// The no-title dialog puts message into xTvInterAcct and descrition into
		// xTvAlertMessageNoNetWork. Its Ok button is routed to onClick, which dismisses it.
		mdialog=new Dialog(this);
		mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mdialog.setContentView(R.layout.alertdialog_nonetwork);
		mdialog.show();
		Window window=mdialog.getWindow();
		mBtnOk=(Button)window.findViewById(R.id.xBtnOkAlertDialogNetwork);
		mBtnOk.setOnClickListener(this);
		TextView tv=(TextView)window.findViewById(R.id.xTvAlertMessageNoNetWork);
		TextView tv1=(TextView)window.findViewById(R.id.xTvInterAcct);
		
		tv.setText(descrition);
		tv1.setText(message);
	}


	/**
	 * Stores the card issuer under "mCardIssuer" and the member id under "memberid" in the
	 * "evbenia" preferences.
	 */
	private void savePrefrences(String mCardIssuer, String object)
	{
		SharedPreferences pref = getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("mCardIssuer", mCardIssuer);
		edit.putString("memberid", object);
		edit.commit();
	}

	/**
	 * Writes one string under the given key in the same "evbenia" store.
	 */
	private void saveMPrefrences(String key, String value)
	{
		SharedPreferences pref = getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	
	
	/**
	 * for json Request to server
	 */
	class EstablisConnection extends AsyncTask<String, Void, String>
	{
		/**
		 * Both fields carry the outcome to onPostExecute; doInBackground always returns "Success",
		 * so its result is not used.
		 */
		String response=null;
		String respflag;

		@Override
		protected void onPreExecute() 
		{
			mProgressDefault.show();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				RestClient client = new RestClient("https://mobile-backend.example/live/wheretoenjoyv3.0/webservice2/login.php?");
				Log.w("email",mUserName.getText().toString());
				client.AddParam("email", mUserName.getText().toString());
				client.AddParam("password", mPassword.getText().toString());


				client.Execute(RestClient.RequestMethod.POST);
				response=client.getResponse();
				Log.e("", "login response: " + response);
				

				// A null response leaves respflag null, which onPostExecute treats as a failure
				// and answers with the retry prompt.
				if(response!=null)
				{
					JSONObject jobj1= new JSONObject(response);
					JSONObject jobj= jobj1.getJSONObject("response");
					respflag = jobj.getString("errorFlag");
					if (respflag.equals("0")) {
						parseResponse(response);
						
					}
					// The handler is closed only when a response arrived.
					mDatabaseHandler.close();
				}

				

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return "Success";
		}

		@Override
		protected void onPostExecute(String result)
		{
			mProgressDefault.dismiss();
			try {
				// A non-null response whose JSON failed to parse leaves respflag null. This test
				// then throws, and the catch shows the error toast instead of the retry prompt.
				if(response!=null && respflag.equals("2"))
				{
					Toast.makeText(context,"Please provide valid user name and password",Toast.LENGTH_SHORT).show();
				}
				else if(response!=null && "0".equals(respflag))
				{

					Intent p=new Intent(LoginActivity.this, AlaramBroadCasts.class);

					// FLAG_CANCEL_CURRENT cancels an existing pending intent with this request
					// code, so a repeated login replaces the alarm rather than adding one.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234556789, p, PendingIntent.FLAG_CANCEL_CURRENT);
					// The first broadcast fires 3000 ms after now on the elapsed-time clock,
					// waking the device, and then repeats every 1000*50 = 50,000 ms, which is 50
					// seconds.
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					// Start the Alarm Clock				
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, 1000*50, pendingIntent);

					startActivity(new Intent(LoginActivity.this, Welcome.class));
					finish();

					// Started after finish(); it uses mUser_id, which parseResponse set during
					// this login.
					new UpdatePushTokenToServer().execute();

				}				
				else
				{
					// A null response, or any other errorFlag, leads to the retry prompt.
					makeCallToServerAgain();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
			}
			
		}

	}
	
	class UpdatePushTokenToServer extends AsyncTask<String, Void, String>{
		String response=null;
		@Override
		protected String doInBackground(String... params) {

			try {
					// update push token Details
					RestClient client = new RestClient("https://mobile-backend.example/live/wheretoenjoyv3.0/webservice2/pushtoken.php?");
					Log.e("", "PUSH TOKEN To server: " + prefrences.getString("push", ""));
					// A null mUser_id throws here and is caught, so nothing is sent; a missing
					// token is sent as the empty default.
					client.AddParam("userid", mUser_id.toString());
					client.AddParam("pushtoken", prefrences.getString("push", "").toString());
					client.Execute(RestClient.RequestMethod.POST);
					Log.e("", "push response:  " + client.getResponse());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Success";
			
		}
		
		@Override
		protected void onPreExecute() {
			System.out.println( " ------------------------------------------------");
			System.out.println( "                  Sending Push Token   :          " + prefrences.getString("push", ""));
			System.out.println( " ------------------------------------------------");
		}
		
		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
     * 
     *  Clears All Images Downloaded (Explicitly)
     */
    public void clearCache() {
        // Clears the in-memory image cache first, then the cached files.
        memoryCache.clear();
        fileCache.clear();
    }
}

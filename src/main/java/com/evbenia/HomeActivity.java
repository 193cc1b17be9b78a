/*
 * Home screen that fills the local database from a web service on first use, then loads categories
 * and locations from it into static lists that back a location list and a category-picker dialog.
 * In onCreate the "IsDataUpDatedOnDB" preference decides the path: if it is false and the device
 * is online, SyncDataFromServerNew runs. On success that task sets the flag, chains
 * GetCategoryData and schedules a repeating alarm broadcast; otherwise GetCategoryData runs
 * directly. The Find button posts a search through SyncDataOnSearchClick and, once categories were
 * added in the dialog, moves the parent tab host to tab 1. State is shared with other screens
 * through StaticUtils fields, CategoryAdapter.mCheckMaps and the "evbenia" preferences.
 */
package com.evbenia;

import android.annotation.SuppressLint;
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
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evbenia.models.BenefitBranchRow;
import com.evbenia.models.BenefitDataRow;
import com.evbenia.models.CategoryRow;
import com.evbenia.models.FavouriteRow;
import com.evbenia.models.ISaveRow;
import com.evbenia.models.LocationRow;
import com.evbenia.models.MessageRow;
import com.evbenia.utils.AlaramBroadCasts;
import com.evbenia.utils.AlertDeactivate;
import com.evbenia.utils.CategoryAdapter;
import com.evbenia.utils.CountryAdapter;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.ImageDownloader;
import com.evbenia.utils.ImageLoader;
import com.evbenia.utils.NetworkStatus;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.SavingCheckBoxState;
import com.evbenia.utils.SavingPopUpCheckBoxState;
import com.evbenia.utils.StaticUtils;
import com.evbenia.utils.EvbeNiaService;
import com.evbenia.utils.WriteLogData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the Find button, the category controls and the
 * no-network dialog's OK button, which onClick tells apart by reference comparison. The item-click
 * callback has an empty body, and onTouch reports every event as handled.
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Reassigned on every onCreate from the window manager below and kept static so it can be read
	 * without an instance.
	 */
	public static Display d;

	public static WindowManager w;

	/**
	 * Category names picked in the dialog. Because the list is static it outlives the activity;
	 * onCreate creates it only when null, and each tap on Add clears and refills it.
	 */
	public static ArrayList<String> mAlFilterCategory;

	private ListView mLvLocation;
	private Button mBtnFind;
	public static String mSuburbCountryName;

	/**
	 * Location names read from the Location table by GetCategoryData;
	 * displayCountriesOnListAdapter turns each one into a checkbox row.
	 */
	ArrayList<String> mAlcountries;

	private EditText mEtsearch;

	Typeface typeface;

	/**
	 * The most recent no-network dialog from showAlertDialog; onClick dismisses it when its OK
	 * button is tapped.
	 */
	private Dialog mdialog;

	public MyProgressDialog mprogress;
	/**
	 * The parent activity cast to TabsScreen. A search that succeeds uses it to switch to tab 1.
	 */
	TabsScreen screen;

	private RelativeLayout mRelLayChooseCategory;

	private Button mBtnCooseCategory;

	private TextView mTvCategory_Search;
	public String lastSyncTime;

	/**
	 * Reassigned by each showAlertDialog call so that onClick can match the OK button by
	 * reference.
	 */
	Button mBtnOk;
	/**
	 * A single non-cancelable dialog shared by the sync, search and log tasks. On a successful
	 * sync, GetCategoryData's onPostExecute is what dismisses it.
	 */
	public ProgressDialog mProgressDialog;
	/**
	 * Replaced in onStart and twice inside the sync's doInBackground. It is closed in onStop and
	 * at the end of GetCategoryData.
	 */
	Database_Handler mDatabaseHandler;

	/**
	 * The user_id of the last row in the user table, read on the main thread before the sync and
	 * sent as the userId parameter.
	 */
	private String mUserId;
	final Context context = this;
	public NetworkStatus mNetworkStatus;
	SharedPreferences sharedpreferences;
	CategoryAdapter categoryAdapter;
	ImageDownloader imgDownloader = new ImageDownloader();
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private ImageView mIvCate;
	/**
	 * Kept parallel to mCate by index and filled in display_order order, so index 0 holds the
	 * default category's image.
	 */
	private ArrayList<String> mCate_Image;
	private ArrayList<String> mCate;
	/**
	 * The CardImage value from the last user row; it is downloaded under mImageName.
	 */
	private String mUrl;
	SharedPreferences myPrefs;
	/**
	 * Editor for the "evbenia" preferences. It is used to commit IsDataUpDatedOnDB and
	 * BackgroundService.
	 */
	SharedPreferences.Editor edit;
	private String msgShow;
	/**
	 * Paired by index with mUrls: downloadImage takes mUrls.get(j) with search_Name.get(j).
	 */
	private ArrayList<String> search_Name;
	private ArrayList<String> mUrls;
	private String mImageName;
	/**
	 * True from the start of a full sync until that sync succeeds; while it is true, onResume does
	 * not schedule the alarm.
	 */
	private boolean isSynchingRunning = false;
	public String cardIssuer;
	private ImageView mIvCardIssuerLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Starts EvbeNiaService each time the activity is created, before any data is loaded.
		Intent i = new Intent(this, EvbeNiaService.class);
		startService(i);

		System.out.println(" ---- HomeActivity.java ---");
		// Name under which the member card image is saved after a successful sync.
		mImageName = "MemberCardFirst";
		myPrefs = getSharedPreferences("evbenia",
				Context.MODE_PRIVATE);
		edit = myPrefs.edit();
		// Writes mLoginStatus "yes" to the same preferences file.
		savePrefrencesFirst();

		mUrls = new ArrayList<String>();
		mAlcountries = new ArrayList<String>();
		search_Name = new ArrayList<String>();

		screen = (TabsScreen) getParent();

		w = getWindowManager();
		d = w.getDefaultDisplay();
		mCate = new ArrayList<String>();
		mImageLoader = new ImageLoader(getApplicationContext());
		mCate_Image = new ArrayList<String>();

		typeface = Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.ttf");
		mIvCate = (ImageView) findViewById(R.id.xImgChooseCategory);
		mBtnCooseCategory = (Button) findViewById(R.id.xBtnDropdown);
		mBtnCooseCategory.setOnClickListener(this);
		mRelLayChooseCategory = (RelativeLayout) findViewById(R.id.xRlHomeListviewCategory);
		mRelLayChooseCategory.setOnClickListener(this);
		mTvCategory_Search = (TextView) findViewById(R.id.xTvHomeCategory);
		mTvCategory_Search.setOnClickListener(this);

		mDatabaseHandler = new Database_Handler(getApplicationContext());
		// An existing static filter list is kept, so categories chosen earlier survive recreation
		// of the activity.
		if (mAlFilterCategory == null) {
			mAlFilterCategory = new ArrayList<String>();
		}

		mNetworkStatus = new NetworkStatus(getApplicationContext());

		mLvLocation = (ListView) findViewById(R.id.xLvHomeChangeContry);
		mLvLocation.setOnItemClickListener(this);

		// A color hint of 0 is fully transparent, so the list draws no solid background while
		// scrolling.
		mLvLocation.setCacheColorHint(0);
		mLvLocation.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mBtnFind = (Button) findViewById(R.id.xBtnSearchHomeChange);
		mBtnFind.setOnClickListener(this);

		getLayoutInflater().inflate(R.layout.country_popup, null); // inflating popup layout

		mEtsearch = (EditText) findViewById(R.id.xEtSubrubPin);

		mEtsearch.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// Made non-cancelable so a running sync or search cannot be dismissed with the back key.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);

		System.out.println("--- > StaticUtils.checkSynkStatusFirstTime <--- "
				+ StaticUtils.checkSynkStatusFirstTime);

		mIvCardIssuerLogo = (ImageView) findViewById(R.id.imageView);

		// On first use (flag absent or false) data must come from the server before anything can
		// be listed. Once a sync has succeeded, the flag is true and the data is read straight
		// from the database.
		if (!myPrefs.getBoolean("IsDataUpDatedOnDB", false)) {
			if (mNetworkStatus.isOnline()) {
				new SyncDataFromServerNew().execute();
			} else {
				showAlertDialog(
						"No Network",
						"We can't currently load the requested page.Please check your internet connection.");
			}
		} else {
			new GetCategoryData().execute();
		}

		// Runs on every onCreate, whichever branch ran above. If the user table has no row yet, an
		// empty URL is passed to the loader.
		mGetIssuerLogoAndDescFromDB();

	}

	/**
	 * Reads card_issuer_logo and card_issuer_welcome from the first user row and loads the logo
	 * into mIvCardIssuerLogo with Universal Image Loader. The welcome text is only logged. The
	 * view is hidden while the image loads and on failure, and shown once it loads. Any exception
	 * is printed and ignored, so no logo appears.
	 */
	private void mGetIssuerLogoAndDescFromDB() {
		String mCardIssuerLogoUrl = "";
		String mCardIssuerWelcome = "";

		try {
			Database_Handler mDb = new Database_Handler(HomeActivity.this);
			Cursor mCur = mDb.mGetUserData();

			if (mCur.getCount() > 0) {
				mCur.moveToFirst();
				mCardIssuerLogoUrl = mCur.getString(mCur
						.getColumnIndex("card_issuer_logo"));
				mCardIssuerWelcome = mCur.getString(mCur
						.getColumnIndex("card_issuer_welcome"));

				Log.e("", "mCardIssuerLogoUrl: " + mCardIssuerLogoUrl);
				Log.e("", "mCardIssuerWelcome: " + mCardIssuerWelcome);
			}

			mCur.close();
			mDb.close();

			com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			// The singleton needs a configuration before displayImage can be used, so a default
			// one built from this context is set here.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(HomeActivity.this));
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo,
					mOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mIvCardIssuerLogo.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mIvCardIssuerLogo.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							mIvCardIssuerLogo.setVisibility(View.GONE);

							// Maps the failure type to the toast text. A type not listed leaves
							// the message null.
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							// Any exception from showing the toast is printed and ignored.
							try {
								Toast.makeText(HomeActivity.this, message,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Shown when the full sync returns anything but "Success". The dialog cannot be cancelled and
	 * has only one button, which starts the sync again. The user therefore stays in this retry
	 * loop until a sync succeeds.
	 */
	private void RecallSyncDataFromServer() {
		AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(context);
		alertdialogbuilder.setTitle("Connection time out error");
		alertdialogbuilder.setMessage("You Need to resend Request");
		alertdialogbuilder.setCancelable(false);

		alertdialogbuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SyncDataFromServerNew().execute();
					}
				});
		AlertDialog alertdialog = alertdialogbuilder.create();
		alertdialog.show();

	}

	/**
	 * Schedules AlaramBroadCasts as a repeating broadcast, but only after data has reached the
	 * database. ELAPSED_REALTIME_WAKEUP wakes the device. The first trigger is 3 × 1000 = 3000 ms
	 * from now, and it repeats every 30 × 1000 = 30000 ms. The alarm manager and pending intent go
	 * into static fields so stopBackgroundService can cancel the same alarm later.
	 */
	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	public void startBackgroundServices() {

		if (myPrefs.getBoolean("IsDataUpDatedOnDB", false)) {
			System.out
					.println("----- starting background service at startBackgroundServices() ------");

			Intent backgroundService = new Intent(this, AlaramBroadCasts.class);
			pendingIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 1234556789, backgroundService,
					PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + (3 * 1000), (30 * 1000),
					pendingIntent);

			// Clearing BackgroundService stops onResume from scheduling again until that
			// preference is set true once more.
			edit.putBoolean("BackgroundService", false);
			edit.commit();

		}
	}

	static int FLAG = 0;
	/**
	 * Static so that stopBackgroundService, which has no instance, can cancel the alarm scheduled
	 * by startBackgroundServices.
	 */
	static AlarmManager alarmManager;
	static PendingIntent pendingIntent = null;

	@Override
	public void onDestroy() {
		Log.e("", "home onDestroy");

		super.onDestroy();
	}

	/**
	 * Builds one checkbox state per location and appends it to StaticUtils.mALCountryNames, so
	 * that list must be cleared first, as GetCategoryData does. A name found in
	 * sSelectedContryNames is checked. If that set is empty, the first location is checked
	 * instead. For example, with locations [A, B, C] and nothing selected, only A is checked; with
	 * [C] selected, only C is.
	 */
	private void displayCountriesOnListAdapter() {
		// displaying all countries in the database
		System.out.println(" --- > mAlcountries : " + mAlcountries.size());
		for (int i = 0; i < mAlcountries.size(); i++) {

			SavingPopUpCheckBoxState msavepopup = new SavingPopUpCheckBoxState();

			msavepopup.setmCountryName(mAlcountries.get(i));
			if (StaticUtils.sSelectedContryNames.contains(mAlcountries.get(i)))
				msavepopup.setSelected(true);
			else
				msavepopup.setSelected(false);

			System.out.println("StaticUtils.sSelectedContryNames"
					+ StaticUtils.sSelectedContryNames);
			// select the first location when none has been selected yet
			if (i == 0 && StaticUtils.sSelectedContryNames.size() == 0) {
				msavepopup.setSelected(true);
			}

			// add to static array list for handling all countries to check, uncheck or save
			StaticUtils.mALCountryNames.add(msavepopup);

			System.out.println("Country" + msavepopup.getmCountryName());
		}

		// The adapter gets the static list itself, so checks changed through it are seen by every
		// user of StaticUtils.mALCountryNames.
		mLvLocation.setAdapter(new CountryAdapter(getApplicationContext(),
				R.layout.nameslist_data, R.id.xTvCategoryName,
				StaticUtils.mALCountryNames, this, getLayoutInflater(),typeface));
	}

	// onClick of country and find button
	public void onClick(View v) {
		if (v == mBtnFind) {
			Log.i("StaticUtil.mCountStatus", StaticUtils.mCountryStatus + "");
			// The search runs only when StaticUtils.mCountryStatus matches "true". Otherwise a
			// toast asks for a location, and the request is also skipped when offline.
			if (StaticUtils.mCountryStatus == "true") {

				if (mNetworkStatus.isOnline()) {
					new SyncDataOnSearchClick().execute();
				} else {
					showAlertDialog(
							"No Network",
							"We can't currently load the requested page.Please check your internet connection.");
				}
			} else {
				StaticUtils.showToast("Please select location..!!", this);

			}

		} else if (v == mBtnCooseCategory || v == mRelLayChooseCategory
				|| v == mTvCategory_Search) {
			categoryDialogPopup();

		} else if (v == mBtnOk) {
			if (mdialog != null) {
				mdialog.dismiss();
			}

		}
	}

	/**
	 * Reloads categories and locations from the database into the static lists. onPreExecute
	 * empties them on the main thread, and doInBackground refills them from the Category and
	 * Location tables. It preselects categories already named in StaticUtils.sSelectedCatNames.
	 * onPostExecute shows the first category as the default, fills the location list, dismisses
	 * the progress dialog and closes the database handler.
	 */
	class GetCategoryData extends AsyncTask<String, Void, String> {

		@SuppressWarnings("unused")
		@Override
		public void onPreExecute() {
			System.out
					.println(" ---- collecting data of category and country list ----");

			if (StaticUtils.mALCountryNames == null) {
				StaticUtils.mALCountryNames = new ArrayList<SavingPopUpCheckBoxState>();

			} else {
				StaticUtils.mALCountryNames.clear();

			}
			if (StaticUtils.mAlCategoryNames == null) {
				StaticUtils.mAlCategoryNames = new ArrayList<SavingCheckBoxState>();

			} else {
				StaticUtils.mAlCategoryNames.clear();

			}
			// Emptied together with the category list so no stale checkbox state stays mapped to
			// rows that are about to be rebuilt.
			if (CategoryAdapter.mCheckMaps != null) {
				CategoryAdapter.mCheckMaps.clear();
			}
			mCate.clear();
			mCate_Image.clear();

		}

		@Override
		public String doInBackground(String... arg0) {

			try {

				// The CAST makes display_order sort numerically. Text values "2" and "10" come out
				// as 2, 10, whereas a plain text sort would put "10" first.
				String sql6 = "Select * from Category ORDER BY CAST(display_order as SIGNED INTEGER) ASC";

				Cursor cursor = mDatabaseHandler.database.rawQuery(sql6, null);

				if (cursor != null) {

					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {
							SavingCheckBoxState mstate = new SavingCheckBoxState();
							mstate.setmIds(cursor.getString(cursor
									.getColumnIndex("id")));
							mstate.setmCatgegoryName(cursor
									.getString(cursor
											.getColumnIndex("category")));
							mstate.setmImgUrl(cursor
									.getString(cursor
											.getColumnIndex("category_image")));

							mstate.setmImUrlpins(cursor
									.getString(cursor
											.getColumnIndex("category_pin_image")));

							mCate.add(cursor
									.getString(cursor
											.getColumnIndex("category")));

							mCate_Image.add(cursor
									.getString(cursor
											.getColumnIndex("category_image")));

							// A category chosen earlier is re-checked and also put in mCheckMaps,
							// because the Add button reads its selections from that map.
							if (StaticUtils.sSelectedCatNames.contains(cursor
									.getString(cursor
											.getColumnIndex("category")))) {
								mstate.setSelected(true);
								if (CategoryAdapter.mCheckMaps != null) {
									CategoryAdapter.mCheckMaps.put(mstate,
											true);
								}
							} else
								mstate.setSelected(false);

							StaticUtils.mAlCategoryNames.add(mstate);
							Log.w("Category Names",
									String.valueOf(mCate_Image));

						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// Both lists are cleared again right before the refill, so running this task twice
				// does not duplicate locations.
				mAlcountries.clear();
				StaticUtils.mALCountryNames.clear();
				String sql = "select * from Location";

				Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					do {

						mAlcountries.add(cursor
								.getString(cursor
										.getColumnIndex("location")));

					} while (cursor.moveToNext());
				}

				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always returns "Success". Database errors are only printed, which leaves the lists
			// partly filled or empty.
			return "Success";

		}

		@Override
		public void onPostExecute(String result) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					/** default category tab start **/
					if (mCate.size() > 0) {

						// The first row, which has the lowest display_order, becomes the shown
						// category. It is also stored in StaticUtils, so onResume can restore it.
						if (mCate.get(0) != null && mCate.get(0).length() > 0) {

							StaticUtils.categoryName = mCate.get(0);
							mTvCategory_Search.setText(mCate.get(0));

						}

						if (mCate_Image.get(0) != null && mCate_Image.get(0).length() > 0) {

							StaticUtils.categoryUrl = mCate_Image.get(0);
							// Spaces are encoded so the URL loads, for example "my pin.png"
							// becomes "my%20pin.png".
							mImageLoader.DisplayImage(mCate_Image.get(0)
									.replaceAll(" ", "%20"), mIvCate, null);

						}

					}

					/** default category tab end **/

					displayCountriesOnListAdapter();
					mProgressDialog.dismiss();
					// The handler closed here is reopened in onStart.
					mDatabaseHandler.close();

				}
			});

		}

	}

	/**
	 * Opens a dialog listing StaticUtils.mAlCategoryNames through CategoryAdapter. Add copies
	 * every selected entry from CategoryAdapter.mCheckMaps into mAlFilterCategory and sets
	 * StaticUtils.mCheckAdd, which the later search checks. Cancel only closes the dialog.
	 * Exceptions while building the dialog are printed and no dialog appears.
	 */
	void categoryDialogPopup() {
		try {
			final Dialog builder = new Dialog(
					HomeActivity.this);

			builder.setTitle("CHOOSE CATEGORIES");
			builder.setContentView(R.layout.homealertcategory);

			Window window = builder.getWindow();

			ListView mLvCateg = (ListView) window
					.findViewById(R.id.xLvCategorySelect);
			categoryAdapter = new CategoryAdapter(
					getApplicationContext(), R.layout.categorylist,
					R.id.xTvCategoryName, StaticUtils.mAlCategoryNames, this,
					getLayoutInflater(),typeface);
			mLvCateg.setAdapter(categoryAdapter);
			if (builder != null)
				builder.show();

			Button mAdd = (Button) window.findViewById(R.id.xBtnAdd);
			mAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Relies on CategoryAdapter.mCheckMaps being non-null when Add is tapped.
					Set<SavingCheckBoxState> keys = CategoryAdapter.mCheckMaps
							.keySet();
					// to check category listview if selected or not
					StaticUtils.mCheckAdd = true;

					Log.e("mAdd_Onclick", "" + StaticUtils.mCheckAdd);
					if (mAlFilterCategory == null) {
						mAlFilterCategory = new ArrayList<String>();
					} else {
						mAlFilterCategory.clear();
					}
					Log.w("keys", "" + keys.size());
					if (keys.size() > 0) {

						// Only entries whose isSelected is true are kept. For example, a map
						// holding Dining (selected) and Travel (unselected) gives
						// mAlFilterCategory = [Dining].
						for (Iterator<SavingCheckBoxState> it = keys.iterator(); keys
								.iterator().toString() != null
								&& it.hasNext();) {

							SavingCheckBoxState data = it.next();
							if (data.isSelected()) {
								Log.w("category name", data.getmCatgegoryName());
								mAlFilterCategory.add(data.getmCatgegoryName());
							}

						}
					}
					builder.dismiss();

				}

			});

			Button mBtnCancle = (Button) window.findViewById(R.id.xBtnCancel);
			mBtnCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Offered when a search got no response. OK repeats the same search and Cancel just closes the
	 * dialog.
	 */
	private void ReRunTheSearch() {
		AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(
				context);
		alertdialogbuilder.setTitle("Time Out");
		alertdialogbuilder.setMessage("You Need to resend Request");

		alertdialogbuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertdialogbuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new SyncDataOnSearchClick().execute();

					}
				});
		AlertDialog alertdialog = alertdialogbuilder.create();
		alertdialog.show();

	}

	/**
	 * Posts the search request with the saved lastSync time and card issuer. The response body is
	 * only inspected, not stored: a null response offers a retry, and a suspension message opens
	 * AlertDeactivate. Any other response records the postcode and, if categories were added,
	 * moves to tab 1. Any exception leaves response null, which leads to the retry dialog.
	 */
	class SyncDataOnSearchClick extends AsyncTask<String, Void, String> {

		String response;

		@Override
		protected String doInBackground(String... params) {

			try {

				RestClient client = new RestClient(
						"https://api.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?");

				client.AddParam("lastSync", StaticUtils.lastSynctime);
				client.AddParam("CardIssuer",
						myPrefs.getString("mCardIssuer", ""));
				System.out.println(" ----- > CardIssuer_LOG <---- : "
						+ myPrefs.getString("mCardIssuer", ""));
				System.out.println(" ----- > StaticUtils.lastSynctime <---- : "
						+ StaticUtils.lastSynctime);

				client.Execute(RestClient.RequestMethod.POST);
				response = client.getResponse();

				System.out.println(" === > response" + response);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return "Success";

		}

		@Override
		protected void onPreExecute() {

			// remember whether the search was made by postal code
			if (mEtsearch.getText().toString().length() > 0) {
				StaticUtils.checkLengthOfEdittextOfPostCode = true;
			} else {
				StaticUtils.checkLengthOfEdittextOfPostCode = false;
			}

			mProgressDialog.setMessage("Please wait...   ");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			mProgressDialog.dismiss();

			if (response == null) {
				ReRunTheSearch();
			} else if (response
					.contains("Your Card is Suspended.Please Contact Your Card Issuer")) {
				Log.w("error_msg", "Called");

				try {
					JSONObject obj = new JSONObject(response);
					JSONObject obj1 = obj.getJSONObject("response");
					msgShow = obj1.getString("msg");

					System.out.println("error_msg : " + msgShow);
					StaticUtils.chkConditionForCardIssuer = msgShow;

					Intent intent = new Intent(HomeActivity.this,
							AlertDeactivate.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HomeActivity.this.startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// The typed postcode, possibly empty, is stored for the screen shown on tab 1.
				StaticUtils.sPostalcode = "";
				StaticUtils.sPostalcode = mEtsearch.getText().toString();

				// if add clicked
				if (StaticUtils.mCheckAdd) {

					Set<SavingCheckBoxState> keys = CategoryAdapter.mCheckMaps
							.keySet();

					if (keys != null && keys.size() != 0) {

						Log.w("KeySize", "" + keys.size());
						StaticUtils.mcategorycheck = true;
						StaticUtils.sOpenDetailsFromFavourites = false;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								screen.getTabHost().setCurrentTab(1);

							}
						});


					} else {
						StaticUtils.showToast(
								" ''EvbeNia'' Choose Category!",
								getApplicationContext());
					}

				} else {
					StaticUtils.showToast(" ''EvbeNia'' Choose Category!",
							getApplicationContext());
				}

			}
		}
	}

	/**
	 * Returns true, so any view this listener is attached to has its touch events treated as
	 * consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	/**
	 * Restores the category image and name from StaticUtils, so a choice made while this screen
	 * was hidden appears on return. It schedules the background alarm when the BackgroundService
	 * preference is true and no full sync is running.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (StaticUtils.categoryUrl != null && StaticUtils.categoryUrl.length() > 0)
			mImageLoader.DisplayImage(StaticUtils.categoryUrl.replaceAll(" ", "%20"),
					mIvCate, null);

		if (StaticUtils.categoryName != null && StaticUtils.categoryName.length() > 0)
			mTvCategory_Search.setText(StaticUtils.categoryName);

		System.out.println(" BackgroundService flag : "
				+ myPrefs.getBoolean("BackgroundService", false));

		if (myPrefs.getBoolean("BackgroundService", false)
				&& !isSynchingRunning) {
			startBackgroundServices();
		}

	}

	/**
	 * Pairs with onStart: the handler is closed whenever the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mDatabaseHandler.close();
	}

	/**
	 * A new handler is opened each time the screen becomes visible, so tasks started after onStart
	 * use an open database.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mDatabaseHandler = new Database_Handler(getApplicationContext());
	}

	/**
	 * Full sync: fetches every data section from the web service and writes it into the local
	 * database. It then downloads the category pin images and the card image. doInBackground
	 * returns "Success", "UnSuccess" for an empty response, or "Error" for any exception.
	 * onPostExecute chains GetCategoryData and the alarm on success, and otherwise offers a retry.
	 */
	class SyncDataFromServerNew extends AsyncTask<String, Void, String> {

		String responseData;

		@Override
		protected void onPreExecute() {
			Log.e("", "start of onPreExecute");
			mProgressDialog.setMessage("Syncing...");
			mProgressDialog.show();

			isSynchingRunning = true;

			String sql = "select * from user";
			Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
			// The loop visits every user row, so mUserId ends up as the last row's user_id. With
			// no rows it keeps its previous value.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					mUserId = cursor.getString(cursor
							.getColumnIndex("user_id"));

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e("", "start of doInBackground");

			String status = null;

			try {
				RestClient client = new RestClient(
						"https://api.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?");

				// Unlike the search request, lastSync is sent empty here and userId is added.
				client.AddParam("lastSync", "");
				client.AddParam("CardIssuer",
						myPrefs.getString("mCardIssuer", ""));

				System.out.println(" userId : " + mUserId);
				client.AddParam("userId", mUserId);
				client.Execute(RestClient.RequestMethod.POST);
				responseData = client.getResponse();
				Log.e("Testing", "Url Sync : " + client);
				Log.e("", "wteDetail response: " + responseData);

				// A null or blank body returns "UnSuccess", which onPostExecute treats as a
				// failure and answers with the retry dialog.
				if (responseData != null && responseData.trim().length() > 0) {
					// org.json throws JSONException for any missing key. One absent field aborts
					// the rest of the sync with "Error", while sections already inserted stay in
					// the database.
					JSONObject obj = new JSONObject(responseData);
					JSONObject obj1 = obj.getJSONObject("response");

					JSONArray mBenefitDataArray = obj1
							.getJSONArray("BenefitData");
					ArrayList<BenefitDataRow> mBenefitDataRowItems = new ArrayList<BenefitDataRow>();
					BenefitDataRow mItem;
					Log.e("", "BenefitData");
					for (int i = 0; i < mBenefitDataArray.length(); i++) {

						JSONObject mBenefitDataObj = mBenefitDataArray
								.getJSONObject(i);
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
						Log.e("Testing", "Benifitimage"
								+ mBenefitDataObj.getString("RighthandImage1"));
					}

					// Rows are inserted only when the section is non-empty. Benefit data is added
					// without deleting earlier rows first.
					if (mBenefitDataRowItems.size() > 0) {
						mDatabaseHandler
								.mInsertBenefitData(mBenefitDataRowItems);
					}

					// JSON parsing for "BenefitBranch"
					JSONArray mBenefitBranchArray = obj1
							.getJSONArray("BenefitBranch");
					ArrayList<BenefitBranchRow> mBenefitBranchRowItems = new ArrayList<BenefitBranchRow>();
					BenefitBranchRow mBranchItem;
					Log.e("", "BenefitBranch");
					for (int i = 0; i < mBenefitBranchArray.length(); i++) {

						JSONObject mBenefitBranchObj = mBenefitBranchArray
								.getJSONObject(i);
						mBranchItem = new BenefitBranchRow(
								mBenefitBranchObj.getString("id"),
								mBenefitBranchObj.getString("benefit_id"),
								mBenefitBranchObj.getString("street_address"),
								mBenefitBranchObj.getString("phone"),
								mBenefitBranchObj.getString("suburb"),
								mBenefitBranchObj.getString("state"),
								mBenefitBranchObj.getString("postcode"),
								mBenefitBranchObj.getString("country"),
								mBenefitBranchObj.getString("latitude"),
								mBenefitBranchObj.getString("longtitude"));
						mBenefitBranchRowItems.add(mBranchItem);

					}
					if (mBenefitBranchRowItems.size() > 0) {
						mDatabaseHandler
								.mInsertBenefitBranch(mBenefitBranchRowItems);
					}

					JSONArray mCategoryArray = obj1.getJSONArray("Category");
					ArrayList<CategoryRow> mCategoryRowItems = new ArrayList<CategoryRow>();
					CategoryRow mCategoryRow;
					Log.e("", "Category");
					for (int i = 0; i < mCategoryArray.length(); i++) {

						JSONObject mCategoryObj = mCategoryArray
								.getJSONObject(i);
						mCategoryRow = new CategoryRow(

						mCategoryObj.getString("id"),
								mCategoryObj.getString("category"),
								mCategoryObj.getString("display_order"),
								mCategoryObj.getString("category_image"),
								mCategoryObj
										.getString("category_pin_image"));

						mCategoryRowItems.add(mCategoryRow);

					}
					// The Category table is replaced only when the server sent at least one
					// category. An empty array keeps the old rows.
					if (mCategoryRowItems.size() > 0) {
						mDatabaseHandler.mDeleteCategoryData();
						mDatabaseHandler.mInsertCategory(mCategoryRowItems);
					}

					JSONArray mLocationArray = obj1.getJSONArray("Location");
					ArrayList<LocationRow> mLocationRowItems = new ArrayList<LocationRow>();
					LocationRow mLocationRow;
					Log.e("", "Location");
					for (int i = 0; i < mLocationArray.length(); i++) {

						JSONObject mLocationObj = mLocationArray
								.getJSONObject(i);
						mLocationRow = new LocationRow(
								mLocationObj.getString("id"),
								mLocationObj.getString("location"));

						mLocationRowItems.add(mLocationRow);

					}
					// Location follows the same rule: the table is cleared and rewritten only when
					// at least one location arrived.
					if (mLocationRowItems.size() > 0) {
						mDatabaseHandler.mDeleteLocationData();
						mDatabaseHandler.mInsertLocation(mLocationRowItems);
					}

					JSONArray mMessageArray = obj1.getJSONArray("Message");
					ArrayList<MessageRow> mMessageRowItems = new ArrayList<MessageRow>();
					MessageRow mMessageRow;
					Log.e("", "Message");
					for (int i = 0; i < mMessageArray.length(); i++) {

						JSONObject mMessageObj = mMessageArray.getJSONObject(i);
						mMessageRow = new MessageRow(
								mMessageObj.getString("msg_id"),
								mMessageObj.getString("cardissuer"),
								mMessageObj.getString("message"));

						mMessageRowItems.add(mMessageRow);

					}
					// Messages, Isave and Favourite rows are appended without deleting earlier
					// rows.
					if (mMessageRowItems.size() > 0) {
						mDatabaseHandler.mInsertMessages(mMessageRowItems);
					}

					JSONArray mIsaveArray = obj1.getJSONArray("Isave");
					ArrayList<ISaveRow> mIsaveRowItmes = new ArrayList<ISaveRow>();
					ISaveRow mISaveRow;
					Log.e("", "Isave " + mIsaveArray);
					for (int i = 0; i < mIsaveArray.length(); i++) {

						JSONObject mIsaveObj = mIsaveArray.getJSONObject(i);
						mISaveRow = new ISaveRow(
								mIsaveObj.getString("beneift_name"),
								mIsaveObj.getString("benefit_id"),
								mIsaveObj.getString("branch_id"),
								mIsaveObj.getString("amount"),
								mIsaveObj.getString("date_created"));

						mIsaveRowItmes.add(mISaveRow);

					}
					if (mIsaveRowItmes.size() > 0) {
						mDatabaseHandler.mInsertIsave(mIsaveRowItmes);
					}

					JSONArray mFavouriteArray = obj1.getJSONArray("Favourite");
					ArrayList<FavouriteRow> mFavouriteRowItmes = new ArrayList<FavouriteRow>();
					FavouriteRow mFavouriteRow;
					Log.e("", "Favourite");
					for (int i = 0; i < mFavouriteArray.length(); i++) {

						JSONObject mFavouriteObj = mFavouriteArray
								.getJSONObject(i);
						mFavouriteRow = new FavouriteRow(
								mFavouriteObj.getString("user_id"),
								mFavouriteObj.getString("benefit_id"),
								mFavouriteObj.getString("branch_id"));

						mFavouriteRowItmes.add(mFavouriteRow);

					}
					if (mFavouriteRowItmes.size() > 0) {
						mDatabaseHandler.mInsertFavourite(mFavouriteRowItmes);
					}
					// Kept in StaticUtils and persisted. Later search requests send it as their
					// lastSync parameter.
					StaticUtils.lastSynctime = obj1.getString("LastSyncTime");

					savePrefrences(StaticUtils.lastSynctime);

					String sql = "select * from Category";
					// A fresh handler is opened to read back the category rows just written.
					mDatabaseHandler = new Database_Handler(
							getApplicationContext());
					Cursor cursor = mDatabaseHandler.database.rawQuery(sql,
							null);
					if (cursor.getCount() > 0) {
						mUrls.clear();

						cursor.moveToFirst();

						while (!cursor.isAfterLast()) {
							String mCategoryImageUrl = cursor
									.getString(cursor
											.getColumnIndex("category_pin_image"));
							String name = cursor
									.getString(cursor
											.getColumnIndex("category"));

							// A row counts only when its pin image is non-null. The URL and its
							// name are appended in the same step, so both lists grow together.
							if (mCategoryImageUrl != null) {
								mUrls.add(mCategoryImageUrl);
								search_Name.add(name);
							}

							cursor.moveToNext();
						}
						Log.w("category_pin_image", "" + String.valueOf(mUrls));
					}
					cursor.close();

					// Downloading card image url
					String sql1 = "select * from user";
					mDatabaseHandler = new Database_Handler(
							getApplicationContext());
					Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1,
							null);
					if (cursor1.getCount() > 0) {
						cursor1.moveToFirst();

						while (!cursor1.isAfterLast()) {
							// As with the user id, the last user row's CardImage wins.
							mUrl = cursor1
									.getString(cursor1
											.getColumnIndex("CardImage"));

							cursor1.moveToNext();
						}
						Log.w("CardImage", mUrl + "");
					}
					cursor1.close();

					Log.w("mCategoryImageUrlSize", mUrls.size() + "");

					Log.w("mCategoryImageUrlSize", "Called");
					for (int j = 0; j < mUrls.size(); j++) {

						Log.w("category_pin_url_Index", "" + mUrls.get(j));
						// Slashes are stripped from the category name before it is passed as the
						// image name. For example, "Food/Drink" becomes "FoodDrink".
						if (mUrls.get(j) != null && search_Name.get(j) != null)
							imgDownloader.downloadImage(mUrls.get(j),
									search_Name.get(j).replace("/", ""));

						Log.w("category_Image_Download", "Yes");

					}

					imgDownloader.downloadImage(mUrl, mImageName);

					status = "Success";

				} else {
					status = "UnSuccess";
				}

			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				status = "Error";
			} catch (Exception e1) {
				e1.printStackTrace();
				status = "Error";

			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("", "start of onPostExecute " + result);
			if (result.equalsIgnoreCase("Success")) {
				StaticUtils.mCheckonResumeCategory = "true";
				StaticUtils.checkSynkStatusFirstTime = "called";

				// Persisting the flag makes later launches skip the sync and go straight to
				// GetCategoryData.
				edit.putBoolean("IsDataUpDatedOnDB", true);
				edit.commit();

				isSynchingRunning = false;
				// This onPostExecute does not dismiss the progress dialog; the GetCategoryData
				// started here does that when it finishes.
				new GetCategoryData().execute();
				startBackgroundServices();
			} else {
				RecallSyncDataFromServer();
			}

		}
	}

	/**
	 * Writes lastsynctime and mSyncStatus "called" through its own editor on the same "evbenia"
	 * file.
	 */
	private void savePrefrences(String lastsynctime) {
		SharedPreferences pref = getSharedPreferences("evbenia",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();

		edit.putString("lastsynctime", lastsynctime);
		edit.putString("mSyncStatus", "called");
		edit.commit();
	}

	/**
	 * Called from onCreate to record mLoginStatus "yes".
	 */
	private void savePrefrencesFirst() {
		SharedPreferences pref = getSharedPreferences("evbenia",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = pref.edit();

		edit.putString("mLoginStatus", "yes");
		edit.commit();
	}

	/**
	 * Static so it can be called without an instance. It cancels the alarm set by
	 * startBackgroundServices using the stored pendingIntent, and does nothing if no alarm was
	 * scheduled in this process.
	 */
	static public void stopBackgroundService() {

		if (alarmManager != null) {

			System.out
					.println(" ---------------- stop background service -------------");
			alarmManager.cancel(pendingIntent);
		}

	}

	/**
	 * The first argument goes into xTvInterAcct as the heading, and the second into
	 * xTvAlertMessageNoNetWork as the body. Each call builds a new dialog and replaces mdialog and
	 * mBtnOk, so only the latest dialog's OK button is matched in onClick.
	 */
	public void showAlertDialog(String message, String descrition) {
		mdialog = new Dialog(HomeActivity.this);

		mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mdialog.setContentView(R.layout.alertdialog_nonetwork);

		mdialog.show();

		Window window = mdialog.getWindow();

		mBtnOk = (Button) window.findViewById(R.id.xBtnOkAlertDialogNetwork);
		mBtnOk.setOnClickListener(this);

		TextView tv = (TextView) window
				.findViewById(R.id.xTvAlertMessageNoNetWork);

		TextView tv1 = (TextView) window.findViewById(R.id.xTvInterAcct);

		tv.setText(descrition);

		tv1.setText(message);

	}

	// Asynctask writing the log data to external storage and sharing it

	class SupportApp extends AsyncTask<String, Void, String> {

		/**
		 * Holds the log text from WriteLogData. When it is null, no file is written and
		 * onPostExecute shows an error toast instead of sharing.
		 */
		String data;

		@Override
		protected String doInBackground(String... params) {

			WriteLogData write = new WriteLogData(getApplicationContext());
			data = write.writeLogToFile();
			FileOutputStream os = null;

			if (data != null) {
				try {

					// The log is written as log.txt at the root of external storage. This is the
					// file whose Uri is shared later.
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							"log.txt");
					os = new FileOutputStream(file);

					os.write(data.getBytes());
					os.flush();

					os.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "Success";
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage("Please wait ..");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			mProgressDialog.dismiss();

			if (data != null) {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");

				HomeActivity.this.getFilesDir().getAbsolutePath();

				// The Uri points to the file written in doInBackground and is attached as
				// EXTRA_STREAM for whichever app handles ACTION_SEND.
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						"log.txt"));
				i.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(i);
			} else {
				StaticUtils
						.showToast(
								"There was an error while creating log file try later",
								getApplicationContext());
			}

		}
	}

}

/*
 * Shows the user's favourite benefits from the local SQLite database as a list and lets the user
 * open one to see its details, call it, open its website or a route map in an embedded WebView,
 * remove it from favourites, or record a saved amount. onCreate wires the views, loads the card
 * issuer logo and then calls getValueinArray, which fills parallel lists that back a
 * CategoryListAdapter. A tap on a row stores that row's branch and benefit ids and calls bindData,
 * which fills the detail fields. iSave, iSavetoLocalDatabase and the favourite upload task later
 * read those same fields, so a row must be bound before those actions run. Nearly every database
 * access opens a fresh Database_Handler and closes its database when done.
 */
package com.evbenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.evbenia.utils.CategoryListAdapter;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.ImageLoader;
import com.evbenia.utils.NetworkStatus;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Tab4 extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, Handler.Callback {
	/**
	 * Detail values for the selected branch, filled by bindData; iSave, iSavetoLocalDatabase and
	 * the image request read mId, mbranchId, mBenefit_Name and the rest from here rather than from
	 * the views.
	 */
	public String mBenefit_Name;
	public String mDescription;
	public String mId;
	public String mStreetAddress;
	public String mSuburb;
	public String mState;
	public String mPostcode;
	public String mCountry;
	public String mPhoneNumber;
	public String mWebAddress;
	public String mConditions;
	public String mSpecialConditions;
	public String mBenefit;
	public String mBenefitImage;
	public String mimgurl;

	/**
	 * Inputs for the saved-amount and favourite uploads: the user id comes from the last row of
	 * the user table, mbranchId and mBenefitId from the tapped list row, and mIsaveAmount from the
	 * amount dialog.
	 */
	public String mIsaveUserId;
	public String mbranchId;
	public String mIsaveAmount;
	public String mBenefitId;

	/**
	 * Shared progress dialog; iSave and showPathOnMapView show it, and handleMessage, the iSave
	 * failure paths or the route page's load callback dismiss it.
	 */
	private ProgressDialog mDialog;

	public NetworkStatus mNetworkStatus;
	private MyProgressDialog mProgressdialog;
	private Database_Handler mDatabaseHandler;
	public String mAutoMaxId;
	ImageLoader imageloader;
	private DisplayImageOptions mOptions;
	CardView cardlayouxfame;

	CardView cardlayout;
	/**
	 * Benefit ids of default favourites (is_default "1"), collected in the first pass of
	 * getValueinArray and turned into a HashSet so the second pass handles each benefit once.
	 */
	ArrayList<String> getben;
	/**
	 * Parallel lists: index i in every list describes the same list row, so they must be appended
	 * together; onItemClick reads mAlBranchid and mBenfit_ID by adapter position.
	 */
	ArrayList<String> mdescription;
	ArrayList<String> mid;
    ArrayList<String> businessName;
    ArrayList<String> mBenfit_ID;
	ArrayList<String> mAlBranchid;
	ArrayList<String> mImgUrl;

	ListView mLvFav;
	CategoryListAdapter mFavAdapter;

	Handler mHandler;
	Context context;

	public Button mBtnDirection;
	private Button mBtnBack;
	public Button mBtnBackDirection;

	private ImageView mIvCall;
	private ImageView mIvWebsites;
	private ImageView mIvFav;
	private ImageView mIvSave;
	
	private ImageView mIvBenefit,mIvCardIssuerLogo,mIvCardIssuerLogo1;

	private RelativeLayout mRelLayFavDetails;

	private LinearLayout mLlFavmain;
	Typeface typeface;
    Typeface typefaceBold;
	private RelativeLayout mLlWeb_view;
	private LinearLayout mLinearpopup;
	public String formattedDate;
	private TextView mTvBenefitName, mTvDescription, mTvPhone_Number,
			mTvWebAddress, mTvConditions, mTvSpecialCondition, mTvAddress,
			mTvBenefit,mTvSpecialConditonForBusiness;

	String centerURL;
	Location location;

	private Dialog mdialog;
	/**
	 * Incremented for every favourite row that getValueinArray iterates and only written to the
	 * log.
	 */
	int count = 0;
	/**
	 * Coordinates of the bound benefit, passed to the route page; when a stored value is too short
	 * to parse, the field keeps whatever value it held before.
	 */
	private double mCurent_Benefit_Latitude = 0, mCurrent_Benefit_Longitude = 0;
	private WebView mWebView;
	/**
	 * Position of the mode string ("delete" here) in the AsyncTask parameters.
	 */
	private static int INDEX_TYPE_MODE = 0;
	private Database_Handler mDatabase_Handler;
	EditText input;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views and lists are created first, then the issuer logo is loaded,
		// and the favourites list is built last because getValueinArray writes into those lists
		// and that ListView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		context = this;
		mHandler = new Handler(this);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Please Wait...");

		mNetworkStatus = new NetworkStatus(getApplicationContext());
		mBtnDirection = (Button) findViewById(R.id.xBtnDirection);
		mBtnDirection.setOnClickListener(this);
		mBtnDirection.setVisibility(View.INVISIBLE);
		// Both typefaces load the same bold font file; only typeface is passed to the list
		// adapter.
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.ttf");
		typefaceBold=Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.ttf");

		mLvFav = (ListView) findViewById(R.id.xLvFav);
		mLvFav.setOnItemClickListener(this);
		businessName = new ArrayList<String>();
		mdescription = new ArrayList<String>();
		mid = new ArrayList<String>();
		mAlBranchid = new ArrayList<String>();
        mBenfit_ID = new ArrayList<String>();
		mImgUrl = new ArrayList<String>();
		mRelLayFavDetails = (RelativeLayout) findViewById(R.id.xRelBenifitDetails);
		mRelLayFavDetails.setVisibility(View.INVISIBLE);
		mLlFavmain = (LinearLayout) findViewById(R.id.xLlFavFirst);

		mBtnBack = (Button) findViewById(R.id.xBtnGetBakc);
		mBtnBack.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);

		imageloader = new ImageLoader(getApplicationContext());
		mIvBenefit = (ImageView) findViewById(R.id.xIvBenief);

		mBtnBackDirection = (Button) findViewById(R.id.xBtnBackDirection);
		mBtnBackDirection.setOnClickListener(this);
		mBtnBackDirection.setVisibility(View.VISIBLE);

		mLinearpopup = (LinearLayout) findViewById(R.id.xRelpopup);
		mLinearpopup.setVisibility(View.GONE);

		mIvCall = (ImageView) findViewById(R.id.xIvCall);
		mIvCall.setOnClickListener(this);

		mIvWebsites = (ImageView) findViewById(R.id.xIvWebsite);
		mIvWebsites.setOnClickListener(this);

		mIvFav = (ImageView) findViewById(R.id.xIvControlLeft);
		mIvFav.setOnClickListener(this);
		mIvSave = (ImageView) findViewById(R.id.xIvControlRight);
		mIvSave.setOnClickListener(this);

		mTvBenefitName = (TextView) findViewById(R.id.xTvCinema_Tickets);
		mTvDescription = (TextView) findViewById(R.id.xTvDescriptionDetails);
		mTvPhone_Number = (TextView) findViewById(R.id.xTvCallNumber);
		mTvWebAddress = (TextView) findViewById(R.id.xTvWebsite);
		mTvConditions = (TextView) findViewById(R.id.xTvConditions);
		mTvSpecialCondition = (TextView) findViewById(R.id.xTvSpecial_ConditionsDetails);
		mTvAddress = (TextView) findViewById(R.id.xTvAddress);
		mTvBenefit = (TextView) findViewById(R.id.xTvBenefit_Desc);

		getben = new ArrayList<String>();

		// JavaScript must be enabled because the route view calls a JavaScript function in a
		// bundled HTML page.
		mWebView = (WebView) findViewById(R.id.xWvDirection);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		mIvCardIssuerLogo = (ImageView) findViewById(R.id.xImgTop);
		
		mIvCardIssuerLogo1 = (ImageView) findViewById(R.id.xImgTop2);
        mGetIssuerLogoAndDescFromDB();

		mLlWeb_view = (RelativeLayout) findViewById(R.id.xLlWebViewDirection);
		mTvSpecialConditonForBusiness=(TextView)findViewById(R.id.xTvSC_BusinessDetails);

		mDatabaseHandler = new Database_Handler(getApplicationContext());
		cardlayout=(CardView)findViewById(R.id.xLlMapDirectionHeader);
		cardlayouxfame=(CardView)findViewById(R.id.xFrame);

		// At this point no row has been tapped, so mbranchId is still null and string
		// concatenation puts the text null into the query; bindData repeats this check once a real
		// branch is chosen.
		Log.w("CreateMid", "" + mId);
		String sql1 = "select * from favourites where  branch_id='"
				+ mbranchId + "'";
		Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
		if (cursor1.getCount() > 0) {
			Log.w("Create", "ThanZeroFirstOnCreate");
			mIvFav.setImageResource(R.drawable.remove_fav);
		} else {
			mIvFav.setImageResource(R.drawable.addtofav);

		}

		cursor1.close();
		mDatabaseHandler.database.close();

		// Builds the list last, after every view and list it touches exists.
		getValueinArray();
	}

	/**
	 * Reloads the favourites list from the database in two passes, so non-default favourites come
	 * first and default ones follow, one per benefit. It is called from onCreate and again by the
	 * Back button, which is how a deleted favourite disappears from the list.
	 */
	public void getValueinArray() {
		mDatabase_Handler = new Database_Handler(getApplicationContext());
		String sql1 = "select * from user";
		Cursor cursor1 = mDatabase_Handler.database.rawQuery(sql1, null);
		// Walks every user row and keeps the last user_id; with no rows mIsaveUserId keeps its
		// previous value.
		if (cursor1.getCount() > 0) {
			cursor1.moveToFirst();
			while (cursor1.isAfterLast() == false) {
				mIsaveUserId = cursor1.getString(cursor1
						.getColumnIndex("user_id"));
				cursor1.moveToNext();

			}

		}
		cursor1.close();

		// The left joins keep every favourites row even when no matching benefit or branch row
		// exists, in which case the joined columns read as null.
		String sql = "SELECT * FROM `favourites` LEFT JOIN BenefitData on favourites.benefit_id = BenefitData.id LEFT JOIN BenefitBranch on favourites.branch_id = BenefitBranch.id";

		Cursor cursor = mDatabase_Handler.database.rawQuery(sql, null);

		// The lists are cleared only when there is at least one favourite, so each reload replaces
		// the previous contents instead of appending to them.
		if (cursor.getCount() > 0) {
			mAlBranchid.clear();
			mBenfit_ID.clear();
			mid.clear();
			businessName.clear();
			mdescription.clear();
			mImgUrl.clear();

			// First pass: rows with is_default "0" are appended to every list in cursor order,
			// rows with "1" only record their benefit id in getben, and any other value is
			// skipped.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				String defval = cursor.getString(cursor
						.getColumnIndex("is_default"));
				Log.e("Testing", "is_default : " + defval);
				String benval = cursor
						.getString(cursor
								.getColumnIndex("benefit_id"));
				if (defval.equals("1")) {
					getben.add(cursor
							.getString(cursor
									.getColumnIndex("benefit_id")));
				}
				if (defval.equals("1")) {

					Set<String> set = new HashSet<String>(getben);
					for (String value : set) {
						Log.e("Testing", "is_default value printing with count "
								+ defval + " benifit val" + benval);
					}
				} else if (defval.equals("0")) {
					mid.add(cursor
							.getString(cursor
									.getColumnIndex("benefit_id")));
					businessName.add(cursor
							.getString(cursor
									.getColumnIndex("BenefitName")));

					String mben = cursor.getString(cursor
							.getColumnIndex("Benefit"));
					
					// Runs of whitespace, including newlines, collapse to one space, so "Free\n\n
					// entry" becomes "Free entry" in the list.
					String ben = mben.replaceAll("\\s+", " ");

					mdescription.add(ben);

					mImgUrl.add(cursor
							.getString(cursor
									.getColumnIndex("RighthandImage1")));
					mAlBranchid
							.add(cursor
									.getString(cursor
											.getColumnIndex("branch_id")));
                    mBenfit_ID
                            .add(cursor
                                    .getString(cursor
                                            .getColumnIndex("benefit_id")));

					System.out
							.println(" branch_id ----"
									+ cursor.getString(cursor
											.getColumnIndex("branch_id")));

					 System.out.println(" benefit_id ----"+ cursor.getString( cursor
					 .getColumnIndex("benefit_id")));

					System.out
							.println(" Benefit ----"
									+ cursor.getString(cursor
											.getColumnIndex("Benefit")));

					System.out
							.println(" Description ----"
									+ cursor.getString(cursor
											.getColumnIndex("Description")));
					System.out
							.println("RighthandImage1 ----"
									+ cursor.getString(cursor
											.getColumnIndex("RighthandImage1")));
					System.out
							.println(" ========================================================");

				}
				count++;
				cursor.moveToNext();
			}

			// Default favourites are appended once per benefit, after the regular ones
			Set<String> set = new HashSet<String>(getben);
			for (String value : set) {
				Log.e("Testing", "is_default filter category after do" + value);

				// Second pass: for each distinct default benefit id, the cursor is rewound and the
				// first row with that benefit_id is appended, then break stops the scan. For
				// example, rows (benefit 7, branch 3) and (benefit 7, branch 4), both default,
				// give getben [7, 7], the set {7}, and one entry pointing at branch 3. HashSet
				// iteration order is not defined, so the order of default entries can vary.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					do {

						String defval = cursor
								.getString(cursor
										.getColumnIndex("is_default"));
						String benval = cursor
								.getString(cursor
										.getColumnIndex("benefit_id"));
						if (benval != null) {
							if (benval.equals(value)) {

								Log.e("Testing",
										"is_default filter category after do 2 : "
												+ defval + count);

								mid.add(cursor.getString(cursor
										.getColumnIndex("benefit_id")));

								businessName
										.add(cursor
												.getString(cursor
														.getColumnIndex("BenefitName")));

								// Unlike the first pass, this Benefit text is added without
								// collapsing whitespace.
								mdescription
										.add(cursor.getString(cursor
												.getColumnIndex("Benefit")));

								mImgUrl.add(cursor
										.getString(cursor
												.getColumnIndex("RighthandImage1")));
								mAlBranchid
										.add(cursor
												.getString(cursor
														.getColumnIndex("branch_id")));
                                mBenfit_ID
                                        .add(cursor
                                                .getString(cursor
                                                        .getColumnIndex("benefit_id")));

								System.out
										.println(" branch_id ----"
												+ cursor.getString(cursor
														.getColumnIndex("branch_id")));

								 System.out.println(" benefit_id ----"+ cursor.getString( cursor
								 .getColumnIndex("benefit_id")));

								System.out
										.println(" Benefit ----"
												+ cursor.getString(cursor
														.getColumnIndex("Benefit")));

								System.out
										.println(" Description ----"
												+ cursor.getString(cursor
														.getColumnIndex("Description")));
								System.out
										.println("RighthandImage1 ----"
												+ cursor.getString(cursor
														.getColumnIndex("RighthandImage1")));
								System.out
										.println(" ========================================================");

								break;
							}
						}
					} while (cursor.moveToNext());

				}

			}

			cursor.close();
			// The adapter holds references to these lists, so later changes followed by
			// notifyDataSetChanged show up without a new adapter; each reload still builds a fresh
			// one.
			mLvFav.setAdapter(mFavAdapter = new CategoryListAdapter(this,
					mdescription, mid, businessName, mImgUrl,
					getLayoutInflater(), imageloader, typeface));
		} else {
			cursor.close();
			mdescription.clear();
			businessName.clear();
			mImgUrl.clear();
			mid.clear();

			mLvFav.setAdapter(mFavAdapter = new CategoryListAdapter(this,
					mdescription, mid, businessName, mImgUrl,
					getLayoutInflater(), imageloader, typeface));

			// With no favourites, the adapter gets four empty lists and the user sees a toast.
			StaticUtils.showToast("No Favorites Found..!!", this);
		}
		mFavAdapter.notifyDataSetChanged();
		mDatabase_Handler.database.close();
	}

	/**
	 * Handles a list tap: the position picks the branch and benefit ids from the parallel lists,
	 * then the list is hidden and the detail panel and its buttons are shown. The branch id must
	 * be numeric text because it goes through Integer.parseInt before bindData.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		mbranchId = mAlBranchid.get(arg2);
		mBenefitId = mBenfit_ID.get(arg2);
		Log.e("Testing bckbtn", "Press1");
		bindData(Integer.parseInt(mAlBranchid.get(arg2)));
		mRelLayFavDetails.setVisibility(View.VISIBLE);
		mLlFavmain.setVisibility(View.INVISIBLE);
		mBtnBack.setVisibility(View.VISIBLE);

		mBtnBackDirection.setVisibility(View.VISIBLE);
		mBtnDirection.setVisibility(View.VISIBLE);
	}

	/**
	 * One handler for every clickable view. The navigation buttons (back, direction,
	 * back-from-direction) form an if/else chain, and the call, website, remove and save controls
	 * are tested after it.
	 */
	@Override
	public void onClick(View v) {
		// Back to the list: reloading from the database drops any favourite removed while the
		// details were open.
		if (v == mBtnBack) {
			Log.e("Testing bckbtn", "Press2");
			getValueinArray();
			mBtnBack.setVisibility(View.INVISIBLE);
			mRelLayFavDetails.setVisibility(View.INVISIBLE);
			mLlFavmain.setVisibility(View.VISIBLE);
			mBtnBackDirection.setVisibility(View.VISIBLE);
			mBtnDirection.setVisibility(View.INVISIBLE);

			mFavAdapter.notifyDataSetChanged();
		} else if (v == mBtnDirection) {
			System.out.println(" --- clicked on Route direction button ---");
			Log.e("Testing bckbtn", "Press3");
			cardlayout.setVisibility(View.VISIBLE);
			cardlayouxfame.setVisibility(View.INVISIBLE);
			showPathOnMapView();
		} else if (v == mBtnBackDirection) {
			Log.e("Testing bckbtn", "Press4");
			cardlayout.setVisibility(View.INVISIBLE);
			cardlayouxfame.setVisibility(View.VISIBLE);
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnDirection.setVisibility(View.VISIBLE);

			mRelLayFavDetails.setVisibility(View.VISIBLE);
			mLlFavmain.setVisibility(View.INVISIBLE);

			mBtnBackDirection.setVisibility(View.VISIBLE);
			mLlWeb_view.setVisibility(View.INVISIBLE);
		}
		if (v == mIvCall) {
			if (mTvPhone_Number.getText().length() != 0) {

				// ACTION_CALL dials at once without a dialer screen, which Android allows only
				// with the CALL_PHONE permission.
				startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri
						.parse("tel:" + mTvPhone_Number.getText())));

			} else {
				StaticUtils.showToast("Number Not Found", this);
			}
		}

		// Website button: it needs a network connection and a non-empty web address, and a toast
		// explains each refusal.
		if (v == mIvWebsites) {
			if (mNetworkStatus.isOnline()) {
				Log.w("0", "0");
				mWebView.clearView();
				if (mTvWebAddress.getText().length() != 0) {
					if (mdialog == null) {
						try {
							String url = mTvWebAddress.getText().toString();

							if (url != null) {
								Log.e("Testing bckbtn", "Press5");
								if (!(url.startsWith("http://") || url
										.startsWith("https://"))) {

									url = "http://" + url;

								}
								mLlWeb_view.setVisibility(View.VISIBLE);
								mBtnBackDirection.setVisibility(View.VISIBLE);
								cardlayouxfame.setVisibility(View.INVISIBLE);
								// This dialog stays up until WebsiteClient.onPageFinished
								// dismisses it.
								mProgressdialog = MyProgressDialog.show(this,
										null, null);
								mProgressdialog.show();
								WebsiteClient sub = new WebsiteClient();
								mWebView.setWebViewClient(sub);
								mWebView.getSettings().setJavaScriptEnabled(
										true);
								mWebView.getSettings()
										.setBuiltInZoomControls(true);
								mWebView.loadUrl(url);
								cardlayout.setVisibility(View.VISIBLE);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					StaticUtils.showToast("URL Not Found", this);
				}
			} else {
				StaticUtils.showToast("No Network", this);
			}

		}

		// The remove control always deletes every favourites row for the current branch, whatever
		// icon it shows, then tells the server in the background with mode "delete". The icon is
		// not changed here; the list changes the next time Back reloads it.
		if (v == mIvFav) {
			mDatabaseHandler = new Database_Handler(getApplicationContext());
			String sql2 = "delete from favourites where branch_id= '"
					+ mbranchId + "'";
			Log.w("DeleteQuery", "" + sql2);
			SQLiteStatement stmt1 = mDatabaseHandler.database
					.compileStatement(sql2);
			stmt1.execute();
			stmt1.close();
			StaticUtils.showToast("Favourite deleted", this);
			mDatabaseHandler.database.close();
			new UpDataMyFavouritesToServer().execute("delete");

		} else if (v == mIvSave) {
			// Asks for a decimal amount; only the Add button does anything, and the actual save
			// runs in iSave.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("Enter Amount");
			input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			alert.setView(input);
			alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Log.w("edit", "edit");

					// The timestamp is taken when Add is pressed and stored in formattedDate,
					// which both the server upload and the local insert send.
					Calendar c = Calendar.getInstance();
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					formattedDate = df1.format(c.getTime());

					if (input.getText().toString().length() > 0) {

						// The input is rounded to two decimals only to reject zero, so 0.004 gives
						// "0.00" and is refused, as is a lone ".". The unrounded text is what gets
						// stored.
						String sAmount = input.getText().toString().equals(".") ? "0.00" : String.format(
								Locale.US, "%.2f",
								Double.parseDouble(input.getText().toString()));

						if (sAmount.equals("0.00")) {
							StaticUtils.showToast("Please enter valid amount",
									Tab4.this);
						} else {

							// The raw typed text, not the rounded string, becomes the amount sent
							// to the server and stored locally.
							mIsaveAmount = input.getText().toString();
							iSave();
						}
					} else {
						StaticUtils.showToast("Please enter  amount", Tab4.this);
					}
				}
			});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});

			alert.show();

		}
	}

    /**
     * Loads the card issuer logo into both header image views.
     */
    private void mGetIssuerLogoAndDescFromDB() {
        // Stays empty when the user table has no row, and that empty address is what gets passed
        // to the image loader.
        String mCardIssuerLogoUrl = "";

        try {
            Database_Handler mDb = new Database_Handler(this);
            Cursor mCur = mDb.mGetUserData();
            if (mCur.getCount() > 0) {
                mCur.moveToFirst();
                mCardIssuerLogoUrl = mCur.getString(mCur.getColumnIndex("card_issuer_logo"));
                // The welcome text is read only for the log; nothing displays it.
                String mCardIssuerWelcome = mCur.getString(mCur.getColumnIndex("card_issuer_welcome"));
                Log.e("", "mCardIssuerLogoUrl: " + mCardIssuerLogoUrl);
                Log.e("", "mCardIssuerWelcome: " + mCardIssuerWelcome);
            }
            mCur.close();
            mDb.close();

            final com.nostra13.universalimageloader.core.ImageLoader imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // Universal Image Loader is a singleton that needs a configuration before
            // displayImage, so it is initialised here with default settings.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // The listener keeps the logo hidden while loading and after a failure, and shows it
            // only once a bitmap arrives; a failure also shows a toast with the reason.
            imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mIvCardIssuerLogo.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mIvCardIssuerLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mIvCardIssuerLogo.setVisibility(View.GONE);
                    String message = null;
                    // Any fail type not listed here leaves message null for the toast.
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
                    try {
                        Toast.makeText(Tab4.this, message, Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same loading and visibility handling as above, for the second header logo view.
            imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo1, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mIvCardIssuerLogo1.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mIvCardIssuerLogo1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mIvCardIssuerLogo1.setVisibility(View.GONE);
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
                    try {
                        Toast.makeText(Tab4.this, message, Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
	/**
	 * Runs on a worker thread. It reads the last user_id and the current max auto_id, posts the
	 * saved amount, and on a response containing "Success" writes it locally. The local write then
	 * sends message 0 to dismiss the dialog. A response without "Success" dismisses it and says the
	 * amount was not saved. Any exception, including a null response, shows a retry prompt on the UI
	 * thread.
	 */
	protected void iSave() {
		Log.w("benefitId", "" + mId);
		// The dialog is shown here on the calling thread; handleMessage or one of the
		// runOnUiThread blocks below dismisses it.
		mDialog.show();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// This worker thread reassigns the shared mDatabaseHandler field, which other
				// methods also replace and close.
				mDatabaseHandler = new Database_Handler(getApplicationContext());

				String sql1 = "select * from user";
				Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();

					while (cursor1.isAfterLast() == false) {
						mIsaveUserId = cursor1.getString(cursor1
								.getColumnIndex("user_id"));
						cursor1.moveToNext();

					}
					Log.w("CardImage", "" + mIsaveUserId);

				}

				cursor1.close();
				mDatabaseHandler.database.close();

				mDatabaseHandler = new Database_Handler(getApplicationContext());
				// max(auto_id) yields one row even when the amount table is empty, and its value
				// is then null, so isave_id is sent as null.
				String sql = "select max(auto_id) as maxid from amount";
				Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					mAutoMaxId = cursor.getString(cursor.getColumnIndex("maxid"));

					Log.w("Isaveid------------", "" + mAutoMaxId);

				}
				cursor.close();
				mDatabaseHandler.database.close();

				try {

					RestClient client = new RestClient(
							"http://api.example/live/wheretoenjoyv3.0/webservice2/isave.php?");
					client.AddParam("isave_id", mAutoMaxId);
					client.AddParam("user_id", mIsaveUserId);
					// benefit_id comes from mId set by bindData, and branch_id from the tapped
					// row, so a row must have been opened before saving.
					client.AddParam("benefit_id", mId);
					client.AddParam("amount", mIsaveAmount);
					client.AddParam("branch_id", mbranchId);
					client.AddParam("mode", "insert");
					client.AddParam("date_saved", formattedDate);
					client.AddParam("device", "android");

					client.Execute(RestClient.RequestMethod.POST);
					String response = client.getResponse();
					Log.w("response", "" + response);
					System.out.println(" ISave Call response : " + response);
					// Only a response containing the substring Success leads to the local insert;
					// a null response throws here and ends in the retry prompt.
					if (response.contains("Success")) {

						System.out
								.println(" successfully saved to server , saving to database ");
						// The local insert runs on this worker thread and tells the UI thread
						// through mHandler when it is done.
						iSavetoLocalDatabase();
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								mDialog.dismiss();
								StaticUtils.showToast(" ''EvbeNia''Amount not saved", Tab4.this);
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							mDialog.dismiss();
							AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(
									context);
							alertdialogbuilder.setTitle("Time Out");
							alertdialogbuilder
									.setMessage("You Need to resend Request");
							alertdialogbuilder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							alertdialogbuilder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Ok restarts the whole save, so the user id, max id
											// and request are read and sent again.
											iSave();

										}
									});
							AlertDialog alertdialog = alertdialogbuilder
									.create();
							alertdialog.show();
						}
					});

				}
			}
		});
		thread.start();

	}

	/**
	 * Records the saved amount locally in one transaction: benefit id, branch id, raw amount text,
	 * benefit name and the timestamp from the dialog. Any exception while binding or inserting is
	 * only printed; the transaction is still marked successful and message 0 is still sent, so the
	 * success toast appears either way.
	 */
	protected void iSavetoLocalDatabase() {

		mDatabaseHandler = new Database_Handler(getApplicationContext());

		String sql = "INSERT INTO amount"
				+ "(id, branch_id, amount, name, dates)" + "values"
				+ "(?, ?, ?, ?, ?)";

		SQLiteStatement stmt = mDatabaseHandler.database
				.compileStatement(sql);
		mDatabaseHandler.database.beginTransaction();

		try {
			stmt.bindString(1, mId);
			stmt.bindString(2, mbranchId);
			stmt.bindString(3, mIsaveAmount);
			stmt.bindString(4, mBenefit_Name);
			stmt.bindString(5, formattedDate);

			stmt.executeInsert();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDatabaseHandler.database.setTransactionSuccessful();
		mDatabaseHandler.database.endTransaction();
		stmt.close();
		mDatabaseHandler.database.close();

		input.setText("");
		// Message 0 goes to handleMessage on the thread that created mHandler, which dismisses the
		// progress dialog and shows the success toast.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Loads one branch and its benefit into the detail fields and views, then updates the
	 * favourite icon for the current branch. The branch id goes into the SQL text as a quoted
	 * literal, and only the first matching row is used.
	 */
	public void bindData(int branchid) {


		mDatabaseHandler = new Database_Handler(getApplicationContext());
		String sql = " SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) and bb.id = '"+branchid+"'";
		Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			mId = cursor.getString(cursor.getColumnIndex("id"));

			mBenefit_Name= cursor.getString(cursor
					.getColumnIndex("BenefitName"));
			mDescription= cursor.getString(cursor
					.getColumnIndex("Description"));
			mimgurl= cursor.getString(cursor
					.getColumnIndex("Description"));
			// Default benefits show no street address: all four parts are blanked, so the address
			// line becomes three spaces, the country, then " - ". For example, a country of X
			// gives "   X - ".
			if (cursor.getString(cursor
					.getColumnIndex("is_default")).equals("1")){
				mStreetAddress = 
						"";
				mSuburb = "";
				mState = "";
				mPostcode = "";
			}else {
				mStreetAddress = cursor.getString(cursor
						.getColumnIndex("street_address"));
				mSuburb = cursor.getString(cursor
						.getColumnIndex("suburb"));
				mState = cursor.getString(cursor
						.getColumnIndex("state"));
				mPostcode = cursor.getString(cursor
						.getColumnIndex("postcode"));
			}

			mCountry = cursor.getString(cursor
					.getColumnIndex("country"));
			mPhoneNumber  = cursor.getString(cursor
					.getColumnIndex("phone"));
			mWebAddress = cursor.getString(cursor
					.getColumnIndex("WebAddress"));

			mConditions  = cursor.getString(cursor
					.getColumnIndex("Conditions"));
			mSpecialConditions  =cursor.getString(cursor
					.getColumnIndex("SpecialConditions"));

			mBenefit  = cursor.getString(cursor
					.getColumnIndex("Benefit"));

			mBenefitImage  = cursor.getString(cursor
					.getColumnIndex("RighthandImage1"));

			String lat = cursor.getString(cursor.getColumnIndex("latitude"));
			String lon = cursor.getString(cursor.getColumnIndex("longtitude"));
			// A coordinate string is parsed only when it has more than four characters, so
			// "-33.86" is used while "" or "0" leaves the previous value in place.
			if(lat.length()>4) {
				mCurent_Benefit_Latitude = Double.parseDouble(lat);
			}
			if(lon.length()>4) {
				mCurrent_Benefit_Longitude = Double.parseDouble(lon);
			}
			cursor.moveToNext();
			Log.w("mBenefit_Name", mBenefit_Name
					);

			Log.w("mDescription", mDescription);
			Log.w("mStreetAddress",mStreetAddress);
			Log.w("mSuburb",mSuburb);
			Log.w("mState",mState);
			Log.w("mPostcode",mPostcode);
			Log.w("mCountry",mCountry);
			Log.w("mPhoneNumber",mPhoneNumber);
			Log.w("mWebAddress",mWebAddress);
			Log.w("mConditions",mConditions);
			Log.w("mSpecialConditions",mSpecialConditions);
			Log.w("Benefit_Latitude",""+ mCurent_Benefit_Latitude);
			Log.w("Benefit_Longitude",""+ mCurrent_Benefit_Longitude);

			if (mBenefitImage != null) {
				Log.w("IMAGE URL", mBenefitImage);
				mIvBenefit.setImageDrawable(null);
				if (mBenefitImage.length() > 0) {



					// ima is only logged; the picture itself is requested from the image endpoint
					// by benefit id at 400 by 200.
					String ima= mBenefitImage.replace("amp;", "");

					Picasso.with(this)
							.load("http://api.example/live/wheretoenjoyv3.0/getBenefitImage.php?id=" + mId + "&width=400&height=200".replace(" ", "%20")
							).into(mIvBenefit);
					Log.e("", "tab4 "+ima.replace(" ", "%20"));
				} else
					mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
			} else {

				mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
			}

			mTvBenefitName.setText(mBenefit_Name);
			mTvAddress.setText(mStreetAddress+" "+mSuburb+" "+mState+" "+mCountry+" - "+mPostcode);
			
			// Whitespace runs collapse to single spaces, as in the list view.
			String ben = mBenefit.replaceAll("\\s+" , " ");

			mTvBenefit.setText(ben);
			mTvDescription.setText(mDescription);
			mTvPhone_Number.setText(mPhoneNumber);

			// The call and website icons are hidden when there is nothing to dial or open, so
			// those click paths are normally reached only with data.
			if(mPhoneNumber.length() > 0){
				mIvCall.setVisibility(View.VISIBLE);
			}else{
				mIvCall.setVisibility(View.INVISIBLE);
			}

			mTvWebAddress.setText(mWebAddress);
			if(mWebAddress.length() > 0){
				mIvWebsites.setVisibility(View.VISIBLE);
			}else{
				mIvWebsites.setVisibility(View.INVISIBLE);
			}
			// Conditions fill the special-conditions view and SpecialConditions fill the business
			// view.
			mTvSpecialCondition.setText(mConditions);
			mTvSpecialConditonForBusiness.setText(mSpecialConditions);

		} else {

			StaticUtils.showToast("No Data Found", this);
		}
		cursor .close();
		mDatabaseHandler.database.close();

		// Chooses the remove or add favourite icon depending on whether a favourites row exists
		// for the selected branch.
		mDatabaseHandler = new Database_Handler(getApplicationContext());
		String sql1 = "select * from favourites where  branch_id='"
				+ mbranchId + "'";
		Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
		if (cursor1.getCount() > 0) {
			Log.w("CountGreaterThanZero", "CursorGetCountGreaterThanZero");
			mIvFav.setImageResource(R.drawable.remove_fav);
		} else {
			mIvFav.setImageResource(R.drawable.addtofav);
		}

		cursor1.close();
		mDatabaseHandler.database.close();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 0, sent by iSavetoLocalDatabase, is handled; returning false lets the Handler
		// run its own handleMessage as well.
		if (msg.what == 0) {
			mDialog.dismiss();
			StaticUtils.showToast(
					" ''EvbeNia''Amount saved successfully",
					getApplicationContext());
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// The list's image cache is cleared each time the activity goes into the background.
		imageloader.clearCache();

	}

	/**
	 * Shows the route from the device position to the bound benefit. It loads a bundled HTML page
	 * and, once that page has finished loading, calls its test function with the four coordinates.
	 */
	void showPathOnMapView() {

		if (mDialog != null) {

			mDialog.setMessage("Please Wait...");
			mDialog.show();

		} else {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("Please Wait...");
			mDialog.show();

		}

		mWebView.clearView();
		mLlWeb_view.setVisibility(View.VISIBLE);
		System.out.println(" -----------------------------------------------------");
		System.out.println(" mCurent_Benefit_Latitude  : "  + mCurent_Benefit_Latitude);
		System.out.println(" mCurrent_Benefit_Longitude  : "  + mCurrent_Benefit_Longitude);

		mLlWeb_view.setVisibility(View.VISIBLE);

		try {
			// StaticUtils supplies the device position, so the call looks like
			// javascript:test(-33.8,151.2,-33.9,151.1); unset benefit coordinates are passed as
			// 0.0.
			centerURL = "javascript:test(" + StaticUtils.currentLatitude + "," + StaticUtils.currentLongitude + "," + mCurent_Benefit_Latitude + "," + mCurrent_Benefit_Longitude + ")";
		} catch (Exception e) {
			e.printStackTrace();
			centerURL = "javascript:test(0,0,0,0)";
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.loadUrl("file:///android_asset/api.html");

		// The JavaScript call has to wait until the page is loaded, because test is defined by the
		// page; this client also replaces any WebsiteClient set by the website button.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String url) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mWebView.loadUrl(centerURL);
			}
		});



		cardlayout.setVisibility(View.VISIBLE);
		if (mBtnBackDirection.getVisibility() == View.INVISIBLE) {
			mBtnBackDirection.setVisibility(View.VISIBLE);
		}

		mBtnBackDirection.setVisibility(View.VISIBLE);
		mBtnDirection.setVisibility(View.INVISIBLE);
		mBtnBack.setVisibility(View.INVISIBLE);

	}

	/**
	 * Used for the website view; it dismisses the small progress dialog each time a page finishes,
	 * including pages reached by redirect.
	 */
	private class WebsiteClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mProgressdialog.dismiss();

		}

	}
	
	/**
	 * Sends a favourite change for the current user, benefit and branch to the server off the UI
	 * thread, with the mode passed to execute.
	 */
	class UpDataMyFavouritesToServer extends AsyncTask<String, Void, String> {

		String response;

		/**
		 * Runs on the UI thread after the upload; the lists themselves are unchanged here, so the
		 * visible list changes only on the next reload.
		 */
		protected void onPostExecute(String result) {
			mFavAdapter.notifyDataSetChanged();
		}

		/**
		 * A failed request is only printed; the response is read anyway and only logged, and the
		 * task always returns Success.
		 */
		@Override
		protected String doInBackground(String... params) {

			System.out.println(" --- user_id : " + mIsaveUserId);
			System.out.println(" --- TypeOfMode : "
					+ params[INDEX_TYPE_MODE]);
			System.out.println(" --- mBenefitId : " + mBenefitId);
			System.out.println(" --- mBranchId : " + mbranchId);
			System.out.println(" --- mId : " + mId);

			RestClient client = new RestClient(
					"http://api.example/live/wheretoenjoyv3.0/webservice2/fav.php?");
			// The id parameter is sent empty; the server is given the branch and benefit ids
			// instead.
			client.AddParam("id", "");
			client.AddParam("user_id", mIsaveUserId);
			client.AddParam("benefit_id", mBenefitId);
			client.AddParam("branch_id", mbranchId);
			client.AddParam("device", "Android");
			client.AddParam("mode", params[INDEX_TYPE_MODE]);

			try {
				client.Execute(RestClient.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			response = client.getResponse();

			if (response != null) {
				System.out.println("response" + response);
			}
			return "Success";
		}
	}
	
}

/*
 * Activity that shows benefits from the local SQLite tables BenefitBranch and BenefitData in
 * several panels: a list, category pins on a Google map, a detail page, and a WebView for
 * directions or a business website. onCreate loads the category table into a dropdown list and pin
 * bitmaps, then runs DefaultList, whose onPostExecute starts FilterCategory. Choosing a dropdown
 * row runs DefaultcollectDataFromBenefitBranchTable, which starts
 * collectDataFromBenefitBranchTable the same way. Each first task clears the shared parallel lists
 * and seeds them with default benefits, and each second task appends rows whose is_default is "0".
 * The ints mcheck and mchck record the visible panel and decide what the two toolbar buttons do.
 */
package com.evbenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.evbenia.utils.CategoryAdapter;
import com.evbenia.utils.CategoryListAdapter;
import com.evbenia.utils.CountryAdapter;
import com.evbenia.utils.Data;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.GetCategoryListAdapter;
import com.evbenia.utils.ImageDownloader;
import com.evbenia.utils.ImageLoader;
import com.evbenia.utils.NetworkStatus;
import com.evbenia.utils.Pin;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.SavingCheckBoxState;
import com.evbenia.utils.SavingPopUpCheckBoxState;
import com.evbenia.utils.StaticUtils;
import com.evbenia.utils.EvbeNiaService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Hosts every panel itself. It is the click listener for its buttons and icons, the item listener
 * for both ListViews, the Handler.Callback behind mHandler, and the info-window listener and
 * adapter for the map, so each callback below first checks which view or marker it was given.
 */
public class Tab1 extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Index into the varargs of UpDataMyFavouritesToServer.execute. Element 0 is the mode string,
	 * "insert" or "delete", which is sent as the mode parameter.
	 */
	private static int INDEX_TYPE_MODE = 0;
	private Display dis;
	int first = 0;

	ArrayList<String> search_Venue;
	ArrayList<String> search_Latitude;
	ArrayList<String> search_Longitude;
	CategoryListAdapter adapter;
	GetCategoryListAdapter adapter1;
	public ArrayList<String> searchAddress;
	EditText input;

	/**
	 * Row lists for the benefit list. The row builders add to these together, one entry per row,
	 * and onItemClick reads mAlCategoryID, mAlBranchID and mBenfit_ID at the clicked position, so
	 * an entry added to one list without the others shifts every later row.
	 */
	public ArrayList<String> mAlCategoryDescription;
	public ArrayList<String> mAlCategoryNames, mAlgetcategoryNames;
	public ArrayList<String> mAlBenefits;
	public ArrayList<String> mAlCategoryID, mAlBranchID;
	public ArrayList<String> mBenfit_ID;
	public ArrayList<String> mAlCategoryImage;
	/**
	 * Benefit ids of rows whose is_default is "1". The default passes walk a HashSet copy of it,
	 * so each id yields one list row. It is cleared only in
	 * DefaultcollectDataFromBenefitBranchTable.onPreExecute.
	 */
	public ArrayList<String> arrayListDefault;
	private Button mBtnBacck;
	private EditText mEtsearch;
	private Button mBtnGO;
	public Button mBtnBack;
	Database_Handler mDatabaseHandler;
	private String mAutoMaxId;
	int insertedRowId;
	String formattedDate;
	final Context context = this;
	CardView cardlayout;
	private LinearLayout mLinearpopup;
	private WindowManager w;
	private ImageView mIvWebsites, mIvCall, mIvFav, mIvSave;
	public static String venue;
	public static String venue_Address;
	ProgressDialog mProgressDialog;
	public TextView mTvSettings, mTvTaxi, mTvHomeTab , mTvFav;
	
	/**
	 * Builders for the SQL text of the background tasks: sb for DefaultList and FilterCategory, ab
	 * for the base join of the dropdown tasks and bc for their country and search filters.
	 */
	StringBuilder sb, ab, bc;
	/**
	 * Category names ticked in CategoryAdapter.mCheckMaps, rebuilt by DefaultList and
	 * FilterCategory before each query. It keeps its previous value when mCheckMaps is null.
	 */
	public  static ArrayList<String> mAlFilterCategory;
	/**
	 * Benefit ids of the markers drawn in the last camera pass, in drawing order. Its size caps a
	 * pass at 300 markers, and onInfoWindowClick looks a marker's benefit id up in it.
	 */
	ArrayList<String> removeList;
    boolean isRouteSetOnMap = false;
	boolean isNearMeRefreshed=true;
	/**
	 * Set to 1 only in onResume when StaticUtils.sOpenDetailsFromFavourites is true. While it is 1,
	 * the next press of mBtnGetlocation clears it and switches the parent TabsScreen to tab 4
	 * instead of changing layouts here.
	 */
	private int mBackToFavourites = 0;

	private RelativeLayout mRelBanefit;
	private RelativeLayout mRelListView;
	private RelativeLayout mRelmapview;
	private TextView mTvBenefitName;
	private TextView mTvDescription;
	private TextView mTvPhone_Number;
	private TextView mTvSpec_Con_Busi;
	private TextView mTvSpec_Con;
	private TextView mTvConditions;
	private TextView mTvSpecialCondition;
	private TextView mTvAddress;
	private TextView mTvBenefit;
	private TextView mTvSpecialConditonForBusiness;
	private TextView mTvWebAddress;
	private ImageView mIvBenefit;
	private ListView mLVCategory;
	boolean lchanged=false;
	private ScrollView xSvBeneif;
	ImageDownloader imageDownloader;
	private ImageLoader imageloader;
	String sqlForSearchCategory ;
	private Drawable drawable, drawable1;
	Handler handler;
	private HashMap<String, ArrayList> catData = new HashMap<String, ArrayList>();
	/**
	 * Toolbar state. mcheck decides the next mBtnGetlocation press: 0 means the map is showing and
	 * the press opens the list, 1 means the list is showing and the press opens the map, 2 opens
	 * the list from a detail page or from the map, and 3 returns from a marker's detail page to
	 * the map. mchck 0 makes mBtnGetcategorylist toggle the category popup; mchck 1, set whenever
	 * a detail page opens, makes it draw directions.
	 */
	private int mcheck = 0, mchck = 0;
	List<GeoPoint> locationList;
	GeoPoint point;
	ArrayList<Data> data;
	private Button mBtnGetcategorylist;
	public Button mBtnBackDirection;
	private Button mBtnGetlocation;
	public String mBranchId, mBenefitId;
	private ListView mLvGetCategoryList;
	private RelativeLayout mLlPopup;
	/**
	 * 1 while the category dropdown popup is showing. mBtnGetcategorylist flips it, and the
	 * dropdown tasks reset it to 0 when they hide the popup.
	 */
	private int mCategorycheck = 0;
	/**
	 * While 0, the save icon opens the amount dialog; a press while it is 1 only resets it to 0.
	 */
	private int mpopupcheck = 0;
	View rel;

	private RelativeLayout mLlWeb_view;
	/**
	 * javascript: URL that showPathOnMapView builds. The WebView loads it once api.html has
	 * finished, which calls the page's test function with the start and end coordinates.
	 */
	String centerURL;
	public double latitude = 0, longitude = 0, postCodeLatitude = 0, postCodeLongitude = 0;
	/**
	 * srcLat, srcLon, destLat and destLon are the values the JavaScriptInterface getters hand to
	 * page script.
	 */
	public double srcLat,sear_latitude=0, sear_longitude=0, destLat, srcLon, destLon;

	// Network Status

	public NetworkStatus mNetworkStatus;
	private WebView mWebView;
	private Dialog mdialog;

	private MyProgressDialog mProgressdialog;
	private ImageView mIvCardIssuerLogo;
	private ImageView mIvCardIssuerLogo1;
	private ProgressDialog mDialog;
	public String mWebAddress;
	public String mimgurl;
	public String mConditions;
	public String mSpecialConditions;
	public String mDescription;
	String mCountery;
	public String mPostcode;
	public String mCountry;
	public String mPhoneNumber;
	public String mStreetAddress;
	public String mSuburb;
	public String mState;
	public String mBenefit_Name;
	public String mBenefitImage;
	public String mId;
	/**
	 * Coordinates of the benefit on the detail page, used as the route's end point. The bind
	 * methods update each one only when its stored string is longer than 4 characters, so
	 * otherwise the previous value stays.
	 */
	private double mCurent_Benefit_Latitude = 0, mCurrent_Benefit_Longitude = 0;
	private DisplayImageOptions mOptions;
	public String mIsaveUserId;
	public String mIsaveAmount;
	public String mBenefit;
	ProgressDialog GpsDialog;
	private TextView mTvDescription_Header;
	private TextView mTvBenefitHeader;
	Typeface typeface;
	Typeface typefaceBold;
	 /**
	  * One Pin per category row, built once by getCategory. mGetBitmapBasedOnCategory finds a
	  * marker icon here by category name.
	  */
	 private ArrayList<Pin> mAllPins;
	
	/* MAP */
	private GoogleMap mMap;
	private Handler mHandler;
	/**
	 * Lowest zoom at which markers are drawn. A camera change below it re-centres the map at this
	 * zoom instead of drawing.
	 */
	private float mMinimumMapZoomLevel = 6.0f;
	/**
	 * Maps each drawn marker to its index in the dem_ lists. It is rebuilt on every camera pass
	 * together with the markers.
	 */
	private HashMap<Marker, Integer> mHashMap;
	/**
	 * Category rows in display_order: names, ids and image names, index-aligned. They back the
	 * dropdown adapter, and the dropdown tasks receive a position into these lists.
	 */
	ArrayList<String> mAlgetcategoryNames_Tab1;
	ArrayList<String> mAlCategoryID_Tab1;
	ArrayList<String> mAlCategoryImage_Tab1;

	/**
	 * Country names ticked in CountryAdapter.mCheckMappopup. Besides real country names, "NearMe"
	 * switches the row filters to the 40 km distance test, and "International" excludes branches
	 * whose country mentions Australia or New Zealand.
	 */
	ArrayList<String> mAlFIlterCountryList;
	int count=0;
	/**
	 * tcount and tcount2 (second and first filter pass) and ctcount and ctcount2 (second and first
	 * dropdown pass) are set to 1 when that pass produced no rows. "No data found" is shown only
	 * when both passes of a chain set 1.
	 */
	int tcount = 0;
	int tcount2 = 0;
	int ctcount = 0;
	int ctcount2 = 0;
	/**
	 * Per-row latitude, longitude, category and image lists, filled alongside the row lists.
	 * ser_imgUrl is the image list handed to CategoryListAdapter.
	 */
	ArrayList<String> ser_lat;
	ArrayList<String> ser_lon;
	ArrayList<String> ser_cate;
	ArrayList<String> ser_imgUrl;
	
	/**
	 * Builds the UI once: the fullscreen window, view lookups, the map and its listeners, and the
	 * empty shared lists, then runs getCategory and DefaultList to fill the dropdown and the first
	 * list. The lists must exist before getCategory and the tasks run, because both write into
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The window flags and the no-title feature are set before setContentView, since
		// requestWindowFeature is rejected once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		System.out.println(" ---------------- ****** Tab1.java *******----------------");
		this.w  = this.getWindowManager(); 
		mAllPins = new ArrayList<Pin>();
		dis = w.getDefaultDisplay();
		rel = findViewById(R.id.mylay);

		// Starts EvbeNiaService each time this activity is created. Starting a service that is
		// already running only delivers another start command.
		Intent i = new Intent(this, EvbeNiaService.class);
		startService(i);
		mIvCardIssuerLogo = (ImageView) findViewById(R.id.xImgTop);
		mIvCardIssuerLogo1 = (ImageView) findViewById(R.id.xImgTop2);
		// Needs both logo ImageViews found just above, because the loader listeners show and hide
		// them.
		mGetIssuerLogoAndDescFromDB();
		mIvBenefit = (ImageView) findViewById(R.id.xIvBenief);
		
		mLlWeb_view = (RelativeLayout) findViewById(R.id.xLlWebViewDirection);
		mBtnBackDirection = (Button) findViewById(R.id.xBtnBackDirection);
		mBtnBackDirection.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.xWvDirection);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The bundled api.html can call the JavaScriptInterface getters under the name "android";
		// the website button takes the bridge away before it loads an outside page.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		mLinearpopup = (LinearLayout) findViewById(R.id.xRelpopup);
		mLinearpopup.setVisibility(View.GONE);
		xSvBeneif = (ScrollView) findViewById(R.id.xSvBeneif);
		
		imageloader = new ImageLoader(getApplicationContext());

		// Fonts come from the app's assets. typeface goes to the dropdown adapter and typefaceBold
		// to the benefit list adapter.
		typeface = Typeface.createFromAsset(this.getAssets(),"fonts/arial.ttf");
		typefaceBold = Typeface.createFromAsset(this.getAssets(),"fonts/ARIALBD.ttf");
		
		
		// Shared progress dialog. showPathOnMapView and iSave show it; handleMessage, the route
		// page's onPageFinished and iSave.onPostExecute dismiss it.
		mDialog = new ProgressDialog(this);
		mDialog.setTitle("Please wait...");
		mDialog.setCancelable(false);

		mContext = this;
        // Messages sent to mHandler are handled by this activity's handleMessage on the main
        // thread.
        mHandler=new Handler(this);
		mNetworkStatus = new NetworkStatus(getApplicationContext());
		// inflate country_popup.xml
		getLayoutInflater().inflate(R.layout.country_popup, null);
		mBtnGO = (Button) findViewById(R.id.xBtnGo);
		mEtsearch = (EditText) findViewById(R.id.xEtSerach12);
		// When the search box gains focus, the work is posted so that it runs after the current
		// layout pass and reads settled positions and sizes.
		mEtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("on focus..","called"+hasFocus);
				if(hasFocus){
					
				     new Handler().post(new Runnable() {
				            @Override
				            public void run() {
				                
				                // Get the position of the EditText
				                int[] loc = new int[2];
				                DisplayMetrics dm = new DisplayMetrics();
				                getWindowManager().getDefaultDisplay().getMetrics(dm);
				                mEtsearch.getLocationOnScreen(loc);
				                // topOffset is the part of the screen height not covered by the
				                // root layout rel, and y is the box's screen position minus that
				                // offset, that is, its position inside rel. For example, a
				                // 1920-pixel screen with rel 1800 pixels high gives an offset of
				                // 120, and a box at screen y 600 then gives y 480.
				                int topOffset = dm.heightPixels - rel.getMeasuredHeight();
				                int y = loc[1] - topOffset ;
				                
				                // Scroll the EditText to the top of the view
				                mEtsearch.scrollTo(0, y);
				                
				            }
				        });
					
				}
				
			}
		});
		mBtnGO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		mTvBenefitHeader = (TextView) findViewById(R.id.xTvBenefit_Desc_Header);

		mIvCall = (ImageView) findViewById(R.id.xIvCall);
		mIvCall.setOnClickListener(this);

		mIvWebsites = (ImageView) findViewById(R.id.xIvWebsite);
		mIvWebsites.setOnClickListener(this);

		mIvFav = (ImageView) findViewById(R.id.xIvControlLeft);
		mIvFav.setOnClickListener(this);

		mIvSave = (ImageView) findViewById(R.id.xIvControlRight);
		mIvSave.setOnClickListener(this);

		// Benefit Details
		mTvBenefitName = (TextView) findViewById(R.id.xTvCinema_Tickets);
		mTvDescription = (TextView) findViewById(R.id.xTvDescriptionDetails);
		mTvPhone_Number = (TextView) findViewById(R.id.xTvCallNumber);
		mTvWebAddress = (TextView) findViewById(R.id.xTvWebsite);
		mTvConditions = (TextView) findViewById(R.id.xTvConditions);
		mTvSpecialCondition = (TextView) findViewById(R.id.xTvSpecial_ConditionsDetails);
		mTvAddress = (TextView) findViewById(R.id.xTvAddress);
		mTvBenefit = (TextView) findViewById(R.id.xTvBenefit_Desc);
		mTvSpec_Con = (TextView) findViewById(R.id.xTvSpecial_Conditions);
		mTvSpec_Con_Busi = (TextView) findViewById(R.id.xTvSC_Business);
		mTvDescription_Header = (TextView) findViewById(R.id.xTvDescription);
		mTvSpecialConditonForBusiness = (TextView) findViewById(R.id.xTvSC_BusinessDetails);

		// Database
		mDatabaseHandler = new Database_Handler(getApplicationContext());
		// The map fragment is looked up once, and every marker and camera call below goes through
		// mMap.
		mMap=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// This activity answers info-window clicks and supplies the info-window view through
		// getInfoWindow.
		mMap.setOnInfoWindowClickListener(this);
		mMap.setInfoWindowAdapter(this);
		mMap.setMyLocationEnabled(true);
		
		
		// The camera listener draws the markers, so markers appear only after the camera has moved
		// at least once.
		mMap.setOnCameraChangeListener(getCameraChangeListener());
		
			removeList=new ArrayList<String>();
			mHashMap = new HashMap<Marker, Integer>();
			cardlayout=(CardView)findViewById(R.id.xFrame);
			
			// Removing the camera listener on a marker click stops the camera move that follows
			// from clearing the map and redrawing every marker, which would drop the opened info
			// window. Returning false keeps the map's own behaviour of centring the marker and
			// opening its window.
			mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker arg0) {
					
					Log.e("", "onMarkerClick");
					
					mMap.setOnCameraChangeListener(null);
					
					return false;
				}
			});
			
			// A tap on empty map puts the camera listener back, so panning redraws markers again.
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				
				@Override
				public void onMapClick(LatLng arg0) {
					
					mMap.setOnCameraChangeListener(getCameraChangeListener());
					
					Log.e("", "onMapClick");
				}
			});

		// Starts over the point named australia at zoom 4, and moveCamera lands there at once.
		// Because 4 is below mMinimumMapZoomLevel, the camera listener then calls mAnimateCamera,
		// which re-centres at zoom 6.
		final LatLng australia = new LatLng(-24.994167, 134.866944);
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(australia, 4));
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(australia, 4));
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLlPopup = (RelativeLayout)findViewById(R.id.xlineartwopopup);
		mRelmapview = (RelativeLayout) findViewById(R.id.xRelmapview);
		mRelListView = (RelativeLayout) findViewById(R.id.xRelListView);
		// The list panel is the starting view. The map panel stays invisible until mBtnGetlocation
		// switches to it.
		mRelListView.setVisibility(View.VISIBLE);
		mRelmapview.setVisibility(View.INVISIBLE);
		
		
		mRelBanefit = (RelativeLayout) findViewById(R.id.xRelBenifitDetails);
		mRelBanefit.setVisibility(View.INVISIBLE);
		mAlBenefits = new ArrayList<String>();
		
		// Marker lists hold one entry for each row with a non-empty latitude and category, in the
		// same index order. They can therefore be shorter than the row lists, and a marker index
		// is not a list position.
		dem_lat=new ArrayList<String>();
		dem_lon=new ArrayList<String>();
		dem_cate = new ArrayList<String>();
		dem_id = new ArrayList<String>();
		dem_benName  = new ArrayList<String>();
		dem_Description  = new ArrayList<String>();
		dem_branch =new ArrayList<String>();
		dem_imgUrl=new ArrayList<String>();
		dem_AlBenefits  = new ArrayList<String>();
		dem_branchGeoPoint  = new ArrayList<GeoPoint>();
		
		mAlCategoryNames = new ArrayList<String>();
		mAlCategoryDescription = new ArrayList<String>();
		mAlgetcategoryNames = new ArrayList<String>();
		mAlCategoryID = new ArrayList<String>();
		mAlBranchID = new ArrayList<String>();
		mBenfit_ID = new ArrayList<String>();
		mAlCategoryImage = new ArrayList<String>();
		arrayListDefault = new ArrayList<String>();
		// A cache colour hint of 0 is transparent, so the list background shows through while
		// scrolling.
		mLVCategory = (ListView) findViewById(R.id.xLvCategory);
		mLVCategory.setOnItemClickListener(this);
		mLVCategory.setCacheColorHint(0);
		mAlgetcategoryNames_Tab1 = new ArrayList<String>();
		mAlCategoryID_Tab1 = new ArrayList<String>();
		mAlCategoryImage_Tab1 = new ArrayList<String>();
		// Dropdown of categories inside the mLlPopup popup. It shares onItemClick with the main
		// list.
		mLvGetCategoryList = (ListView) findViewById(R.id.xLVCategorypopup);
		mLvGetCategoryList.setOnItemClickListener(this);
		mLvGetCategoryList.setCacheColorHint(0);
		mBtnGetcategorylist = (Button) findViewById(R.id.xBtnGetcategorylist);
		mBtnGetcategorylist.setOnClickListener(this);
		mBtnGetlocation = (Button) findViewById(R.id.xBtnGetlocation);
		mBtnGetlocation.setOnClickListener(this);

		mLlPopup.setVisibility(View.INVISIBLE);
	
		if (mBtnBackDirection.getVisibility() == View.INVISIBLE) {
			mBtnBackDirection.setVisibility(View.VISIBLE);
		}
		ser_lat = new ArrayList<String>();
		ser_lon = new ArrayList<String>();
		ser_imgUrl = new ArrayList<String>();
		ser_cate = new ArrayList<String>();
	
		// getCategory fills the dropdown lists and pin bitmaps on this thread first. DefaultList
		// then runs the first filter pass and starts FilterCategory from its onPostExecute.
		getCategory();
		new DefaultList().execute();

		drawable = getResources().getDrawable(R.drawable.transparentmap);
		drawable1 = getResources().getDrawable(R.drawable.all_benefits_rewards);
		
		Log.w("FirstOnCreateMid", "" + mId);
		
		// Sets the favourite icon from the favourites table for the current mBranchId.
		String sql1 = "select * from favourites where branch_id=?";
		Log.w("OnCreateSqlQuery", "" + sql1);
		Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, new String[] { String.valueOf(mBranchId) });
		if (cursor1.getCount() > 0) {
			Log.w("ThanZeroFirstOnCreate", "ThanZeroFirstOnCreate");
			mIvFav.setImageResource(R.drawable.remove_fav);
		} else {
			mIvFav.setImageResource(R.drawable.addtofav);
		}

		cursor1.close();
		// Reverse-geocodes the stored current location. Geocoder.getFromLocation blocks, so this
		// lookup runs on the main thread during creation.
		mCountery = getCountryName(context);
		
	}

		/**
		 * Great-circle distance by the haversine formula. The radius is given in miles, so dist is
		 * in miles and is then multiplied by 1609 metres per mile. Worked example: two points one
		 * degree of latitude apart give dLat 0.017453 rad, c 0.017453, dist 69.09 miles and a
		 * result of about 111,170 metres. Callers divide by 1000 and compare the result against 40
		 * km.
		 */
		public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
	    double earthRadius = 3958.75;
	    double dLat = Math.toRadians(lat2-lat1);
	    double dLng = Math.toRadians(lng2-lng1);
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	               Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
	               Math.sin(dLng/2) * Math.sin(dLng/2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double dist = earthRadius * c;

	    int meterConversion = 1609;

	    return  new Float(dist * meterConversion).floatValue();
	}
		/**
		 * Shows the map panel and hides the list, the details, the web view, the category popup
		 * and its button. It then re-centres the camera and sets mcheck to 0, so the next
		 * mBtnGetlocation press returns to the list.
		 */
		private void getMapView() {
			mGetIssuerLogoAndDescFromDB();
			Log.e("Testing bckbtn", "Press1");
			mcheck = 0;
			mLlPopup.setVisibility(View.INVISIBLE);
			mBtnGetcategorylist.setVisibility(View.INVISIBLE);
			mRelmapview.setVisibility(View.VISIBLE);
			mRelBanefit.setVisibility(View.INVISIBLE);
			mRelListView.setVisibility(View.INVISIBLE);
			mLlWeb_view.setVisibility(View.INVISIBLE);
			mAnimateCamera();
			mBtnGetlocation.setBackgroundResource(R.drawable.bttn_switch_to_dataview);

		}

	/**
	 * Dispatches on the clicked view. The first chain handles the toolbar buttons; the call,
	 * website, favourite and save icons are checked in separate ifs after it.
	 */
	@Override
	public void onClick(View v) {
		// Leaves the web view, whether it shows a route or a website, and returns to the detail
		// page. It restores cardlayout and mBtnGetlocation, which those views hide.
		if (v == mBtnBackDirection) {
			Log.e("Testing bckbtn", "Press1");
			mRelmapview.setVisibility(View.INVISIBLE);
			mRelBanefit.setVisibility(View.VISIBLE);
			mRelListView.setVisibility(View.INVISIBLE);
			mLlWeb_view.setVisibility(View.INVISIBLE);
			cardlayout.setVisibility(View.VISIBLE);
			mBtnGetlocation.setVisibility(View.VISIBLE);
		} else if (v == mBtnGetcategorylist) {
			Log.e("Testing bckbtn", "Press2");
			// With mchck 0 the button toggles the category popup, and mCategorycheck tracks its
			// state. With mchck 1 a detail page is open, and the button draws the route instead.
			if (mchck == 0) {
				if (mCategorycheck == 0) {
					mLlPopup.setVisibility(View.VISIBLE);
					mCategorycheck = 1;
				} else if (mCategorycheck == 1) {
					mCategorycheck = 0;
					mLlPopup.setVisibility(View.INVISIBLE);
				}
			} else if (mchck == 1) {
				 System.out.println(" ------------ clicked on double pin ----------");
				showPathOnMapView();
			}
		} else if (v == mBtnGetlocation) {
			Log.e("Testing bckbtn", "Press3");
			// Re-attaches the camera listener, which a marker click may have removed.
			mMap.setOnCameraChangeListener(getCameraChangeListener());
			System.out.println(" ---- clicked on mapview location ----");
			// mBackToFavourites == 1 means this page was opened from another tab through
			// StaticUtils.sOpenDetailsFromFavourites. Back returns to tab 4 of the parent
			// TabsScreen, and the getParent() cast only holds while this activity is hosted inside
			// it.
			if(mBackToFavourites == 1){
				mBackToFavourites = 0;
        		StaticUtils.sOpenDetailsFromFavourites = false;
				TabsScreen parentActivity = (TabsScreen) getParent();
				parentActivity.getTabHost().setCurrentTab(4);
			}else if (mcheck == 0) {
				mcheck = 1;
				mchck = 0;
				Log.e("Testing bckbtn", "Press4");
				mBtnGetcategorylist.setVisibility(View.VISIBLE);
				mLlWeb_view.setVisibility(View.INVISIBLE);
				mRelmapview.setVisibility(View.INVISIBLE);
				mRelBanefit.setVisibility(View.INVISIBLE);
				mRelListView.setVisibility(View.VISIBLE);
				mBtnGetlocation.setBackgroundResource(R.drawable.bttn_switch_to_mapview);
				mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_show_category_again);
				
			} else if (mcheck == 1) {
				     System.out.println("---- clicked on single pin map view ----"); 
					getMapView();
		} else if(mcheck==2){
			mcheck=1;
			mchck=0;
			Log.e("Testing bckbtn", "Press5");
			mBtnGetcategorylist.setVisibility(View.VISIBLE);
			mRelmapview.setVisibility(View.INVISIBLE);
			mRelBanefit.setVisibility(View.INVISIBLE);
			mRelListView.setVisibility(View.VISIBLE);
			mIvBenefit.setImageResource(0);
			
			mBtnGetlocation.setBackgroundResource(R.drawable.bttn_switch_to_mapview);
			mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_show_category_again);
		} else if(mcheck==3){
			mcheck=2;
			mchck=0;
			Log.e("Testing bckbtn", "Press6");
			mBtnGetcategorylist.setVisibility(View.INVISIBLE);
			mLlWeb_view.setVisibility(View.INVISIBLE);
			mRelmapview.setVisibility(View.VISIBLE);
			mRelBanefit.setVisibility(View.INVISIBLE);
			mRelListView.setVisibility(View.INVISIBLE);
			mBtnGetlocation.setBackgroundResource(R.drawable.bttn_switch_to_dataview);
			mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_show_category_again);
			}
		} else if (v == mBtnBacck) {
			Log.e("Testing bckbtn", "Press7");
			finish();
		}

		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission. The number is the text bound into mTvPhone_Number.
		if (v == mIvCall) {
			if (mTvPhone_Number.getText().length() != 0) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mTvPhone_Number.getText()))); 
			} else {
				StaticUtils.showToast("Number Not Found", this);
			}
		}

		if (v == mIvWebsites) {
			Log.e("Testing bckbtn", "Press8");
			// Opens the business website only when online and when the bound web address is
			// non-empty. Otherwise any leftover progress dialog is dismissed and a toast explains
			// why.
			if (mNetworkStatus.isOnline()) {
				if (mTvWebAddress.getText().length() != 0) {
					if (mdialog == null) {
						try {
							mWebView.clearView();
							String url = mTvWebAddress.getText().toString();
							Log.v("--- web url",url);
							if (url != null) {
								if (!url.startsWith("http://")&&!url.startsWith("https://")) {
									url = "http://"+ url;
								}
								
							
								mRelmapview.setVisibility(View.INVISIBLE);
								mRelBanefit.setVisibility(View.INVISIBLE);
								mRelListView.setVisibility(View.INVISIBLE);
								mLlWeb_view.setVisibility(View.VISIBLE);
								// The dialog is dismissed by WebsiteClient.onPageFinished once
								// the page has loaded.
								mProgressdialog = MyProgressDialog.show(this, null, null);
								mProgressdialog.show();
								// WebsiteClient replaces the route page's client, so finishing
								// this page only dismisses mProgressdialog and does not run the
								// route script.
								WebsiteClient sub = new WebsiteClient();
																

								mWebView.setWebViewClient(sub);
								mWebView.getSettings().setJavaScriptEnabled(true);
								mWebView.getSettings().setBuiltInZoomControls(true);
								mWebView.removeJavascriptInterface("android");
								mWebView.loadUrl(url);
								
								cardlayout.setVisibility(View.INVISIBLE);
								if (mBtnBackDirection.getVisibility() == View.INVISIBLE) 
								{
									mBtnBackDirection.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}

				} else {
					if (mProgressdialog != null) {
						mProgressdialog.dismiss();
					}

					StaticUtils.showToast("URL Not Found", this);
				}
			} else {
				if (mProgressdialog != null) {
					mProgressdialog.dismiss();
				}
				StaticUtils.showToast("No Network", this);
			}
		}

		// Toggles the favourite state of the current branch. With no row for mBranchId it inserts
		// the user, benefit and branch ids; otherwise every row for that branch is deleted. In
		// both cases the icon flips and the server is told the mode.
		if (v == mIvFav){
			System.out.println(" ----- clicked on IFav ------"); 
			System.out.println(" mBranchId : " +mBranchId); 
			
			String sql1 = "select * from favourites where  branch_id=?";
			Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, new String[] { String.valueOf(mBranchId) });
			if (cursor1.getCount() == 0) {
				String mSql = "INSERT INTO favourites(user_id, benefit_id, branch_id)values(?, ?, ?)";
				SQLiteStatement stmt = mDatabaseHandler.database.compileStatement(mSql);
				mDatabaseHandler.database.beginTransaction();
				try {
					stmt.bindString(1, mIsaveUserId);
					stmt.bindString(2, mBenefitId);
					stmt.bindString(3, mBranchId);
					stmt.executeInsert();
				}

				catch (Exception e)

				{
					e.printStackTrace();
				}
				mDatabaseHandler.database.setTransactionSuccessful();
				mDatabaseHandler.database.endTransaction();
				stmt.close();

				mIvFav.setImageResource(R.drawable.remove_fav);
				StaticUtils.showToast("Business successfully added to fav", this);
				// The server call starts after the local insert has been committed, so the local
				// table holds the favourite whatever the request returns.
				new UpDataMyFavouritesToServer().execute("insert");
			} else {
				String sql3 = "delete from favourites where branch_id=?";
				SQLiteStatement stmt1 = mDatabaseHandler.database.compileStatement(sql3);
				stmt1.bindString(1, String.valueOf(mBranchId));
				stmt1.execute();
				mIvFav.setImageResource(R.drawable.addtofav);
				StaticUtils.showToast("Business deleted", this);
				// Sent after the local delete, in the same way as the insert above.
				new UpDataMyFavouritesToServer().execute("delete");
			}

			cursor1.close();

		} else if (v == mIvSave) {
			if (mpopupcheck == 0) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setMessage("Enter Amount");

				// Set an EditText view to get user input
				input = new EditText(this);
				// The keyboard offers digits and a decimal point only; a lone "." is refused below.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);

				alert.setPositiveButton("Add",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The timestamp is taken when Add is pressed, in year-month-day
								// hour:minute:second form. It is stored with the amount both
								// locally and on the server.
								Calendar c = Calendar.getInstance();
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								formattedDate = df.format(c.getTime());

								if (input.getText().toString().length() <= 0) {
									StaticUtils.showToast(" ''EvbeNia'' Please enter  amount", Tab1.this);
								} else {
									// A lone "." or any value that rounds to 0.00 is refused. For
									// example, "0.004" formats to "0.00" and is refused, while
									// "0.01" passes and is kept exactly as typed in mIsaveAmount.
									if (input.getText().toString().equals(".") || String.format(
											Locale.US, "%.2f",
											Double.parseDouble(input.getText()
													.toString())).equals("0.00")) {
										StaticUtils
												.showToast(" ''EvbeNia'' EnterValidAmount",
														Tab1.this);
									} else {
										mIsaveAmount = input.getText().toString();
										// iSave reads mIsaveAmount and formattedDate from fields,
										// so both are set before execute.
										new iSave().execute();
									}
								}
							}

						});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
								// Canceled.
							}
						});

				alert.show();

			} else if (mpopupcheck == 1) {
				mpopupcheck = 0;
			}

		}

	}
	
	/**
	 * Shows the directions view. The progress dialog opens, the other panels and mBtnGetlocation
	 * are hidden, api.html loads with the JavaScript bridge put back, and the route is drawn by a
	 * script call once the page has loaded.
	 */
	void showPathOnMapView() {
		if (mDialog != null) 
		{
			mDialog.setTitle("Please wait...");
			mDialog.show();
		} 
		else 
		{
			mDialog = new ProgressDialog(this);
			mDialog.setTitle("Please wait...");
			mDialog.show();
		}
		
		 mWebView.clearView();
        Log.e("Testing bckbtn", "Press17");
        mRelmapview.setVisibility(View.INVISIBLE);
        mRelBanefit.setVisibility(View.INVISIBLE);
        mRelListView.setVisibility(View.INVISIBLE);
        Log.e("Testing Visibility ", "Show Visibility mBtnGetlocation : " + mBtnGetlocation.getVisibility());
        Log.e("Testing Visibility ", "Show Visibility xBtnBackDirection: " + mBtnBackDirection.getVisibility());
        cardlayout.setVisibility(View.INVISIBLE);
		// mBtnGetlocation is removed from the layout here and comes back only through
		// mBtnBackDirection.
		if (mBtnGetlocation.getVisibility() == View.VISIBLE) {
			mBtnGetlocation.setVisibility(View.GONE);
		}
	
		if (mBtnBackDirection.getVisibility() == View.INVISIBLE) {
			mBtnBackDirection.setVisibility(View.VISIBLE);
		}
		
        System.out.println(" -----------------------------------------------------");
        System.out.println(" mCurent_Benefit_Latitude  : " + mCurent_Benefit_Latitude);
        System.out.println(" mCurrent_Benefit_Longitude  : " + mCurrent_Benefit_Longitude);
        
        mLlWeb_view.setVisibility(View.VISIBLE);
		try 
		{
	        // The arguments are the device position from StaticUtils, then the benefit position
	        // set by the last bind method. For example, a device at 1.5,2.5 and a benefit at
	        // 3.5,4.5 give javascript:test(1.5,2.5,3.5,4.5). The catch falls back to all zeros.
	        centerURL = "javascript:test(" + StaticUtils.currentLatitude + "," + StaticUtils.currentLongitude + "," + mCurent_Benefit_Latitude + "," + mCurrent_Benefit_Longitude + ")";
		}
        catch (Exception e1)
        {
			e1.printStackTrace();
			centerURL = "javascript:test(0,0,0,0)";
		}
	
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
		// The bridge is added again here because the website button removes it before loading an
		// outside page.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		mWebView.loadUrl("file:///android_asset/api.html");
		// This client replaces WebsiteClient. The script URL can only run after api.html has
		// defined test, so it is loaded from onPageFinished rather than right after loadUrl.
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				if (mDialog!=null)
				{
					mDialog.dismiss();
				}
				// draw the route once the map page is ready
				mWebView.loadUrl(centerURL);
				
			}
		});
			
	}

	/**
	 * Stores a saved amount locally with the benefit id, branch id, amount, benefit name and the
	 * time taken from the dialog. It then reads the largest auto_id back into mAutoMaxId, which
	 * iSave sends as isave_id on its next request. iSave calls this method only after the server
	 * reply contains "Success".
	 */
	protected void iSavetoLocalDatabase() {
		String sql = "INSERT INTO amount(id, branch_id, amount, name, dates)values(?, ?, ?, ?, ?)";
		SQLiteStatement stmt = mDatabaseHandler.database.compileStatement(sql);
		mDatabaseHandler.database.beginTransaction();
		try {
			stmt.bindString(1, mId);
			stmt.bindString(2, mBranchId);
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

		String sql1 = "select max(auto_id) as maxid from amount";
		Cursor cursor = mDatabaseHandler.database.rawQuery(sql1, null);
		// max() always returns one row, holding NULL when the table is empty, so mAutoMaxId can
		// become null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mAutoMaxId = cursor.getString(cursor.getColumnIndex("maxid"));

			Log.v("mAutoMaxId  ---------", "" + mAutoMaxId);

		}
		cursor.close();

	}

	/**
	 * Called only for configuration changes this activity declares it handles itself. It toasts
	 * the new orientation and hardware keyboard state and keeps the current layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}

		if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads the dropdown categories and builds one pin bitmap per category. It then queues
	 * message 4, so handleMessage binds or refreshes the dropdown adapter on the main thread after
	 * this method returns.
	 */
	private void getCategory() {
		mAlgetcategoryNames_Tab1.clear();
		mAlCategoryID_Tab1.clear();
		mAlCategoryImage_Tab1.clear();
		
// display_order is cast to an integer so the order is numeric: "10" sorts after "9" rather than
// between "1" and "2".
String sql = "select * from Category ORDER BY CAST(display_order as SIGNED INTEGER) ASC";
		
		Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mAlgetcategoryNames_Tab1.add(cursor.getString(cursor
						.getColumnIndex("category")));
				mAlCategoryID_Tab1.add(cursor.getString(cursor
						.getColumnIndex("id")));
				mAlCategoryImage_Tab1.add(cursor.getString(cursor
						.getColumnIndex("category_image")));
				
				// The pin image is a PNG on external storage named after the category with slashes
				// removed, so "Food/Drink" reads FoodDrink.png. decodeFile gives null when the
				// file is missing or unreadable, and that null becomes the category's bitmap.
				Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/"+cursor.getString(cursor.getColumnIndex("category")).replace("/","")+".png");
				Pin mPin = new Pin(bitmap, cursor.getString(cursor
						.getColumnIndex("category")));
				mAllPins.add(mPin);
				
				cursor.moveToNext();
			}

		}
		cursor.close();
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * Closes the activity's database handler. onStart opens a fresh one each time, replacing the
	 * handler onCreate built, so queries after a stop and restart go through the new handler.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mDatabaseHandler != null) {
			mDatabaseHandler.close();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mDatabaseHandler = new Database_Handler(getApplicationContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		imageloader.clearCache();
	}

	/**
	 * Each resume puts the toolbar back in list mode (mcheck 1, mchck 0), unless another tab has
	 * asked for a detail page, which the block below handles.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Criteria criteria = new Criteria();
		
		mcheck = 1;
        mchck = 0;
		// Only "NearMe" changes anything here: it swaps drawable for the location image. The other
		// country values leave state as it is.
		if ((StaticUtils.mLocationByCountry != null && StaticUtils.mLocationByCountry.equals("Australia")) ||
			(StaticUtils.mLocationByCountry != null && StaticUtils.mLocationByCountry.equals("International"))){
			
			Log.v("Location ","Australia or New Zealand");
			

		} else if (StaticUtils.mLocationByCountry != null && StaticUtils.mLocationByCountry.equals("New Zealand")) {

		} else if (StaticUtils.mLocationByCountry != null && StaticUtils.mLocationByCountry.equals("NearMe")) {

			drawable = getResources().getDrawable(R.drawable.location);

		} else if (StaticUtils.mLocationByCountry != null && StaticUtils.mLocationByCountry.equals("NearMe")) {

			drawable = getResources().getDrawable(R.drawable.location);

		}
		
		// StaticUtils.sOpenDetailsFromFavourites set by another tab means the details page should
		// open. mcheck 2 and mchck 1 make the buttons act as back-to-list and directions, and
		// mBackToFavourites 1 routes back to the other tab.
		if(StaticUtils.sOpenDetailsFromFavourites){
			mcheck = 2;
			mchck = 1;
			mBackToFavourites = 1;
			Log.e("Testing bckbtn", "Press8");
	        mRelmapview.setVisibility(View.INVISIBLE);
	        mRelListView.setVisibility(View.INVISIBLE);
	        mRelBanefit.setVisibility(View.VISIBLE);
			mBtnGetlocation.setBackgroundResource(R.drawable.bttn_back);
			mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_direction);
		
		}
	}
	
	 /**
	  * Centres at the minimum marker zoom on the first marker entry when there is one, otherwise
	  * on the point named australia. animateCamera starts a move and moveCamera lands it at once,
	  * so the camera change that follows sees zoom 6 and draws markers.
	  */
	 private void mAnimateCamera(){
			if(dem_id.size()>0){
				LatLng first = new LatLng(Double.parseDouble(dem_lat.get(0)), Double.parseDouble(dem_lon.get(0)));
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(first, mMinimumMapZoomLevel));
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, mMinimumMapZoomLevel));
			}else{
				LatLng australia = new LatLng(-24.994167, 134.866944);
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(australia, mMinimumMapZoomLevel));
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(australia, mMinimumMapZoomLevel));
			}
			
		}
	 
	 ArrayList<String> dem_lat,dem_lon,dem_cate,dem_id,dem_benName,dem_Description,dem_AlBenefits,dem_imgUrl,dem_branch;
	 ArrayList<GeoPoint> dem_branchGeoPoint;
		
		/**
		 * Builds the listener that enforces the minimum zoom and redraws markers. Below
		 * mMinimumMapZoomLevel it only re-centres. Otherwise it clears the map, removeList and
		 * mHashMap, then adds a marker for each dem_ entry inside the visible region until 300 are
		 * drawn. For example, zooming out to 5 triggers mAnimateCamera back to 6, and that second
		 * change draws the markers.
		 */
		public GoogleMap.OnCameraChangeListener getCameraChangeListener()
		{
			return new GoogleMap.OnCameraChangeListener()
			{						
				
				@Override
				public void onCameraChange(CameraPosition position) {
					
					Log.e("", "onCameraChange " + position.zoom);			
					if(position.zoom < mMinimumMapZoomLevel)
					{
						mAnimateCamera();
					}
					else
					{		
							if(mMap!=null){
								// All three are cleared together, so every marker in mHashMap
								// still exists on the map and removeList counts only this pass.
								mMap.clear();
								removeList.clear();
								mHashMap.clear();
								
								LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
								
								Log.e("", "pin size " + dem_id.size());
								
							// only markers inside the visible region, at most 300
							for(int i=0;i<dem_id.size();i++){
							
								if(removeList.size()>=300) {
									Log.e("", "Breaking loop");
									break;
								}
								
								// Running out of memory ends the pass with the markers drawn so
								// far. Any other failure, such as a coordinate that does not
								// parse, skips just that entry.
								try
					        	{
					        		LatLng mItemLatLng = new LatLng(Double.parseDouble(dem_lat.get(i)), Double.parseDouble(dem_lon.get(i)));
						        	if(bounds.contains(mItemLatLng)){
						        		removeList.add(dem_id.get(i));
							        	
							        	MarkerOptions markerOpt = new MarkerOptions().position(mItemLatLng)		
							        	.title(dem_benName.get(i)).snippet(dem_AlBenefits.get(i));
							        	markerOpt.icon(BitmapDescriptorFactory.fromBitmap(mGetBitmapBasedOnCategory(dem_cate.get(i))));
							        	Marker marker = mMap.addMarker(markerOpt);
								        mHashMap.put(marker, i);	
						        	}
					        	}
					        	catch(OutOfMemoryError e)
					        	{
					        		e.printStackTrace();
					        		Log.e("", "Outof memeory error in mapview");
					        		break;
					        	}
					        	catch(Exception e)
					        	{
					        		e.printStackTrace();
					        	}
					    	
								
							}
							}			
							Log.e("", "removeList size " + removeList.size());
							Log.e("", "mHashMap size " + mHashMap.size());
								
					}
			}
		};
	}
		
		/**
		 * Case-insensitive linear search of mAllPins. It returns the first match, or null when no
		 * pin has that category name.
		 */
		private Bitmap mGetBitmapBasedOnCategory(String pCategoryName)
		{
			Bitmap mBitmap = null;
			
			for(Pin mPin : mAllPins)
			{
				if(mPin.mGetCategoryName().equalsIgnoreCase(pCategoryName))
				{
					mBitmap = mPin.mGetBitmap();
					break;
				}
			}
			return mBitmap;
			
		}	

	/**
	 * Two lists share this listener. A main-list row opens its detail page; a dropdown row reloads
	 * the list and markers for that category.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println(" ---- clicked on category : " + arg2);
		if(arg0 == mLVCategory){
			
			System.out.println(" ----------- ( Clicked for details page on MainList ) --------"); 
			System.out.println(" --------------- mBenfit_ID : "+ mBenfit_ID.size()); 
			
			System.out.println("BusinessId" + mAlCategoryID.get(arg2));
			System.out.println("BusinessId" + mAlBranchID.get(arg2));
			
			// mBranchId and mBenefitId must be set here because bindDataSecond does not read them
			// from the row, and the favourite, save and sync code all use them.
			mBranchId = mAlBranchID.get(arg2);
			mBenefitId = mBenfit_ID.get(arg2);
			
			// Binding Data
			bindDataSecond(Integer.parseInt((mAlCategoryID.get(arg2))), Integer.parseInt(mAlBranchID.get(arg2)));
			// mcheck 2 and mchck 1: back returns to the list, and the category button becomes the
			// directions button.
			mcheck = 2;
			mchck = 1;
			Log.e("Testing bckbtn", "Press9");
			mRelmapview.setVisibility(View.INVISIBLE);
			mRelListView.setVisibility(View.INVISIBLE);
			mRelBanefit.setVisibility(View.VISIBLE);
			mBtnGetlocation.setBackgroundResource(R.drawable.bttn_back);
			mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_direction);
		} else if (arg0 == mLvGetCategoryList) {
			
			System.out.println(" ------- ( Clicked on drop down list view ) -----"); 
			
			// Markers are cleared now. The chained tasks refill the dem_ lists, and the next
			// camera change redraws them.
			mMap.clear();
	         new DefaultcollectDataFromBenefitBranchTable(arg2).execute();
			
		} 
	}

	
		/**
		 * Loads one benefit into the detail fields and views from the first row the join returns
		 * for that id, including its branch id and benefit id, then sets the favourite icon for
		 * that branch. When is_default is "1", the street, suburb, state and postcode are blanked,
		 * so a row with country Australia shows the address "   Australia ".
		 */
		public void bindData(int id) {
			
			System.out.println(" --- bindData --- : " + id);
			
			xSvBeneif.scrollTo(0, 0);
			
			String sql = " SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) and bd.id = '"+id+"';";
			Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				mId = cursor.getString(cursor.getColumnIndex("id"));
				mBenefit_Name = cursor.getString(cursor.getColumnIndex("BenefitName"));
				String mDes = cursor.getString(cursor.getColumnIndex("Description"));
				// Runs of whitespace, including line breaks, collapse to one space, so "Two\n\nfor
				// one" becomes "Two for one".
				String des = mDes.replaceAll("\\s+", " ");
				mDescription = des;
				mimgurl = cursor.getString(cursor.getColumnIndex("Description"));

				String defval = cursor.getString(cursor.getColumnIndex("is_default"));
				if (defval.equals("1")) {
					mStreetAddress = "";
					mSuburb = "";
					mState = "";
					mPostcode = "";
				} else {
					mStreetAddress = cursor.getString(cursor.getColumnIndex("street_address"));
					mSuburb = cursor.getString(cursor.getColumnIndex("suburb"));
					mState = cursor.getString(cursor.getColumnIndex("state"));
					mPostcode = cursor.getString(cursor.getColumnIndex("postcode"));
				}
				mCountry = cursor.getString(cursor.getColumnIndex("country"));
				mPhoneNumber = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
				mWebAddress = cursor.getString(cursor.getColumnIndex("WebAddress"));
				String mCond = cursor.getString(cursor.getColumnIndex("Conditions"));
				String cond = mCond.replaceAll("\\s+", " ");
				mConditions = cond;
				mSpecialConditions = cursor.getString(cursor.getColumnIndex("SpecialConditions"));
				String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
				String ben = mben.replaceAll("\\s+", " ");
				mBenefit = ben;
				mBenefitImage = cursor.getString(cursor.getColumnIndex("RighthandImage1"));
				mBranchId = cursor.getString(cursor.getColumnIndex("branchid"));
				mBenefitId = cursor.getString(cursor.getColumnIndex("benefit_id"));
				String lat = cursor.getString(cursor.getColumnIndex("latitude"));
				String lon = cursor.getString(cursor.getColumnIndex("longtitude"));
				
				// Strings of 4 characters or fewer are ignored, so "-33.8" is parsed but "" or "0"
				// leaves the previous coordinate in place.
				if (lat.length() > 4) {
					mCurent_Benefit_Latitude = Double.parseDouble(lat);
				}

				if (lon.length() > 4) {
					mCurrent_Benefit_Longitude = Double.parseDouble(lon);
				}
				cursor.moveToNext();
				System.out.println(" ------------------ bindData --------------------");
				 System.out.println("mBenefit_Name : " +mBenefit_Name); 
				 System.out.println("mDescription : " +mDescription); 
				 System.out.println("mStreetAddress : " +mStreetAddress); 
				 System.out.println("mSuburb : " +mSuburb); 
				 System.out.println("mState : " +mState); 
				 System.out.println("mPostcode : " +mPostcode); 
				 System.out.println("mCountry : " +mCountry); 
				 System.out.println("mPhoneNumber : " +mPhoneNumber); 
				 System.out.println("mWebAddress : " +mWebAddress); 
				 System.out.println("mConditions : " +mConditions); 
				 System.out.println("mSpecialConditions : " +mSpecialConditions); 
				 System.out.println("mCurent_Benefit_Latitude : " +mCurent_Benefit_Latitude); 
				 System.out.println("mCurrent_Benefit_Longitude : " +mCurrent_Benefit_Longitude); 
				 System.out.println("mBranchId : " +mBranchId); 
				 System.out.println(" mBenefitId : " +mBenefitId); 
				 System.out.println(" ------------------ *** --------------------");
				
				// A null or empty image name shows the noimage_second background instead of
				// loading an image.
				if (mBenefitImage != null) {
					Log.w("IMAGE URL", mBenefitImage);
					if (mBenefitImage.length() >0){
						
				    // Stored URLs carry HTML-escaped ampersands. Removing "amp;" turns "&amp;"
				    // back into "&", and spaces are encoded as %20 before loading.
				    String ima = mBenefitImage.replace("amp;", "");
				    
				    imageloader = new ImageLoader(getApplicationContext());
				    
					imageloader.DisplayImage(ima.replace(" ", "%20"), mIvBenefit, null);
					}else{
						mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
					}
				
				}

				else {
					mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
				}

				mTvBenefitName.setText(mBenefit_Name);
				mTvAddress.setText(mStreetAddress+" "+mSuburb+" "+mState+" "+mCountry+" "+mPostcode);
				mTvBenefit.setText(mBenefit);
				mTvDescription.setText(mDescription);
				mTvPhone_Number.setText(mPhoneNumber);
				// The call and website icons appear only when there is a number or address to use.
				if(mPhoneNumber.length()>0){
					mIvCall.setVisibility(View.VISIBLE);
				}else{
					mIvCall.setVisibility(View.INVISIBLE);
				}
				mTvWebAddress.setText(mWebAddress);
				if(mWebAddress.length()>0){
					mIvWebsites.setVisibility(View.VISIBLE);
				}else{
					mIvWebsites.setVisibility(View.INVISIBLE);
				}
				mTvSpecialCondition.setText(mConditions);
				mTvSpecialConditonForBusiness.setText(mSpecialConditions);

			}
			cursor.close();

			// The favourite icon follows whether the favourites table has any row for the branch
			// just bound.
			String sql1 = "select * from favourites where  branch_id=?";
			Log.v("BindDataMap", ""+sql1);
			Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, new String[] { String.valueOf(mBranchId) });
			if (cursor1.getCount() > 0) {
				Log.w("GetCountGreaterThanZero", "GetCountGreaterThanZero");
				mIvFav.setImageResource(0);
				mIvFav.setImageResource(R.drawable.remove_fav);
			} else {
				mIvFav.setImageResource(R.drawable.addtofav);
			}
			cursor1.close();
		}
		
		//Binding data to details page from map
		public void bindDataForMap(int id, int branch_id) {
			// Same steps as bindData, but the row is also narrowed to the given branch, the image
			// view is made visible, and the image loads through Picasso. onInfoWindowClick passes
			// the benefit id from removeList and the branch id from dem_branch.
			System.out.println(" --- bindDataForMap --- : ");
			System.out.println(" ---Given id : " + id);
			System.out.println(" ---Given branch_Id : " + branch_id);
			
			
			xSvBeneif.scrollTo(0, 0);
			
			String sql = " SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) and bd.id = '"+id+"' and bb.id = '"+branch_id+"'";
			Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				mId = cursor.getString(cursor.getColumnIndex("id"));
				mBenefit_Name = cursor.getString(cursor.getColumnIndex("BenefitName"));
				String mDes = cursor.getString(cursor.getColumnIndex("Description"));
				String des = mDes.replaceAll("\\s+", " ");
				mDescription = des;
				mimgurl = cursor.getString(cursor.getColumnIndex("Description"));

				String defval = cursor.getString(cursor.getColumnIndex("is_default"));
				if (defval.equals("1")) {
					mStreetAddress = "";
					mSuburb = "";
					mState = "";
					mPostcode = "";
				} else {
					mStreetAddress = cursor.getString(cursor.getColumnIndex("street_address"));
					mSuburb = cursor.getString(cursor.getColumnIndex("suburb"));
					mState = cursor.getString(cursor.getColumnIndex("state"));
					mPostcode = cursor.getString(cursor.getColumnIndex("postcode"));
				}
				mCountry = cursor.getString(cursor.getColumnIndex("country"));
				mPhoneNumber = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
				mWebAddress = cursor.getString(cursor.getColumnIndex("WebAddress"));
				String mCond = cursor.getString(cursor.getColumnIndex("Conditions"));
				String cond = mCond.replaceAll("\\s+", " ");
				mConditions = cond;
				mSpecialConditions = cursor.getString(cursor.getColumnIndex("SpecialConditions"));
				String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
				String ben = mben.replaceAll("\\s+", " ");
				mBenefit = ben;
				mBenefitImage = cursor.getString(cursor.getColumnIndex("RighthandImage1"));
				mBranchId = cursor.getString(cursor.getColumnIndex("branchid"));
				mBenefitId = cursor.getString(cursor.getColumnIndex("benefit_id"));
				String lat = cursor.getString(cursor.getColumnIndex("latitude"));
				String lon = cursor.getString(cursor.getColumnIndex("longtitude"));
				
				if (lat.length() > 4) {
					mCurent_Benefit_Latitude = Double.parseDouble(lat);
				}

				if (lon.length() > 4) {
					mCurrent_Benefit_Longitude = Double.parseDouble(lon);
				}
				cursor.moveToNext();
				System.out.println(" ------------------ bindData --------------------");
				 System.out.println("mBenefit_Name : " +mBenefit_Name); 
				 System.out.println("mDescription : " +mDescription); 
				 System.out.println("mStreetAddress : " +mStreetAddress); 
				 System.out.println("mSuburb : " +mSuburb); 
				 System.out.println("mState : " +mState); 
				 System.out.println("mPostcode : " +mPostcode); 
				 System.out.println("mCountry : " +mCountry); 
				 System.out.println("mPhoneNumber : " +mPhoneNumber); 
				 System.out.println("mWebAddress : " +mWebAddress); 
				 System.out.println("mConditions : " +mConditions); 
				 System.out.println("mSpecialConditions : " +mSpecialConditions); 
				 System.out.println("mCurent_Benefit_Latitude : " +mCurent_Benefit_Latitude); 
				 System.out.println("mCurrent_Benefit_Longitude : " +mCurrent_Benefit_Longitude); 
				 System.out.println("mBranchId : " +mBranchId); 
				 System.out.println(" mBenefitId : " +mBenefitId); 
				 System.out.println(" ------------------ *** --------------------");
				
				mIvBenefit.setVisibility(View.VISIBLE);
				if (mBenefitImage != null) {
					Log.w("IMAGE URL", mBenefitImage);
					if (mBenefitImage.length() >0){
						
				    String ima = mBenefitImage.replace("amp;", "");
				    
				   imageloader = new ImageLoader(getApplicationContext());
					Picasso.with(this).load(ima.replace(" ", "%20")).into(mIvBenefit);
					}else{
						mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
					}
				
				}
				else {
					mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
				}

				mTvBenefitName.setText(mBenefit_Name);
				mTvAddress.setText(mStreetAddress+" "+mSuburb+" "+mState+" "+mCountry+" "+mPostcode);
				mTvBenefit.setText(mBenefit);
				mTvDescription.setText(mDescription);
				mTvPhone_Number.setText(mPhoneNumber);
				if(mPhoneNumber.length()>0){
					mIvCall.setVisibility(View.VISIBLE);
				}else{
					mIvCall.setVisibility(View.INVISIBLE);
				}
				mTvWebAddress.setText(mWebAddress);
				if(mWebAddress.length()>0){
					mIvWebsites.setVisibility(View.VISIBLE);
				}else{
					mIvWebsites.setVisibility(View.INVISIBLE);
				}
				mTvSpecialCondition.setText(mConditions);
				mTvSpecialConditonForBusiness.setText(mSpecialConditions);

			}
			cursor.close();

			String sql1 = "select * from favourites where  branch_id=?";
			Log.v("BindDataMap", ""+sql1);
			Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, new String[] { String.valueOf(mBranchId) });
			if (cursor1.getCount() > 0) {
				Log.w("GetCountGreaterThanZero", "GetCountGreaterThanZero");
				mIvFav.setImageResource(0);
				mIvFav.setImageResource(R.drawable.remove_fav);
			} else {
				mIvFav.setImageResource(R.drawable.addtofav);
			}
			cursor1.close();
		}
		
		/**
		 * Detail binding used by the main list. The image view is emptied and hidden first so the
		 * previous benefit's picture does not show while the new one loads, and it stays hidden if
		 * no row matches. Unlike the other bind methods, it reads the phone column, puts " - "
		 * before the postcode, and leaves mBranchId and mBenefitId as onItemClick set them.
		 */
		public void bindDataSecond(int id, int branchid) {
			mIvBenefit.setVisibility(View.INVISIBLE);
			mIvBenefit.setImageResource(0);
			mIvBenefit.setImageDrawable(null);
			
			mIvBenefit.setImageResource(android.R.color.transparent);
			
			System.out.println(" --- bindDataSecond ---");
			
			xSvBeneif.scrollTo(0, 0);
			
			String sql = " SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) and bd.id = '"+id+"' and bb.id = '"+branchid+"'";
			Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				mId = cursor.getString(cursor.getColumnIndex("id"));
				mBenefit_Name = cursor.getString(cursor.getColumnIndex("BenefitName"));
				String mDes = cursor.getString(cursor.getColumnIndex("Description"));
				String des = mDes.replaceAll("\\s+", " ");
				mDescription = des;
				mimgurl = cursor.getString(cursor.getColumnIndex("Description"));

				String defval = cursor.getString(cursor.getColumnIndex("is_default"));
				if (defval.equals("1")) {
					mStreetAddress = "";
					mSuburb = "";
					mState = "";
					mPostcode = "";
				} else {
					mStreetAddress = cursor.getString(cursor.getColumnIndex("street_address"));
					mSuburb = cursor.getString(cursor.getColumnIndex("suburb"));
					mState = cursor.getString(cursor.getColumnIndex("state"));
					mPostcode = cursor.getString(cursor.getColumnIndex("postcode"));
				}
				mCountry = cursor.getString(cursor.getColumnIndex("country"));
				mPhoneNumber = cursor.getString(cursor.getColumnIndex("phone"));
				mWebAddress = cursor.getString(cursor.getColumnIndex("WebAddress"));
				String mCond = cursor.getString(cursor.getColumnIndex("Conditions"));
				String cond = mCond.replaceAll("\\s+", " ");
				mConditions = cond;
				mSpecialConditions = cursor.getString(cursor.getColumnIndex("SpecialConditions"));
				String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
				String ben = mben.replaceAll("\\s+", " ");
				mBenefit = ben;
				mBenefitImage = cursor.getString(cursor.getColumnIndex("RighthandImage1"));
				
				
				String lat = cursor.getString(cursor.getColumnIndex("latitude"));
				String lon = cursor.getString(cursor.getColumnIndex("longtitude"));
				
				if (lat.length() > 4) {
					mCurent_Benefit_Latitude = Double.parseDouble(lat);
				}

				if (lon.length() > 4) {
					mCurrent_Benefit_Longitude = Double.parseDouble(lon);
				}
				cursor.moveToNext();
				Log.w("mBenefit_Name", mBenefit_Name);
				 Log.w("mDescription", mDescription); 
				 Log.w("mStreetAddress", mStreetAddress); 
				 Log.w("mSuburb", mSuburb); 
				 Log.w("mState", mState); 
				 Log.w("mPostcode", mPostcode); 
				 Log.w("mCountry", mCountry); 
				 Log.w("mPhoneNumber", mPhoneNumber); 
				 Log.w("mWebAddress", mWebAddress); 
				 Log.w("mConditions", mConditions); 
				 Log.w("mSpecialConditions", mSpecialConditions); 
				 Log.w("mCurent_Benefit_Lat", ""+mCurent_Benefit_Latitude); 
				 Log.w("mCurrent_Benefit_Long", ""+mCurrent_Benefit_Longitude); 
				 Log.w("mBranchID", ""+mBranchId); 
				mIvBenefit.setVisibility(View.VISIBLE);
				if (mBenefitImage != null) {
					Log.w("IMAGE URL", mBenefitImage);
					if (mBenefitImage.length() >0){
						
				    String ima = mBenefitImage.replace("amp;", "");
				    
				    	// When a stored image name exists, the picture is fetched from the
				    	// server's image endpoint by benefit id at 400 by 200, rather than from
				    	// the stored name.
				    	Picasso.with(this).load("http://backend.example/live/wheretoenjoyv3.0/getBenefitImage.php?id="+mId+"&width=400&height=200").into(mIvBenefit);
					}else{
						mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
					}
				
				
				}
				else {
					mIvBenefit.setBackgroundResource(R.drawable.noimage_second);
				}

				mTvBenefitName.setText(mBenefit_Name);
				mTvAddress.setText(mStreetAddress+" "+mSuburb+" "+mState+" "+mCountry+" - "+mPostcode);
				mTvBenefit.setText(mBenefit);
				mTvDescription.setText(mDescription);
				mTvPhone_Number.setText(mPhoneNumber);
				if(mPhoneNumber.length()>0){
					mIvCall.setVisibility(View.VISIBLE);
				}else{
					mIvCall.setVisibility(View.INVISIBLE);
				}
				mTvWebAddress.setText(mWebAddress);
				if(mWebAddress.length()>0){
					mIvWebsites.setVisibility(View.VISIBLE);
				}else{
					mIvWebsites.setVisibility(View.INVISIBLE);
				}
				mTvSpecialCondition.setText(mConditions);
				mTvSpecialConditonForBusiness.setText(mSpecialConditions);

			}
			cursor.close();
			Log.w("FirstOnCreateMid", "" + mId);
			String sql1 = "select * from favourites where  branch_id=?";
			Log.v("showFav", ""+sql1);
			Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, new String[] { String.valueOf(mBranchId) });
			if (cursor1.getCount() > 0) {
				Log.w("FirstOnCreate", "FirstOnCreate");
				mIvFav.setImageResource(R.drawable.remove_fav);
			} else {
				mIvFav.setImageResource(R.drawable.addtofav);
			}
			cursor1.close();
		}

	/**
	 * Set in onCreate. The dropdown tasks build their list adapter with it.
	 */
	Context mContext;
	
	/**
	 * Dismisses mDialog for every message, then acts on what: 0 binds or refreshes the list
	 * adapter if rows exist, 1 also switches to the list panel, 2 confirms a saved amount, 3
	 * reports missing data, and 4 binds or refreshes the dropdown adapter. getCategory sends 4.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (mDialog != null) {
			mDialog.dismiss();
		}

		if (msg.what == 0) {

			if (mAlCategoryDescription.size() > 0) {
				if (adapter == null) {
					adapter = new CategoryListAdapter(this,
							mAlBenefits, mAlCategoryID,mAlCategoryNames, ser_imgUrl, getLayoutInflater(),imageloader,typefaceBold);
					mLVCategory.setAdapter(adapter);
					Log.v("adapter", "null1");

				} else {
					adapter.notifyDataSetChanged();
					Log.v("DatasetChanged", "Notify1");

				}

			} else {
				StaticUtils.showToast("No data found", getApplicationContext());

			}

		} else if (msg.what == 1) {
			mRelmapview.setVisibility(View.INVISIBLE);
			mRelBanefit.setVisibility(View.INVISIBLE);
			mRelListView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new CategoryListAdapter(this,
						mAlCategoryID, mAlBenefits, mAlCategoryNames,
						ser_imgUrl, getLayoutInflater(), imageloader,typefaceBold);
				mLVCategory.setAdapter(adapter);
				Log.v("adapter", "null2");

			} else {
				adapter.notifyDataSetChanged();
				Log.v("DatasetChanged", "Notify2");
			}


		}
		else if (msg.what == 3) {
			StaticUtils.showToast("Data not found", getApplicationContext());
		}else if (msg.what == 2) {
			input.setText("");
			StaticUtils.showToast(" ''EvbeNia''Amount saved successfully",
					Tab1.this);
			
		}else if (msg.what == 4) {
			if (adapter1 == null) {
				adapter1 = new GetCategoryListAdapter(this,
						mAlgetcategoryNames_Tab1, mAlCategoryImage_Tab1,mAlCategoryID_Tab1, getLayoutInflater(), typeface);
				mLvGetCategoryList.setAdapter(adapter1);
				Log.v("adapter", "null3");

			} else {
				Log.v("DatasetChanged", "Notify3");
				adapter1.notifyDataSetChanged();
			}

		}

		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker item) {
		
		Log.e("", "" + item.getTitle());
		Log.e("", "" + item.getId());
		Log.e("", "" + item.getPosition());
		try
		{
			// The marker's index into the dem_ lists. A marker missing from mHashMap makes the
			// unboxing throw, which the catch below swallows, so nothing opens.
			int pos = mHashMap.get(item);
			Log.e("", "pos " + pos);
			
			Log.v("index", ""+pos);
			
			
			// Markers titled "Current Location" are skipped. Markers drawn by the camera listener
			// take their titles from dem_benName.
			if(item.getTitle().equals("Current Location")){
				
				Log.w("Current loc", item.getTitle());
				 
			}else{
				
				Log.w("mAlCategoryID", dem_id.get(pos)+"mAlCategoryNames"+ dem_benName.get(pos));
				
				System.out.println(" ---- onBalloonTap  ----");
				
				Log.v("", ""+dem_id);
				String titleIndex = item.getTitle();
				String idIndex = dem_id.get(pos);
				System.out.println(" titleIndex : " + pos);
				System.out.println(" selected anotation : benefit name : " + dem_benName.get(pos)); 
				System.out.println(" selected benefit id : " + dem_id.get(pos)); 
				System.out.println(" selected benifit branch : " + dem_branch.get(pos)); 
				
			// Looks the benefit id up among the drawn markers' ids. Both values come from dem_id
			// and were added in the same pass as the mHashMap entry, so a marker found in mHashMap
			// is always found here.
			int orgIndex =	removeList.indexOf(idIndex); 
				
				if (orgIndex != -1) {
					bindDataForMap(Integer.parseInt(removeList.get(orgIndex)), Integer.parseInt(dem_branch.get(pos)));
				}
				
				// mcheck 3 makes back return to the map, and mchck 1 turns the category button
				// into the directions button.
				mcheck = 3;
				mchck = 1;
				Log.e("Testing bckbtn", "Press11");
				mRelmapview.setVisibility(View.INVISIBLE);
				mRelBanefit.setVisibility(View.VISIBLE);
				mRelListView.setVisibility(View.INVISIBLE);
				mLlWeb_view.setVisibility(View.INVISIBLE);
				mBtnGetlocation.setBackgroundResource(R.drawable.bttn_back);
				mBtnGetcategorylist.setBackgroundResource(R.drawable.bttn_direction);
				mBtnGetcategorylist.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Reached only when getInfoWindow returns null, in which case the map draws its default
	 * window.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	
	
	/**
	 * Builds the whole info window from balloon_overlay with the marker's title and snippet, which
	 * are the benefit name and benefit text. On any error it returns null, so the map falls back
	 * to getInfoContents and its default window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		TextView mTitle = null;
		TextView mBenefit = null;
		try 
		{
			view = inflater.inflate(R.layout.balloon_overlay, null);
			mTitle = (TextView) view.findViewById(R.id.balloon_item_title);
			 
			mTitle.setText(marker.getTitle());
			
			mBenefit = (TextView) view.findViewById(R.id.balloon_item_snippet);
			
			
			mBenefit.setText(marker.getSnippet());
		
			
		} 
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
			view = null;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			view = null;
		}

		return view;
	}

	/**
	 * Saves an amount. It shows mDialog, finds the user id, posts the amount with the current
	 * benefit, branch and timestamp, and stores it locally only when the reply contains "Success".
	 * The value returned by doInBackground is ignored; onPostExecute decides from mResponse.
	 */
	class iSave extends AsyncTask<String, Void, String> {
		String mResponse;

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String sql1 = "select * from user";
			Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
			if (cursor1.getCount() > 0) {
				cursor1.moveToFirst();
				// The loop keeps the user_id of the last row, so with several user rows the last
				// one is used.
				while (!cursor1.isAfterLast()) {
					mIsaveUserId = cursor1.getString(cursor1
							.getColumnIndex("user_id"));
					cursor1.moveToNext();
				}
			}
			cursor1.close();
			
	
			
			try {
				String url = "http://backend.example/live/wheretoenjoyv3.0/webservice2/isave.php?";
				RestClient client = new RestClient(url);
				// isave_id carries whatever mAutoMaxId holds at this moment, which is null until
				// iSavetoLocalDatabase has run once in this activity.
				client.AddParam("isave_id", mAutoMaxId);
				client.AddParam("user_id", mIsaveUserId);
				client.AddParam("benefit_id", mId);
				client.AddParam("amount", mIsaveAmount);
				client.AddParam("mode", "insert");
				client.AddParam("device", "android");
				client.AddParam("branch_id", mBranchId);
				client.AddParam("date_saved", formattedDate);

				System.out.println(" -------------  ------------ ");
				System.out.println(" isave_id " + mAutoMaxId);
				System.out.println(" user_id " + mIsaveUserId);
				System.out.println(" benefitBranchId : " + mBranchId);
				System.out.println(" benefit_id " + mId);
				System.out.println(" amount : " + mIsaveAmount);
				System.out.println(" date_saved " + formattedDate);
				System.out.println(" mode : insert");
				System.out.println(" device : android");
				
				client.AddParam("cardissuer", StaticUtils.cardIssuer);
				
				client.Execute(RestClient.RequestMethod.POST);
				mResponse = client.getResponse();
				System.out.println(" ISave Call response : " + mResponse);

				if (mResponse.contains("Success")) {
					System.out
							.println(" successfully saved to server , saving to database ");
					iSavetoLocalDatabase();
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Success";

		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// mResponse stays null when the request throws, which leads to the not-saved toast.
			if (mResponse != null && mResponse.contains("Success")) {
				input.setText("");
				StaticUtils.showToast(" ''EvbeNia''Amount saved successfully", Tab1.this);

			} else {
				StaticUtils.showToast(" ''EvbeNia''Amount not saved", Tab1.this);
			}
		}
	}
	
	/**
	 * Asks the platform Geocoder for one address at the stored current position and returns its
	 * country name. It returns null when the lookup fails with IOException or finds nothing.
	 */
	public static String getCountryName(Context context)
    {
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
        String countryName = null;
        try
        {
        List<Address> addresses = gcd.getFromLocation(StaticUtils.currentLatitude, StaticUtils.currentLongitude, 1);
            if (addresses != null && !addresses.isEmpty())
            {
                countryName = addresses.get(0).getCountryName();
            }
        } 
		catch (IOException e) 
		{
		}
       return countryName;
    }
		
	

	/**
	 * Tells the server about a favourite change. The ids are read from fields when doInBackground
	 * runs, not when execute is called, and the reply is only printed.
	 */
	class UpDataMyFavouritesToServer extends AsyncTask<String, Void, String> {

		String response;

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://backend.example/live/wheretoenjoyv3.0/webservice2/fav.php?";
			
			System.out.println(" --- user_id : " + mIsaveUserId);
			System.out.println(" --- TypeOfMode : "+ arg0[INDEX_TYPE_MODE]);
			System.out.println(" --- mBenefitId : " + mBenefitId);
			System.out.println(" --- mBranchId : " + mBranchId);
			System.out.println(" --- mId : " + mId);
			
			RestClient client = new RestClient(url);
			client.AddParam("id", "");
			client.AddParam("user_id", mIsaveUserId);
			client.AddParam("benefit_id", mBenefitId);
			client.AddParam("branch_id", mBranchId);
			client.AddParam("device", "Android");
			client.AddParam("mode", arg0[INDEX_TYPE_MODE]);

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
	
	/**
	 * First pass for a dropdown category. It clears every row and marker list, queries the chosen
	 * category with the country filters, and adds one row for each distinct default benefit.
	 * onPostExecute binds the adapter and starts collectDataFromBenefitBranchTable, which appends
	 * the rows whose is_default is "0".
	 */
	private class DefaultcollectDataFromBenefitBranchTable extends
	AsyncTask<String, Void, String> {
ProgressDialog collectPDialog;
Cursor cursor;
int index;	

DefaultcollectDataFromBenefitBranchTable(int rowNum) {
	index=rowNum;
}

@Override
protected String doInBackground(String... params) {
	
	 System.out.println(" ------ doInBackground : collectDataFromBenefitBranchTable"); 
	
	// These clears run on the background thread. onPreExecute has already detached the list
	// adapter, so the list is not reading them meanwhile.
	mAlCategoryDescription.clear();
	mAlCategoryNames.clear();
	mAlCategoryID.clear();
	mAlBranchID.clear();
	mBenfit_ID.clear();
	ser_lat.clear();
	ser_lon.clear();
	ser_cate.clear();
	ser_imgUrl.clear();
	mAlBenefits.clear();
	dem_lat.clear();
	dem_lon.clear();
	dem_cate.clear();
	dem_id.clear();
	dem_benName.clear();
	dem_Description.clear();
	dem_AlBenefits.clear();
	dem_branchGeoPoint.clear();
	dem_branch.clear();
	
	
	try
	
	{
		ab = new StringBuilder();
		bc = new StringBuilder();
		ArrayList<String> queryArgs = new ArrayList<String>();
		ArrayList<String> filterArgs = new ArrayList<String>();

		ab.append("SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) ");
		System.out.println("mAlFIlterCountryList.size() : "+ mAlFIlterCountryList.size()); 
		// Example: a selection of Australia and New Zealand adds " AND (bb.country LIKE ? OR
		// bb.country LIKE ?)" with the arguments "%Australia%" and "%New Zealand%".
		if (!mAlFIlterCountryList.contains("NearMe") && !mAlFIlterCountryList.contains("International") && mAlFIlterCountryList.size() > 0) {
			// One "bb.country LIKE ?" per country, joined by OR.
			bc.append(" AND (");
			for (int i = 0; i < mAlFIlterCountryList.size(); i++) {
				bc.append("bb.country LIKE ?");
				filterArgs.add("%" + mAlFIlterCountryList.get(i) + "%");
				if (i == mAlFIlterCountryList.size() - 1) {
					Log.w("ended", "ended");
				} else {
					bc.append(" OR ");
				}
			}
			bc.append(")");
		}
		// With International selected the exclusion is appended. Any real country names selected
		// with it add no LIKE clause, because the block above is skipped.
		if (mAlFIlterCountryList.contains("International") && mAlFIlterCountryList.size() > 0) {
			bc.append(" AND bb.country NOT LIKE('%Australia%') AND bb.country NOT LIKE('%New Zealand%')");
		}

	// A category name without "All Categories" is matched exactly. Otherwise the IN list covers
	// every dropdown name, the All Categories entry included.
	if(!mAlgetcategoryNames_Tab1.get(index).contains("All Categories")){

		sqlForSearchCategory=ab.toString() + " and bd.category=?"
				+ bc.toString() + " order by BenefitName";
		queryArgs.add(mAlgetcategoryNames_Tab1.get(index));
				  } else {

		 StringBuilder bb = new StringBuilder();
					if(mAlgetcategoryNames_Tab1.size()>0){
					   bb.append(" AND bd.category IN(");
						for (int i = 0; i < mAlgetcategoryNames_Tab1.size(); i++) {
							bb.append("?");
							queryArgs.add(mAlgetcategoryNames_Tab1.get(i));
							if (i == mAlgetcategoryNames_Tab1.size() - 1) {
								Log.w("ended", "ended");
							} else {
								bb.append(",");
							}
						}
						bb.append(")");
						Log.v("and CountryIn",""+bb.toString());
						sqlForSearchCategory=ab.toString() + bb.toString().replace(",,", ",")  + bc.toString() + " order by BenefitName";
						 
						Log.v("CategorySearchQuery",""+sqlForSearchCategory);
					
				}			
				
				}
	
	Log.w("byCategoryFilterQuery", ""+sqlForSearchCategory);		
	
	// Category arguments go first because their placeholders come before bc's in the SQL, and
	// queryArgs must follow the placeholder order.
	queryArgs.addAll(filterArgs);
	cursor = mDatabaseHandler.database.rawQuery(sqlForSearchCategory, queryArgs.toArray(new String[queryArgs.size()]));
	if (cursor.getCount() > 0) {
		cursor.moveToFirst();
		catData.clear();
		do
		{	
			// This loop only gathers default ids. Outside NearMe, every row with is_default "1"
			// adds its id. In NearMe mode, a row adds its id only when the id is "1" and its
			// country equals mCountry, the country of the last bound benefit, on either side of
			// the 40 km test.
			if(!mAlFIlterCountryList.contains("NearMe"))
			{
					String defval = cursor.getString(cursor.getColumnIndex("is_default"));
					String benval = cursor.getString(cursor.getColumnIndex("id"));
					if (defval.equals("1")) {
						arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
						Log.e("Testing", "LEft menu benifit1 : "+ cursor.getString(cursor.getColumnIndex("BenefitName")));
					}
					if (defval.equals("1")) {
						for(String value : new HashSet<String>(arrayListDefault)){
							System.out.println(" --------- >> "+cursor.getString(cursor.getColumnIndex("BenefitName")));
						}
					} else if (defval.equals("0")) {
					}
			}
			else
			{
				
				Log.w(" near by Called", " else Condition");
				float distancevalue = 0;
		        try
		        {
		         float s1=Float.parseFloat((cursor.getString(cursor.getColumnIndex("latitude"))));
		         float s2=Float.parseFloat((cursor.getString(cursor.getColumnIndex("longtitude"))));
		        
		          distancevalue= distFrom(Float.parseFloat(String.valueOf(StaticUtils.currentLatitude)), Float.parseFloat(String.valueOf(StaticUtils.currentLongitude)), s1, s2);
		                 
		                     Log.w("dist value",""+distancevalue/1000);
		            }
		            catch(Exception e)
		            {
		                
		            }
		                         
				if(distancevalue/1000<=40&&mAlFIlterCountryList.contains("NearMe")&&distancevalue/1000!=0){	
					String defval = cursor.getString(cursor.getColumnIndex("is_default"));
					String defCountry = cursor.getString(cursor.getColumnIndex("country"));	
					Log.e("Testing", "is_default filter category"+ defval + Integer.toString(count)+ "   Default County : "+ defCountry);
					String benval = cursor.getString(cursor.getColumnIndex("id"));							
					if (benval.equals("1") && TextUtils.equals(defCountry, mCountry)) {
						arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
						Log.e("Testing", "LEft menu benifit2 : "+ cursor.getString(cursor.getColumnIndex("BenefitName")));
					}
					if (defval.equals("1")) {
					}
					if (defval.equals("0")) {
					}
				}else{
					String defval = cursor.getString(cursor.getColumnIndex("is_default"));
					String defCountry = cursor.getString(cursor.getColumnIndex("country"));	
					Log.e("Testing", "is_default filter category"+ defval + Integer.toString(count)+ "   Default County : "+ defCountry);
					String benval = cursor.getString(cursor.getColumnIndex("id"));							
					if (benval.equals("1") && TextUtils.equals(defCountry, mCountry)) {
						arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
						Log.e("Testing", "LEft menu benifit3 : "+ cursor.getString(cursor.getColumnIndex("BenefitName")));
					}
					if (defval.equals("1")) {		
						for(String value : new HashSet<String>(arrayListDefault)){
							Log.e("Testing", "is_default filter category"+defval+Integer.toString(count));
						}
					} 	
				}
				count=count+1;
			}
		} while (cursor.moveToNext());
	}
		// add the first matching row of every default benefit
		for(String value : new HashSet<String>(arrayListDefault)){
			Log.e("Testing", "is_default filter category after do"+value);
			// For each distinct default id the cursor is rescanned from the start, the first row
			// with that id is taken, and break ends the scan. A benefit with three branches
			// therefore gives one row. HashSet order, not BenefitName, decides the order of these
			// rows.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();	
				do{
						String defval = cursor.getString(cursor.getColumnIndex("is_default"));
						String benval = cursor.getString(cursor.getColumnIndex("id"));
						
						if(benval.equals(value)){
						 ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
						 ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
						 ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
						 
						 String mDes = cursor.getString(cursor.getColumnIndex("Description"));
							String des = mDes.replaceAll("\\s+", " ");
							mAlCategoryDescription.add(mDes);
							mAlCategoryNames.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
						 
						 String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
						    String ben = mben.replaceAll("\\s+", " ");
						   
						    mAlBenefits.add(ben);
						    
							mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
							mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
							mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
							ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
							String str = cursor.getString(cursor.getColumnIndex("latitude"));
							String str2 = cursor.getString(cursor.getColumnIndex("Category"));
							// Only rows with a latitude and a category get a marker entry.
							if (str.length() > 0 && !str2.equals("")) {
								
							String latval	= cursor.getString(cursor.getColumnIndex("latitude"));
							dem_lat.add(latval);
							String lonval	= cursor.getString(cursor.getColumnIndex("longtitude"));
									dem_lon.add(lonval);
									dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
									dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
										dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
										dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
										dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
										dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
									
							}
							break;
						}
						
						count=count+1;
					}while(cursor.moveToNext());
			}
		}
		
		cursor.close();
	
	} catch (Exception e) {
		e.printStackTrace();
	}
	return "success";
}

@Override
protected void onPreExecute() {
	System.out.println(" ------ onPreExecute : collectDataFromBenefitBranchTable");
	
	// Cleared here on the main thread before the background pass adds to it. DefaultList adds to
	// it without clearing.
	arrayListDefault.clear();
	// The background pass clears and refills the lists behind the adapter, so the list lets go of
	// it until onPostExecute binds a new one.
	mLVCategory.setAdapter(null);
	adapter = null;
	StaticUtils.checkLengthOfEdittextOfPostCode = false;
	collectPDialog = new ProgressDialog(Tab1.this);
	collectPDialog.setMessage("Please wait...");
	collectPDialog.setCancelable(false);
	collectPDialog.show();
}

/**
 * Runs on the main thread, so runOnUiThread executes each runnable at once. ctcount2 records
 * whether this pass found rows, the popup is hidden and mCategorycheck is reset to match, and the
 * second pass starts. The second pass's onPreExecute detaches the adapter again before appending.
 */
@Override
protected void onPostExecute(String result) {
	System.out.println(" ------ onPostExecute : collectDataFromBenefitBranchTable");
	
	collectPDialog.dismiss();
	runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
	if (mAlCategoryDescription.size() > 0) {
		if(adapter==null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter = new CategoryListAdapter(
							mContext, mAlBenefits, mAlCategoryID,
							mAlCategoryNames, ser_imgUrl,
							getLayoutInflater(), imageloader, typefaceBold);
					mLVCategory.setAdapter(adapter);
					
				}
			});
			
		}else{
		
		
			adapter.notifyDataSetChanged();
		}

		ctcount2=0;
	} else {
		ctcount2=1;
		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		
	}
	
	mLlPopup.setVisibility(View.INVISIBLE);
	
		}
	});
	mCategorycheck = 0;
	
	new collectDataFromBenefitBranchTable(index).execute();

	
}


	
}
	
	/**
	 * First pass for the filters ticked in the category and country adapters. It clears the row
	 * and marker lists, adds one row per distinct default benefit, and starts FilterCategory from
	 * onPostExecute. The progress dialog shown here stays up until FilterCategory finishes.
	 */
	class DefaultList extends AsyncTask<String, Void, String> {
		Database_Handler mDatabaseHandler1;

		@Override
		protected void onPreExecute() {

			System.out.println(" ------------- onPreExecute : FilterCategory2");

			mProgressDialog = new ProgressDialog(Tab1.this);
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mAlFIlterCountryList.contains("NearMe")&&isNearMeRefreshed&&mAlCategoryDescription.size()==0)
					{
						System.out.println( " --- start GPS dialog");
						isNearMeRefreshed=true;
					}
			
				}
			});
			

			System.out.println(" ------------- onPostExecute : FilterCategory");
			
			// tcount2 1 means this pass found no rows. FilterCategory shows "No data found" only
			// if its own pass is empty too.
			if (mAlCategoryDescription.size() > 0) {

				if (adapter == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter = new CategoryListAdapter(Tab1.this,
									mAlBenefits, mAlCategoryID, mAlCategoryNames,
									ser_imgUrl, getLayoutInflater(), imageloader,typefaceBold);
							mLVCategory.setAdapter(adapter);

						}
					});

				} else {

					adapter.notifyDataSetChanged();
				}

				tcount2 = 0;
			} else {
				// In NearMe mode, a position of exactly 0,0 is taken as having no location fix,
				// and the toast says so.
				if (mAlFIlterCountryList.contains("NearMe")
						&& StaticUtils.currentLatitude == 0
						&& StaticUtils.currentLongitude == 0) {
					StaticUtils.showToast("Unable to get your location details at this point of time",
							getApplicationContext());

				}

				tcount2 = 1;
			}
			
			new FilterCategory().execute();

		}

		@Override
		protected String doInBackground(String... params) {
			
		try {

				System.out.println(" TAKING THE DATA3 ");
				
			
				System.out.println(" --------- doInBackground : FilterCategory");
				
				String sql1 = "select * from user";
				Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					while (!cursor1.isAfterLast()) {
						mIsaveUserId = cursor1.getString(cursor1.getColumnIndex("user_id"));
						cursor1.moveToNext();
					}
				}
				cursor1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(CategoryAdapter.mCheckMaps != null)
				{
					Set<SavingCheckBoxState> keys = CategoryAdapter.mCheckMaps.keySet();
					mAlFilterCategory = new ArrayList<String>();
								
					if(keys.size() > 0)
					{
						for(Iterator<SavingCheckBoxState> it = keys.iterator(); it.hasNext();)
						{	
							SavingCheckBoxState data = it.next();
							if(data.isSelected())
							{
								String formattedData = "| Selected Category Name : " + data.getmCatgegoryName() +"|";
								System.out.println("" + formattedData);
								mAlFilterCategory.add(data.getmCatgegoryName());
							}
						}
					}	
				}
	         
			} catch (Exception e) {
				e.printStackTrace();
			}
			 try
			 {
				Set<SavingPopUpCheckBoxState> countrykeys = CountryAdapter.mCheckMappopup.keySet();
				mAlFIlterCountryList = new ArrayList<String>();
	
				if (countrykeys.size() > 0) {
					for (Iterator<SavingPopUpCheckBoxState> it = countrykeys.iterator(); it.hasNext();) {
						SavingPopUpCheckBoxState data = it.next();
						if (data.isSelected()) {
							String formattedData = "| Selected Country Name : "+ data.getmCountryName() + "|";
							System.out.println("" + formattedData);
							mAlFIlterCountryList.add(data.getmCountryName());
							// StaticUtils.mLocationByCountry ends as the last ticked country met
							// while iterating the key set, and onResume reads it.
							StaticUtils.mLocationByCountry = data.getmCountryName();
						}
					}

				}
	
				sb = new StringBuilder();
				sb.append("SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) ");
	
				ArrayList<String> queryArgs = new ArrayList<String>();
				// Example: two ticked categories give " and bd.category IN(?,?)", with the names
				// bound in key-set order.
				sb.append(" and bd.category IN" + "(");
				for (int i = 0; i < mAlFilterCategory.size(); i++) {
					sb.append("?");
					queryArgs.add(mAlFilterCategory.get(i));
					if (i == mAlFilterCategory.size() - 1) {
					} else {
						sb.append(",");
					}
				}
				sb.append(")");
				
				// Same country clause as in the dropdown tasks. Its arguments go straight after
				// the category arguments because the clause follows the IN list.
				if(!mAlFIlterCountryList.contains("NearMe")&&!mAlFIlterCountryList.contains("International")&&mAlFIlterCountryList.size() > 0){
					sb.append(" AND (");
					for (int i = 0; i < mAlFIlterCountryList.size(); i++) {
					sb.append("bb.country LIKE ?");
					queryArgs.add("%" + mAlFIlterCountryList.get(i) + "%");
						if (i == mAlFIlterCountryList.size() - 1) {
							Log.w("ended", "ended");
						} else {
							sb.append(" OR ");
						}
					}
					sb.append(")");
				}
				if (mAlFIlterCountryList.contains("International")&&mAlFIlterCountryList.size() > 0) {
					sb.append(" AND bb.country NOT LIKE('%Australia%') AND bb.country NOT LIKE('%New Zealand%')");
				}
				
				// The logged query text leaves out the ORDER BY appended next.
				String mquery = sb.toString();
				
				System.out.println("==========>> Query << ============================ :"+mquery);
				
				sb.append(" order by bd.BenefitName");
	
				mAlCategoryDescription.clear();
				mAlCategoryNames.clear();
				mAlBenefits.clear();
				ser_lat.clear();
				ser_lon.clear();
				ser_cate.clear();
				ser_imgUrl.clear();
				mAlCategoryID.clear();
				mAlBranchID.clear();
				    
				dem_lat.clear();
				dem_branch.clear();
				dem_lon.clear();
				dem_cate.clear();
				dem_id.clear();
				dem_benName.clear();
				dem_Description.clear();
				dem_AlBenefits.clear();
				dem_branchGeoPoint.clear();
				
				// The main query runs on a handler of its own, whose database is closed when the
				// pass ends.
				mDatabaseHandler1 = new Database_Handler(getApplicationContext());
				Cursor cursor = mDatabaseHandler1.database.rawQuery(sb.toString(), queryArgs.toArray(new String[queryArgs.size()]));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if(!mAlFIlterCountryList.contains("NearMe"))
						{
							String defval = cursor.getString(cursor.getColumnIndex("is_default"));
							String benval = cursor.getString(cursor.getColumnIndex("id"));								
							if (defval.equals("1")) {
								arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
							}
								
							if (defval.equals("1")) {
								for(final String value : new HashSet<String>(arrayListDefault)){
									Log.e("Testing", "is_default filter category"+defval+Integer.toString(count));
								}
							} else if (defval.equals("0")) {
								System.out.println(" --------- >> "+cursor.getString(cursor.getColumnIndex("BenefitName")));
							}
							
						}
						else
						{
							
							// In NearMe mode the 40 km test chooses a branch, but both branches
							// add an id only when it is "1" and the country equals mCountry. A
							// parse failure leaves distancevalue at 0, which the != 0 check treats
							// as out of range.
							float distancevalue = 0;
					        try
					        {
					        	System.out.println(" ----- Calculating nearest distance ----"); 
					        	System.out.println(" Current latitude : " + StaticUtils.currentLatitude); 
					        	System.out.println(" Current longitude : " + StaticUtils.currentLongitude); 
					        	
					         float s1=Float.parseFloat((cursor.getString(cursor.getColumnIndex("latitude"))));
					         float s2=Float.parseFloat((cursor.getString(cursor.getColumnIndex("longtitude"))));
					         System.out.println(" branch latitude : " + s1); 
					         System.out.println(" branch longitude : " + s2); 
					          distancevalue= distFrom(Float.parseFloat(String.valueOf(StaticUtils.currentLatitude)), Float.parseFloat(String.valueOf(StaticUtils.currentLongitude)), s1, s2);
					          System.out.println(" distance : " + distancevalue/1000); 
					          System.out.println(" -----------------------------------------"); 
					            }
					            catch(Exception e)
					            {
					                
					            }
												
							if(distancevalue/1000<=40&&mAlFIlterCountryList.contains("NearMe")&&distancevalue/1000!=0){	
								
								 
								String defval = cursor.getString(cursor.getColumnIndex("is_default"));
								String defCountry = cursor.getString(cursor.getColumnIndex("country"));	
								Log.e("Testing", "is_default filter category"+ defval + Integer.toString(count)+ "   Default County : "+ defCountry);
								String benval = cursor.getString(cursor.getColumnIndex("id"));							
								if (benval.equals("1") && TextUtils.equals(defCountry, mCountry)) {
									arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
								}
								
								if (defval.equals("1")) {
								}
								if (defval.equals("0")) {
								}
							}else{
								String defval = cursor.getString(cursor.getColumnIndex("is_default"));
								String defCountry = cursor.getString(cursor.getColumnIndex("country"));	
								Log.e("Testing", "is_default filter category"+ defval + Integer.toString(count)+ "   Default County : "+ defCountry);
								String benval = cursor.getString(cursor.getColumnIndex("id"));							
								if (benval.equals("1") && TextUtils.equals(defCountry, mCountry)) {
									arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
								}
									if (defval.equals("1")) {		
										for(final String value : new HashSet<String>(arrayListDefault)){
									Log.e("Testing", "is_default filter category"+defval+Integer.toString(count));
								        }
							         } 	
									}
								
						}
						count=count+1;
					} while (cursor.moveToNext());
				}
				// add the first matching row of every default benefit
				for(final String value : new HashSet<String>(arrayListDefault)){
					Log.e("Testing", "is_default filter category after do"+value);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();	
						do{
								String defval = cursor.getString(cursor.getColumnIndex("is_default"));
								String benval = cursor.getString(cursor.getColumnIndex("id"));
								
								if(benval.equals(value)){
									Log.e("Testing", "is_default filter category after do"+value+benval);
									arrayListDefault.add(cursor.getString(cursor.getColumnIndex("id")));
									System.out.println(" --------- >> "+cursor.getString(cursor.getColumnIndex("BenefitName")));
									mAlCategoryDescription.add(cursor.getString(cursor.getColumnIndex("Description")));
									mAlCategoryNames.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
									mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
									mAlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
									mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
									mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
									ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
									ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
									ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
									ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
									
									String str = cursor.getString(cursor.getColumnIndex("latitude"));
									String str2 = cursor.getString(cursor.getColumnIndex("Category"));
									if (str.length() > 0 && !str2.equals("")) {
										
									String latval	= cursor.getString(cursor.getColumnIndex("latitude"));
									dem_lat.add(latval);
									String lonval	= cursor.getString(cursor.getColumnIndex("longtitude"));
											dem_lon.add(lonval);
											dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
												dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
												dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
												dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
												dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
												dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
											
									}
									break;
								}
								count=count+1;
							}while(cursor.moveToNext());
					}
				}
				cursor.close();
				mDatabaseHandler1.database.close();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "success";
		}
	}
	
	
	/**
	 * Second filter pass. It does not clear the lists, so it relies on DefaultList having cleared
	 * and seeded them, and it appends each row whose is_default is "0". It also narrows by the
	 * search text in StaticUtils.sPostalcode, and in NearMe mode it keeps only rows within 40 km.
	 */
	class FilterCategory extends AsyncTask<String, Void, String> {
		Database_Handler mDatabaseHandler1;

		@Override
		protected void onPreExecute() {

			System.out.println(" ------------- onPreExecute : FilterCategory");

		}

		@Override
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mAlFIlterCountryList.contains("NearMe")&&isNearMeRefreshed&&mAlCategoryDescription.size()==0)
					{
						System.out.println( " --- start GPS dialog");
						isNearMeRefreshed=true;
					}
			
				}
			});
			

			System.out.println(" ------------- onPostExecute : FilterCategory");
			
			if (mAlCategoryDescription.size() > 0) {

				if (adapter == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter = new CategoryListAdapter(Tab1.this,
									mAlBenefits, mAlCategoryID, mAlCategoryNames,
									ser_imgUrl, getLayoutInflater(), imageloader,typefaceBold);
							mLVCategory.setAdapter(adapter);

						}
					});

				} else {

					adapter.notifyDataSetChanged();
				}

				tcount = 0;
			} else {
				
				if (mAlFIlterCountryList.contains("NearMe")
						&& StaticUtils.currentLatitude == 0
						&& StaticUtils.currentLongitude == 0) {
					StaticUtils.showToast("Unable to get your location details at this point of time",
							getApplicationContext());

				}

				tcount = 1;
			}
			
			// Both passes empty: the only case that reports no data.
			if(tcount == 1 && tcount2 == 1)
			{
					StaticUtils.showToast("No data found", getApplicationContext());
		}

			// Closes the dialog DefaultList.onPreExecute opened, ending the two-task chain.
			mProgressDialog.dismiss();

		}

		@Override
		protected String doInBackground(String... params) {
			
		try {

				System.out.println(" --------- doInBackground : FilterCategory");
				
				String sql1 = "select * from user";
				Cursor cursor1 = mDatabaseHandler.database
						.rawQuery(sql1, null);
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					while (!cursor1.isAfterLast()) {
						mIsaveUserId = cursor1.getString(cursor1
								.getColumnIndex("user_id"));
						cursor1.moveToNext();
					}

				}
				cursor1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(CategoryAdapter.mCheckMaps != null)
				{
					Set<SavingCheckBoxState> keys = CategoryAdapter.mCheckMaps.keySet();
					mAlFilterCategory = new ArrayList<String>();
								
					if(keys.size() > 0)
					{
						for(Iterator<SavingCheckBoxState> it = keys.iterator(); it.hasNext();)
						{	
							SavingCheckBoxState data = it.next();
							if(data.isSelected())
							{
								String formattedData = "| Selected Category Name : " + data.getmCatgegoryName() +"|";
								System.out.println("" + formattedData);
								mAlFilterCategory.add(data.getmCatgegoryName());
							}
						}
					}	
				}
	         
			} catch (Exception e) {
				e.printStackTrace();
			}
			 try
			 {
				Set<SavingPopUpCheckBoxState> countrykeys = CountryAdapter.mCheckMappopup.keySet();
				mAlFIlterCountryList = new ArrayList<String>();
	
				if (countrykeys.size() > 0) {
					for (Iterator<SavingPopUpCheckBoxState> it = countrykeys.iterator(); it.hasNext();) {
						SavingPopUpCheckBoxState data = it.next();
						if (data.isSelected()) {
							String formattedData = "| Selected Country Name : "+ data.getmCountryName() + "|";
							System.out.println("" + formattedData);
							mAlFIlterCountryList.add(data.getmCountryName());
							StaticUtils.mLocationByCountry = data.getmCountryName();
						}
					}

				}
	
				sb = new StringBuilder();
				sb.append("SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) ");
	
				ArrayList<String> queryArgs = new ArrayList<String>();
				sb.append(" and bd.category IN" + "(");
				for (int i = 0; i < mAlFilterCategory.size(); i++) {
					sb.append("?");
					queryArgs.add(mAlFilterCategory.get(i));
					if (i == mAlFilterCategory.size() - 1) {
					} else {
						sb.append(",");
					}
				}
				sb.append(")");
				
				if(!mAlFIlterCountryList.contains("NearMe")&&!mAlFIlterCountryList.contains("International")&&mAlFIlterCountryList.size() > 0){
					sb.append(" AND (");
					for (int i = 0; i < mAlFIlterCountryList.size(); i++) {
					sb.append("bb.country LIKE ?");
					queryArgs.add("%" + mAlFIlterCountryList.get(i) + "%");
						if (i == mAlFIlterCountryList.size() - 1) {
							Log.w("ended", "ended");
						} else {
							sb.append(" OR ");
						}
					}
					sb.append(")");
				}
				if (mAlFIlterCountryList.contains("International")&&mAlFIlterCountryList.size() > 0) {
					sb.append(" AND bb.country NOT LIKE('%Australia%') AND bb.country NOT LIKE('%New Zealand%')");
				}
				// the search text is bound as query arguments
				if (StaticUtils.sPostalcode.length() > 0) {
					String likeValue = "%" + StaticUtils.sPostalcode + "%";
					queryArgs.add(likeValue);
					queryArgs.add(likeValue);
					queryArgs.add(likeValue);
					queryArgs.add(likeValue);
					sb.append(" AND (bb.suburb LIKE(");
					sb.append("?");
					sb.append(")");
					sb.append(" OR bb.postcode LIKE(");
					sb.append("?");
					sb.append(")");
					sb.append(" OR bb.state LIKE(");
					sb.append("?");
					sb.append(")");
					sb.append(" OR bd.BenefitName LIKE(");
					sb.append("?");
					sb.append("))");
				}
				String mquery = sb.toString();
				
				System.out.println("==========>> Query << ============================ :"+mquery);
				
				sb.append(" order by bd.BenefitName");
				
				mDatabaseHandler1 = new Database_Handler(getApplicationContext());
				Cursor cursor = mDatabaseHandler1.database.rawQuery(sb.toString(), queryArgs.toArray(new String[queryArgs.size()]));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// Outside NearMe, only rows whose is_default is "0" are added. Default
						// rows were already added once each by DefaultList, so a default benefit
						// does not appear once per branch.
						if(!mAlFIlterCountryList.contains("NearMe"))
						{
							String defval = cursor.getString(cursor.getColumnIndex("is_default"));
							String benval = cursor.getString(cursor.getColumnIndex("id"));
								
							
							if (defval.equals("1")) {
								Log.e("Testing", "Benifit name of default : "+ cursor.getString(cursor.getColumnIndex("BenefitName")));
							}
							
							if (defval.equals("0")) {
								System.out.println(" --------- >> "+cursor.getString(cursor.getColumnIndex("BenefitName")));
									mAlCategoryDescription.add(cursor.getString(cursor.getColumnIndex("Description")));
									mAlCategoryNames.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
									mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
									String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
									String ben = mben.replaceAll("\\s+", " ");
									mAlBenefits.add(ben);
									mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
									mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
									ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
									ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
									ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
									ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
									
									
									String str = cursor.getString(cursor.getColumnIndex("latitude"));
									String str1 = cursor.getString(cursor.getColumnIndex("Category"));
									// Marker entries are made only for rows with a latitude and a
									// category, as in the other passes.
									if (str.length() > 0&&!str1.equals("")) {
										cursor.getString(cursor.getColumnIndex("Category"));
										String latval = cursor.getString(cursor.getColumnIndex("latitude"));
										dem_lat.add(latval);
										String lonval = cursor.getString(cursor.getColumnIndex("longtitude"));
										dem_lon.add(lonval);
												dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
												dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
												dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
												dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
												dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
												dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
												
									}
								}
							
						}
						else
						{
							float distancevalue = 0;
					        try
					        {
					        	System.out.println(" ----- Calculating nearest distance ----"); 
					        	System.out.println(" Current latitude : " + StaticUtils.currentLatitude); 
					        	System.out.println(" Current longitude : " + StaticUtils.currentLongitude); 
					        	
					         float s1=Float.parseFloat((cursor.getString(cursor.getColumnIndex("latitude"))));
					         float s2=Float.parseFloat((cursor.getString(cursor.getColumnIndex("longtitude"))));
					         System.out.println(" branch latitude : " + s1); 
					         System.out.println(" branch longitude : " + s2); 
					          distancevalue= distFrom(Float.parseFloat(String.valueOf(StaticUtils.currentLatitude)), Float.parseFloat(String.valueOf(StaticUtils.currentLongitude)), s1, s2);
					          System.out.println(" distance : " + distancevalue/1000); 
					          System.out.println(" -----------------------------------------"); 
					            }
					            catch(Exception e)
					            {
					                
					            }
												
							// Example: a branch 0.2 degrees of latitude from the device is about
							// 22.2 km away and is kept, while one 0.5 degrees away is about 55.6
							// km away and is dropped. A distance of 0, from a failed parse or an
							// identical position, is also dropped.
							if(distancevalue/1000<=40&&mAlFIlterCountryList.contains("NearMe")&&distancevalue/1000!=0){	
								
								String defval = cursor.getString(cursor.getColumnIndex("is_default"));
								String benval = cursor.getString(cursor.getColumnIndex("id"));
								if (defval.equals("0")) {
									mAlCategoryDescription.add(cursor.getString(cursor.getColumnIndex("Description")));
									mAlCategoryNames.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
									mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
									mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
									String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
									String ben = mben.replaceAll("\\s+", " ");
									mAlBenefits.add(ben);
									mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
									ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
									ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
									ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
									ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
									
									String str = cursor.getString(cursor.getColumnIndex("latitude"));
									String str1 = cursor.getString(cursor.getColumnIndex("Category"));
									if (str.length() > 0&&!str1.equals("")) {
										cursor.getString(cursor.getColumnIndex("Category"));
										String latval = cursor.getString(cursor.getColumnIndex("latitude"));
										dem_lat.add(latval);
										String lonval = cursor.getString(cursor.getColumnIndex("longtitude"));
										dem_lon.add(lonval);
												dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
												dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
												dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
												dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
												dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
												dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
												
									}
								}
							}
								
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				mDatabaseHandler1.database.close();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "success";
		}
	}
	
	/**
	 * Second dropdown pass. Without clearing, it appends every row of the chosen category whose
	 * is_default is "0" to the lists DefaultcollectDataFromBenefitBranchTable seeded, applying the
	 * same country filters plus the search text. In NearMe mode only rows within 40 km are added.
	 */
	private class collectDataFromBenefitBranchTable extends AsyncTask<String, Void, String> {
		ProgressDialog collectPDialog;
		Cursor cursor;
		int index;

		collectDataFromBenefitBranchTable(int rowNum) {
			index=rowNum;
		}
		

		@Override
		protected String doInBackground(String... params) {
			
			 System.out.println(" ------ doInBackground : collectDataFromBenefitBranchTable"); 
			try
			
			{
				ab = new StringBuilder();
				bc = new StringBuilder();
				ArrayList<String> queryArgs = new ArrayList<String>();
				ArrayList<String> filterArgs = new ArrayList<String>();

				ab.append("SELECT *, bb.id as branchid FROM BenefitBranch bb JOIN BenefitData bd ON (bb.benefit_id = bd.id) ");
				System.out.println("mAlFIlterCountryList.size() : "+ mAlFIlterCountryList.size()); 
				if (!mAlFIlterCountryList.contains("NearMe") && !mAlFIlterCountryList.contains("International") && mAlFIlterCountryList.size() > 0) {
					bc.append(" AND (");
					for (int i = 0; i < mAlFIlterCountryList.size(); i++) {
						bc.append("bb.country LIKE ?");
						filterArgs.add("%" + mAlFIlterCountryList.get(i) + "%");
						if (i == mAlFIlterCountryList.size() - 1) {
							Log.w("ended", "ended");
						} else {
							bc.append(" OR ");
						}
					}
					bc.append(")");
				}
				// the search text is bound as query arguments
				if (StaticUtils.sPostalcode.length() > 0) {
					String likeValue = "%" + StaticUtils.sPostalcode + "%";
					filterArgs.add(likeValue);
					filterArgs.add(likeValue);
					filterArgs.add(likeValue);
					filterArgs.add(likeValue);
					bc.append(" AND (bb.suburb LIKE(");
					bc.append("?");
					bc.append(")");
					bc.append(" OR bb.postcode LIKE(");
					bc.append("?");
					bc.append(")");
					bc.append(" OR bb.state LIKE(");
					bc.append("?");
					bc.append(")");
					bc.append(" OR bd.BenefitName LIKE(");
					bc.append("?");
					bc.append("))");
				}
				// The International exclusion is added after the search clause. It has no
				// placeholders, so the argument order is unaffected.
				if (mAlFIlterCountryList.contains("International") && mAlFIlterCountryList.size() > 0) {
					bc.append(" AND bb.country NOT LIKE('%Australia%') AND bb.country NOT LIKE('%New Zealand%')");
				}

			if(!mAlgetcategoryNames_Tab1.get(index).contains("All Categories")){

				sqlForSearchCategory=ab.toString() + " and bd.category=?"
						+ bc.toString() + " order by BenefitName";
				queryArgs.add(mAlgetcategoryNames_Tab1.get(index));
						  } else {

				 StringBuilder bb = new StringBuilder();
							if(mAlgetcategoryNames_Tab1.size()>0){
							   bb.append(" AND bd.category IN(");
								for (int i = 0; i < mAlgetcategoryNames_Tab1.size(); i++) {
									bb.append("?");
									queryArgs.add(mAlgetcategoryNames_Tab1.get(i));
									if (i == mAlgetcategoryNames_Tab1.size() - 1) {
										Log.w("ended", "ended");
									} else {
										bb.append(",");
									}
								}
								bb.append(")");
								Log.v("and CountryIn",""+bb.toString());
								sqlForSearchCategory=ab.toString() + bb.toString().replace(",,", ",")  + bc.toString() + " order by BenefitName";
								 
								Log.v("CategorySearchQuery",""+sqlForSearchCategory);
							
						}			
						
						}
			
			Log.w("byCategoryFilterQuery", ""+sqlForSearchCategory);		
			
			// Category arguments come first, then the country and search arguments, following the
			// placeholder order of the SQL.
			queryArgs.addAll(filterArgs);
			cursor = mDatabaseHandler.database.rawQuery(sqlForSearchCategory, queryArgs.toArray(new String[queryArgs.size()]));
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				catData.clear();
				do
				{	
					if(!mAlFIlterCountryList.contains("NearMe"))
					{
							String defval = cursor.getString(cursor.getColumnIndex("is_default"));
							String benval = cursor.getString(cursor.getColumnIndex("id"));
							if (defval.equals("1")) {
								Log.e("Testing", "Benifit name of default : "+ cursor.getString(cursor.getColumnIndex("BenefitName")));
							}
							if (defval.equals("0")) {
							    ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
								ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
								ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
								String mDes = cursor.getString(cursor.getColumnIndex("Description"));
								String des = mDes.replaceAll("\\s+", " ");
								mAlCategoryDescription.add(mDes);
								mAlCategoryNames.add(cursor
										.getString(cursor.getColumnIndex("BenefitName")));
							String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
								String ben = mben.replaceAll("\\s+", " ");
								mAlBenefits.add(ben);
								mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
								mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
								mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
								System.out.println(" --------------- mBenfit_ID : "+ mBenfit_ID.size()); 
								
								ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
					
								String str = cursor.getString(cursor.getColumnIndex("latitude"));
								String str1 = cursor.getString(cursor.getColumnIndex("Category"));
								
								if (str.length() > 0&&!str1.equals("")) {
									String latval = cursor.getString(cursor.getColumnIndex("latitude"));
									dem_lat.add(latval);
									String lonval = cursor.getString(cursor.getColumnIndex("longtitude"));
									dem_lon.add(lonval);
								
									dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
									dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
									dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
									dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
									dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
									dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
									 
									
								}
							}
						
					}
					else
					{
						
						Log.w(" near by Called", " else Condition");
						float distancevalue = 0;
				        try
				        {
				         float s1=Float.parseFloat((cursor.getString(cursor.getColumnIndex("latitude"))));
				         float s2=Float.parseFloat((cursor.getString(cursor.getColumnIndex("longtitude"))));
				        
				          distancevalue= distFrom(Float.parseFloat(String.valueOf(StaticUtils.currentLatitude)), Float.parseFloat(String.valueOf(StaticUtils.currentLongitude)), s1, s2);
				                 
				                     Log.w("dist value",""+distancevalue/1000);
				            }
				            catch(Exception e)
				            {
				                
				            }
				                             
						if(distancevalue/1000<=40&&mAlFIlterCountryList.contains("NearMe")&&distancevalue/1000!=0){	
										Log.w(" near  by Called","  near by   "+distancevalue/1000);
										String defval = cursor.getString(cursor.getColumnIndex("is_default"));
										String benval = cursor.getString(cursor.getColumnIndex("id"));
										if (defval.equals("0")) {
											ser_lat.add(cursor.getString(cursor.getColumnIndex("latitude")));
											ser_lon.add(cursor.getString(cursor.getColumnIndex("longtitude")));
											ser_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
											String mDes = cursor.getString(cursor.getColumnIndex("Description"));
											String des = mDes.replaceAll("\\s+", " ");
											mAlCategoryDescription.add(mDes);
											mAlCategoryNames.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
										String mben = cursor.getString(cursor.getColumnIndex("Benefit"));
						 				String ben = mben.replaceAll("\\s+", " ");
										mAlBenefits.add(ben);
										mAlBranchID.add(cursor.getString(cursor.getColumnIndex("branchid")));
										mAlCategoryID.add(cursor.getString(cursor.getColumnIndex("id")));
										mBenfit_ID.add(cursor.getString(cursor.getColumnIndex("id")));
										
										ser_imgUrl.add(cursor.getString(cursor.getColumnIndex("RighthandImage1")));
							
										String str = cursor.getString(cursor.getColumnIndex("latitude"));
										String str1 = cursor.getString(cursor.getColumnIndex("Category"));
										
										if (str.length() > 0&&!str1.equals("")) {
											String latval = cursor.getString(cursor.getColumnIndex("latitude"));
											dem_lat.add(latval);
											String lonval = cursor.getString(cursor.getColumnIndex("longtitude"));
						 					dem_lon.add(lonval);
													
													dem_branch.add(cursor.getString(cursor.getColumnIndex("branchid")));
													dem_cate.add(cursor.getString(cursor.getColumnIndex("Category")));
													dem_id.add(cursor.getString(cursor.getColumnIndex("id")));
													dem_benName.add(cursor.getString(cursor.getColumnIndex("BenefitName")));
													dem_Description.add(cursor.getString(cursor.getColumnIndex("Description")));
													dem_AlBenefits.add(cursor.getString(cursor.getColumnIndex("Benefit")));
													
								}
				                }
							
							}		
							}
						}	
						while (cursor.moveToNext());
			}
			cursor.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	@Override
	protected void onPreExecute() {
		System.out.println(" ------ onPreExecute : collectDataFromBenefitBranchTable");
		
		StaticUtils.checkLengthOfEdittextOfPostCode = false;
		// as in DefaultcollectDataFromBenefitBranchTable: no adapter is bound while the lists grow
		mLVCategory.setAdapter(null);
		adapter = null;
		collectPDialog = new ProgressDialog(Tab1.this);
		collectPDialog.setMessage("Please wait...");
		collectPDialog.setCancelable(false);
		collectPDialog.show();
	}

	/**
	 * ctcount records this pass, and "No data found" is shown only when this pass and the default
	 * pass were both empty. The popup is hidden and mCategorycheck is reset, so the next button
	 * press opens it.
	 */
	@Override
	protected void onPostExecute(String result) {
		System.out.println(" ------ onPostExecute : collectDataFromBenefitBranchTable");
		
		collectPDialog.dismiss();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		if (mAlCategoryDescription.size() > 0) {
			if(adapter==null){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter = new CategoryListAdapter(
								mContext, mAlBenefits, mAlCategoryID,
								mAlCategoryNames, ser_imgUrl,
								getLayoutInflater(), imageloader, typefaceBold);
						mLVCategory.setAdapter(adapter);
						
					}
				});
				
			}else{
				adapter.notifyDataSetChanged();
			}
			ctcount=0;

		} else {
			ctcount=1;
			
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			
		}
		mLlPopup.setVisibility(View.INVISIBLE);
		}
	});
		mCategorycheck = 0;
		
if(ctcount==1 && ctcount2 == 1){
	StaticUtils.showToast("No data found", getApplicationContext());
}
	}
		
	
}

	
	/**
	 * Receives an integer result code and holds -1 until one arrives. With a null Handler,
	 * onReceiveResult runs on the thread that delivers the result.
	 */
	private class IMMResult extends ResultReceiver {
		public int result = -1;
		public IMMResult() {
			super(null);
		}
		@Override
		public void onReceiveResult(int r, Bundle data) {
			result = r;
		}

		// poll result value for up to 500 milliseconds
		public int getResult() {
			try {
				int sleep = 0;
				while (result == -1 && sleep < 500) {
					Thread.sleep(100);
					sleep += 100;
				}
			} catch (InterruptedException e) {
				Log.v("IMMResult", e.getMessage());
			}
			return result;
		}
	}
	
	/**
	 * Closes the progress dialog opened by the website button once the page finishes loading.
	 */
	private class WebsiteClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressdialog != null) {
				mProgressdialog.dismiss();
			}
		}
	}
	/* Javascript Interface for getting the latitude and longitude */
	private class JavaScriptInterface {
		/**
		 * Each getter returns the field's value at the moment page script calls it, so the page
		 * sees later changes to these fields.
		 */
		public double getLatitude() 
		{
			return srcLat;
		}
		public double getLongitude() 
		{
			return srcLon;
		}
		public double getEndLatitude() 
		{
			return destLat;
		}
		public double getEndLongitude()
		{
			return destLon;
		}
	}
	
	/**
	 * Reads the card issuer logo address from the first user row and loads it into both header
	 * ImageViews. Each view is hidden while loading, shown on success, and hidden with a toast
	 * naming the failure type otherwise.
	 */
	private void mGetIssuerLogoAndDescFromDB()
	{
		
		String mCardIssuerLogoUrl = "";
	
		try
		{
			// A separate Database_Handler, opened and closed here, so this method works even
			// before onCreate creates mDatabaseHandler.
			Database_Handler mDb = new Database_Handler(Tab1.this);
			Cursor mCur = mDb.mGetUserData();
	    	if(mCur.getCount()>0)
	    	{
	    		mCur.moveToFirst();
	    		mCardIssuerLogoUrl = mCur.getString(mCur.getColumnIndex("card_issuer_logo")); 
	    		String mCardIssuerWelcome = mCur.getString(mCur.getColumnIndex("card_issuer_welcome"));
	    		Log.e("", "mCardIssuerLogoUrl: " + mCardIssuerLogoUrl);
	    		Log.e("", "mCardIssuerWelcome: " + mCardIssuerWelcome);
	    		
	    			
	    	}
	    	mCur.close();
	    	mDb.close();
	    
			// Written out in full because the imported com.evbenia.utils.ImageLoader already takes
			// the short name.
			com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(Tab1.this));
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo, mOptions, new SimpleImageLoadingListener()
			{
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mIvCardIssuerLogo.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						mIvCardIssuerLogo.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						mIvCardIssuerLogo.setVisibility(View.GONE);
						// Failure types not listed in the switch leave message null.
						String message = null;
						switch (failReason.getType()) 
						{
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
						// Showing the toast is wrapped, so a failure there is only printed.
						try
						{
							Toast.makeText(Tab1.this, message, Toast.LENGTH_SHORT).show();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
			});
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo1, mOptions, new SimpleImageLoadingListener()
			{
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mIvCardIssuerLogo1.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						mIvCardIssuerLogo1.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						mIvCardIssuerLogo1.setVisibility(View.GONE);
						String message = null;
						switch (failReason.getType()) 
						{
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
						try
						{
							Toast.makeText(Tab1.this, message, Toast.LENGTH_SHORT).show();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
			});
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
}

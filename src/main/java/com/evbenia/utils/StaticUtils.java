/*
 * Keeps static state shared across the app for as long as the process lives, and any class can
 * change it. This covers login and card values, selected category and country lists, the current
 * location and several screen flags. It also holds message texts and web service addresses. Its
 * helpers load a font asset, show a toast and read a stream into a string.
 */
package com.evbenia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StaticUtils {
	
	public static final String NO_NETWORK_MESG = "No Network";
	public static String UserId;
	public static String cardIssuer ="";
	
	public static int checkState = 0;
	public static int checkBack = 0;
	public static String sPostalcode ="";   
	
	
	/**
	 * These two lists exist from class load, so callers can add without a null check. The two
	 * model lists below stay null until assigned.
	 */
	public static ArrayList<String> sSelectedCatNames = new ArrayList<String>();
	public static ArrayList<String> sSelectedContryNames = new ArrayList<String>();
	
	public static ArrayList<SavingPopUpCheckBoxState> mALCountryNames;
	public static ArrayList<SavingCheckBoxState> mAlCategoryNames;
	
	public static int checkFavBack = 0;
	
	/**
	 * Both coordinates read 0.0 until some code assigns them.
	 */
	public static double currentLatitude	= 0.0;
	public static double currentLongitude	= 0.0;
	
	public static boolean sOpenDetailsFromFavourites = false;
	public static boolean mcategorycheck=false;
	
	
	public static Typeface setTypeFace(Context mContxt)
	{
		// Each call creates a new Typeface. createFromAsset throws a RuntimeException if the named
		// font is missing from assets.
		Typeface mtypeface = Typeface.createFromAsset(mContxt.getAssets(), "HPArial Bold.ttf");
		return mtypeface;

	}
	public static final String mNoNetworkMessageDescription = "We can't currently load the requested page.Please check your internet connection.";
	public static final String mNoNetWorkMessage = "No Network Connection";
	
	
	
	
	/**
	 * The addresses ending in '?' take query parameters appended directly by the caller.
	 */
	public static final String PUSH_TOKEN = "https://backend.example/live/wheretoenjoyv3.0/webservice2/pushtoken.php?";
	public static final String CONTENT_URL = "https://backend.example/live/wheretoenjoyv3.0/webservice2/content.php";
	public static final String BASE_URL = "https://backend.example/live/wheretoenjoyv3.0/webservice2/";
	public static final String SYNC_URL = "https://backend.example/live/wheretoenjoyv3.0/webservice2/wteDeatil.php?";
	public static final String LOGIN_URL = "https://backend.example/live/wheretoenjoyv3.0/webservice2/login.php?";
	public static final String BENEFIT_IMAGE_URL = "https://backend.example/live/wheretoenjoyv3.0/getBenefitImage.php?";
	public static final String ISAVE_URL = "https://backend.example/live/wheretoenjoyv3.0/webservice2/isave.php?";
	public static final String UPDATE_FAV ="https://backend.example/live/wheretoenjoyv3.0/webservice2/fav.php?";
	
	
	
	public static String lastSynctime ="";
	
	
	
	public static String mLoginStatus;
	public static String mCountryStatus;
	
	public static boolean checkLengthOfEdittextOfPostCode = false;
	
	

	public static Toast showToast(String msg ,Context mToastContext){

		// The toast shows at once with the short duration, and the method always returns null.
		Toast.makeText(mToastContext, msg, Toast.LENGTH_SHORT).show();
		return null;
	}

	/**
	 * Reads the whole stream line by line with the default charset and appends '\n' after each
	 * line, e.g. "a\r\nb" gives "a\nb\n". On IOException it logs and returns what was read so far.
	 * The stream is closed in the finally block.
	 */
	public static String convertStreamToString(InputStream is) {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.w("Exception :", e.toString());
		} finally {
			try { is.close();
			} catch (IOException e) {
				Log.w("Exception :", e.toString());
			}
		}

		return sb.toString();
	}
	
	
	public static String sMId = "";
	public static String mCardId = "";
	

	public static boolean chkCondition = false;
	public static String chkConditionForCardIssuer = null;
	public static  String categoryUrl = "";
	public static String categoryName = "";
	
	
	public static String checkSynkStatusFirstTime  = "";
	
	public static String mCheckonResumeCategory = null;
	
	public static boolean mCheckAdd = false;
	
	public static String mLocationByCountry = null;
}

package com.evbenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.evbenia.utils.CategoryAdapter;
import com.evbenia.utils.CountryAdapter;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.StaticUtils;

import backend.Backend;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests: runs the main looper while the app's background work
 * goes on, and starts the activities that Robolectric only records.
 */
public class App {

	/** Starts the backend afresh and forgets what an earlier test left in the app's statics and files. */
	public static void start() throws Exception {
		Backend.start();
		// ImageDownloader writes into /sdcard, and tests check which files exist there.
		File[] saved = new File("/sdcard").listFiles();
		for (int i = 0; saved != null && i < saved.length; i++)
			saved[i].delete();
		// Statics outlive a test in the same JVM, so each is set back to its starting value here.
		StaticUtils.sSelectedCatNames.clear();
		StaticUtils.sSelectedContryNames.clear();
		StaticUtils.mALCountryNames = null;
		StaticUtils.mAlCategoryNames = null;
		StaticUtils.chkCondition = false;
		StaticUtils.mCountryStatus = null;
		StaticUtils.mCheckAdd = false;
		StaticUtils.sPostalcode = "";
		StaticUtils.lastSynctime = "";
		StaticUtils.checkSynkStatusFirstTime = "";
		StaticUtils.currentLatitude = 0;
		StaticUtils.currentLongitude = 0;
		StaticUtils.categoryName = "";
		StaticUtils.categoryUrl = "";
		StaticUtils.mLocationByCountry = null;
		StaticUtils.sOpenDetailsFromFavourites = false;
		CategoryAdapter.mCheckMaps = null;
		CountryAdapter.mCheckMappopup = null;
		HomeActivity.mAlFilterCategory = null;
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The 20 second limit applies to each wait, not to the whole test.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the main-thread tasks queued so far, including results that background threads
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives background threads time to progress before the next check.
			Thread.sleep(20);
		}
	}

	/** Logs in through LoginActivity's own screen and returns the activity it started. */
	public static Intent login(String email, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.xUserName)).setText(email);
		((EditText) login.findViewById(R.id.xPassword)).setText(password);
		((Button) login.findViewById(R.id.xBtnSignIn)).performClick();
		// peek leaves the intent queued; get then takes it, so a later wait sees only newer
		// starts.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs Anna in, then opens the main screen as Welcome's Continue does. */
	public static TabsScreen member() throws Exception {
		return member("anna@evbenia.example", "anna2026");
	}

	/** Logs the member in, then opens the main screen as Welcome's Continue does. */
	public static TabsScreen member(String email, String password) throws Exception {
		login(email, password);
		// Welcome is skipped; the main screen is built directly, as Welcome's Continue would start
		// it.
		return Robolectric.buildActivity(TabsScreen.class).setup().get();
	}

	/** Anna's home tab once its first sync has filled the database. */
	public static HomeActivity synced() throws Exception {
		return synced(member());
	}

	/** The home tab of those tabs once its first sync has filled the database. */
	public static HomeActivity synced(TabsScreen tabs) throws Exception {
		final HomeActivity home = App.<HomeActivity>tab(tabs, 0).get();
		// Waits for both the sync flag and the location list's adapter, which choose relies on.
		until(() -> home.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getBoolean("IsDataUpDatedOnDB", false)
				&& ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter() != null);
		return home;
	}

	/** The tab at that index of Anna's main screen, after the first sync. */
	public static <T extends Activity> T syncedTab(int index) throws Exception {
		// getParent returns the tabs because tab sets them as the parent.
		return App.<T>tab((TabsScreen) synced().getParent(), index).get();
	}

	/** Builds the activity of the current tab from the tab's intent, with the tabs as its parent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> tab(TabsScreen tabs, int index) {
		TabHost host = tabs.getTabHost();
		host.setCurrentTab(index);
		// Robolectric does not start a tab's activity itself, so it is built here from the tab's
		// intent.
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> controller;
		try {
			controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Set before setup, so getParent already returns the tabs while the activity is created.
		shadowOf(controller.get()).setParent(tabs);
		return controller.setup();
	}

	/** Syncs Anna's data, ticks the categories at those rows and Finds in the location at that row. */
	public static Tab1 find(int location, String search, int... categoryRows) throws Exception {
		final TabsScreen tabs = member();
		choose(synced(tabs), location, search, categoryRows);
		// Find switches to tab 1; its activity is then built, and the wait lasts until its loading
		// dialog closes.
		until(() -> tabs.getTabHost().getCurrentTab() == 1);
		final Tab1 tab1 = App.<Tab1>tab(tabs, 1).get();
		until(() -> !tab1.mProgressDialog.isShowing());
		return tab1;
	}

	/** On the synced home tab, ticks the categories at those rows and the location at that row, then presses Find. */
	public static void choose(HomeActivity home, int location, String search, int... categoryRows) {
		ListView locations = (ListView) home.findViewById(R.id.xLvHomeChangeContry);
		home.findViewById(R.id.xBtnDropdown).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView categories = (ListView) dialog.findViewById(R.id.xLvCategorySelect);
		// populateItems creates the row views, so getChildAt returns them.
		shadowOf(categories).populateItems();
		for (int row : categoryRows)
			categories.getChildAt(row).findViewById(R.id.xCbCategory1).performClick();
		dialog.findViewById(R.id.xBtnAdd).performClick();
		shadowOf(locations).populateItems();
		CheckBox place = (CheckBox) locations.getChildAt(location).findViewById(R.id.xCbCategory);
		// A click toggles the box, so it is clicked only when not yet ticked.
		if (!place.isChecked())
			place.performClick();
		((TextView) home.findViewById(R.id.xEtSubrubPin)).setText(search);
		home.findViewById(R.id.xBtnSearchHomeChange).performClick();
	}

	static String names(Tab1 tab1) {
		ListView list = (ListView) tab1.findViewById(R.id.xLvCategory);
		StringBuilder names = new StringBuilder();
		// For example, two rows give "Cinema Club;Film Friday;".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.append(tab1.mAlCategoryNames.get(i)).append(';');
		return names.toString();
	}

	/** Rows that the query finds in the app's database. */
	public static int count(Context context, String sql) {
		Database_Handler db = new Database_Handler(context);
		// Each call opens and closes its own handler, so nothing stays open between checks.
		Cursor cursor = db.database.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/** The first column of the query's first row, or null. */
	public static String text(Context context, String sql) {
		Database_Handler db = new Database_Handler(context);
		Cursor cursor = db.database.rawQuery(sql, null);
		String text = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return text;
	}

	/** The text that the activity's view with that id shows. */
	public static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Checks Tab1's benefit screens once App.find has synced Anna's data and run a search. The tests
 * cover the category popup, map markers and their info windows, and the details opened from a list
 * row. They also cover Call, Website and directions, the toasts for a missing number, web address
 * or network, adding and removing a favourite, and iSave amounts. Backend.find confirms what
 * reached the backend, and App.count confirms the local database.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.evbenia.utils.StaticUtils;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BenefitDetailsTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	/** Opens the details of the list's row, as a tap on it does. */
	static void open(Tab1 tab1, int row) {
		ListView list = (ListView) tab1.findViewById(R.id.xLvCategory);
		// populateItems builds the row views so getChildAt has a view to click.
		shadowOf(list).populateItems();
		// Passes the row as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** The map's markers, by title and then by position in the branch lists. */
	static Marker marker(Tab1 tab1, String title, int nth) {
		// mHashMap is read by reflection.
		HashMap<Marker, Integer> markers = ReflectionHelpers.getField(tab1, "mHashMap");
		for (Marker marker : markers.keySet()) {
			// nth drops only on a title match, so nth 1 returns the second marker with that title
			// in the map's iteration order.
			if (marker.getTitle().equals(title) && nth-- == 0)
				return marker;
		}
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void categoryPopupListsThatCategory() throws Exception {
		// Location row 0, no search text, category rows 1 and 2 ticked.
		final Tab1 tab1 = App.find(0, "", 1, 2);
		tab1.findViewById(R.id.xBtnGetcategorylist).performClick();
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xlineartwopopup).getVisibility());
		ListView popup = (ListView) tab1.findViewById(R.id.xLVCategorypopup);
		shadowOf(popup).populateItems();
		// the two background passes run one at a time, and the screen lays the list out anew after each
		List<Runnable> passes = new ArrayList<Runnable>();
		// Background passes are held in a list instead of run, so the loop below can run them one
		// by one.
		ShadowPausedAsyncTask.overrideExecutor(passes::add);
		popup.performItemClick(popup.getChildAt(2), 2, 2);
		ListView list = (ListView) tab1.findViewById(R.id.xLvCategory);
		for (int pass = 0; pass < 2; pass++) {
			passes.remove(0).run();
			// Height 800 on the first pass and 801 on the second, so each pass lays the list out
			// with new bounds.
			list.layout(0, 0, 480, 800 + pass);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Cinema Club;Film Friday;", App.names(tab1));
	}

	@Test
	public void mapMarkersOpenTheirBranch() throws Exception {
		final Tab1 tab1 = App.find(0, "", 1);
		tab1.findViewById(R.id.xBtnGetlocation).performClick();
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xRelmapview).getVisibility());
		final HashMap<Marker, Integer> markers = ReflectionHelpers.getField(tab1, "mHashMap");
		// Markers are added asynchronously; Harbour Grill has two branches, so the map waits for
		// two.
		App.until(() -> markers.size() == 2);
		// A latitude above -33.83 picks the northern, Manly branch. The branch whose directions
		// end at -33.8611 is below that mark and is not taken.
		Marker manly = marker(tab1, "Harbour Grill", 0).getPosition().latitude > -33.83 ? marker(tab1, "Harbour Grill", 0)
				: marker(tab1, "Harbour Grill", 1);
		assertEquals("Harbour Grill", ((TextView) tab1.getInfoWindow(manly).findViewById(R.id.balloon_item_title)).getText());
		tab1.onInfoWindowClick(manly);
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xRelBenifitDetails).getVisibility());
		assertEquals("20 The Corso Manly NSW Australia 2095", App.shown(tab1, R.id.xTvAddress));
		tab1.findViewById(R.id.xBtnGetlocation).performClick();
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xRelmapview).getVisibility());
	}

	@Test
	public void mapDetailsOfADefaultBenefitShowNoAddress() throws Exception {
		Tab1 tab1 = App.find(0, "", 2);
		tab1.findViewById(R.id.xBtnGetlocation).performClick();
		final HashMap<Marker, Integer> markers = ReflectionHelpers.getField(tab1, "mHashMap");
		App.until(() -> markers.size() == 2);
		// Film Friday's details are opened first, so the address checked belongs to Cinema Club,
		// shown after another benefit.
		tab1.onInfoWindowClick(marker(tab1, "Film Friday", 0));
		tab1.onInfoWindowClick(marker(tab1, "Cinema Club", 0));
		// The address fields are blank, so only the separators and the country remain.
		assertEquals("   Australia ", App.shown(tab1, R.id.xTvAddress));
	}

	@Test
	public void listRowOpensDetailsAndBackReturns() throws Exception {
		Tab1 tab1 = App.find(0, "", 1);
		open(tab1, 1);
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xRelBenifitDetails).getVisibility());
		assertEquals("Harbour Grill", App.shown(tab1, R.id.xTvCinema_Tickets));
		assertEquals("20 The Corso Manly NSW Australia - 2095", App.shown(tab1, R.id.xTvAddress));
		assertEquals("0292001001", App.shown(tab1, R.id.xTvCallNumber));
		assertEquals("15% off the bill", App.shown(tab1, R.id.xTvBenefit_Desc));
		tab1.findViewById(R.id.xBtnGetlocation).performClick();
		assertEquals(View.VISIBLE, tab1.findViewById(R.id.xRelListView).getVisibility());
	}

	@Test
	public void callWebsiteAndDirections() throws Exception {
		// Set before the search, so directions start from this point.
		StaticUtils.currentLatitude = -33.87;
		StaticUtils.currentLongitude = 151.21;
		Tab1 tab1 = App.find(0, "", 1);
		open(tab1, 0);
		assertCallWebsiteAndDirections(tab1, R.id.xBtnGetcategorylist);
	}

	/** Harbour Grill's open details, from (-33.87, 151.21): Call, Website, then the directions button with that id. */
	static void assertCallWebsiteAndDirections(Activity details, int directions) {
		details.findViewById(R.id.xIvCall).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled belongs to row 0's branch, not the 0292001001 shown for row 1.
		assertEquals("tel:0292001000", call.getDataString());

		details.findViewById(R.id.xIvWebsite).performClick();
		WebView web = (WebView) details.findViewById(R.id.xWvDirection);
		assertEquals("http://www.harbourgrill.example", shadowOf(web).getLastLoadedUrl());
		// The page gets no JavaScript interface named "android".
		assertNull(shadowOf(web).getJavascriptInterface("android"));
		// Back closes the web page before the directions button is pressed.
		details.findViewById(R.id.xBtnBackDirection).performClick();

		details.findViewById(directions).performClick();
		assertEquals("file:///android_asset/api.html", shadowOf(web).getLastLoadedUrl());
		// Finishing the asset page is what makes the screen call test(from latitude, longitude, to
		// latitude, longitude).
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/api.html");
		assertEquals("javascript:test(-33.87,151.21,-33.8611,151.2108)", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noNumberWebAddressOrNetworkSaysSo() throws Exception {
		// Location row 1 holds a benefit with no number and no web address.
		Tab1 tab1 = App.find(1, "", 1);
		open(tab1, 0);
		tab1.findViewById(R.id.xIvCall).performClick();
		assertEquals("Number Not Found", ShadowToast.getTextOfLatestToast());
		tab1.findViewById(R.id.xIvWebsite).performClick();
		assertEquals("URL Not Found", ShadowToast.getTextOfLatestToast());
		ConnectivityManager connectivity = (ConnectivityManager) tab1.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the network gone, Website says "No Network" instead of "URL Not Found", so the
		// network check comes before the address check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tab1.findViewById(R.id.xIvWebsite).performClick();
		assertEquals("No Network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsAddedAndRemoved() throws Exception {
		final Tab1 tab1 = App.find(0, "", 1);
		open(tab1, 1);
		tab1.findViewById(R.id.xIvControlLeft).performClick();
		assertEquals("Business successfully added to fav", ShadowToast.getTextOfLatestToast());
		// Row 1 is branch 12, and the favourite reaches the backend asynchronously, so the test
		// waits for it.
		App.until(() -> Backend.find("Favourite", "branch_id", "12") != null);
		// A second press on the same button removes the favourite.
		tab1.findViewById(R.id.xIvControlLeft).performClick();
		assertEquals("Business deleted", ShadowToast.getTextOfLatestToast());
		App.until(() -> Backend.find("Favourite", "branch_id", "12") == null);
	}

	@Test
	public void iSaveKeepsTheAmount() throws Exception {
		final Tab1 tab1 = App.find(0, "", 1);
		open(tab1, 1);
		tab1.findViewById(R.id.xIvControlRight).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// input is the EditText inside the iSave dialog.
		tab1.input.setText("12.50");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(() -> " ''EvbeNia''Amount saved successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.find("Isave", "amount", "12.50") != null);
		// The local amount table holds three rows after the save.
		assertEquals(3, App.count(tab1, "select * from amount"));
	}

	@Test
	public void iSaveRefusesNoAmount() throws Exception {
		Tab1 tab1 = App.find(0, "", 1);
		open(tab1, 1);
		tab1.findViewById(R.id.xIvControlRight).performClick();
		// An empty amount is refused before any validity check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" ''EvbeNia'' Please enter  amount", ShadowToast.getTextOfLatestToast());
		tab1.findViewById(R.id.xIvControlRight).performClick();
		// Zero is refused as not a valid amount.
		tab1.input.setText("0");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" ''EvbeNia'' EnterValidAmount", ShadowToast.getTextOfLatestToast());
		// Reset so that the last assertion can only pass on a new toast, not the one left from
		// "0".
		ShadowToast.reset();
		tab1.findViewById(R.id.xIvControlRight).performClick();
		// A lone point is refused the same way as zero.
		tab1.input.setText(".");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" ''EvbeNia'' EnterValidAmount", ShadowToast.getTextOfLatestToast());
	}
}

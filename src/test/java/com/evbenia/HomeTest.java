/*
 * Robolectric tests of the home tab: the first sync after login, choosing categories and a
 * location before searching, the no-network and timeout paths of the first sync, searching with no
 * category, and a member whose card is suspended. App.member, App.synced, App.tab and App.choose
 * set up the logged-in tabs screen and the home activity. App.until polls for work that finishes
 * on background threads, and Backend.stop and Backend.start make the fake server fail and then
 * recover.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import backend.Backend;

import com.evbenia.utils.AlertDeactivate;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void firstSyncFillsTheHomeScreen() throws Exception {
		HomeActivity home = App.synced();
		// The row counts in the local tables after the sync must match what the fake backend
		// serves for this member.
		assertEquals(9, App.count(home, "select * from BenefitBranch"));
		assertEquals(2, App.count(home, "select * from amount"));
		assertEquals(1, App.count(home, "select * from favourites"));
		assertEquals(2, App.count(home, "select * from Message"));
		assertEquals("All Categories", ((TextView) home.findViewById(R.id.xTvHomeCategory)).getText().toString());
		final ImageView image = (ImageView) home.findViewById(R.id.xImgChooseCategory);
		// The category image loads in the background, so the test waits for a bitmap instead of
		// reading the view at once.
		App.until(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(4, ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter().getCount());
		// The sync writes the member card image and one pin image per category to external storage
		// under these file names.
		assertTrue(new File("/sdcard/MemberCardFirst.png").exists());
		for (String pin : new String[] { "All Categories", "Dining", "Movies", "Travel" })
			assertTrue(new File("/sdcard/" + pin + ".png").exists());
	}

	@Test
	public void chosenCategoriesAndLocationFindGoesToBenefits() throws Exception {
		TabsScreen tabs = App.member();
		final HomeActivity home = App.<HomeActivity>tab(tabs, 0).get();
		// The country list's adapter is set only after the data arrives, so taps made before this
		// point would act on an empty screen.
		App.until(() -> ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter() != null);
		home.findViewById(R.id.xBtnDropdown).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must close the category dialog; the dialog is then opened again, and the latest
		// one is fetched as a new instance.
		dialog.findViewById(R.id.xBtnCancel).performClick();
		assertFalse(dialog.isShowing());
		home.findViewById(R.id.xBtnDropdown).performClick();
		dialog = ShadowDialog.getLatestDialog();
		ListView categories = (ListView) dialog.findViewById(R.id.xLvCategorySelect);
		shadowOf(categories).populateItems();
		// Row 1 is the second category, so after Add the static filter list must hold only that
		// one name.
		categories.getChildAt(1).findViewById(R.id.xCbCategory1).performClick();
		dialog.findViewById(R.id.xBtnAdd).performClick();
		assertEquals(Arrays.asList("Dining"), HomeActivity.mAlFilterCategory);
		home.findViewById(R.id.xBtnSearchHomeChange).performClick();
		// Find switches the tab host to the Benefits tab at index 1, which can happen after
		// background work finishes.
		App.until(() -> tabs.getTabHost().getCurrentTab() == 1);
	}

	@Test
	public void offlineFirstSyncShowsTheNoNetworkDialog() throws Exception {
		TabsScreen tabs = App.member();
		ConnectivityManager connectivity = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline during the first sync.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		App.tab(tabs, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("No Network", ((TextView) dialog.findViewById(R.id.xTvInterAcct)).getText().toString());
	}

	@Test
	public void failedFirstSyncOffersToSyncAgain() throws Exception {
		TabsScreen tabs = App.member();
		// With the fake server stopped, the first sync times out and raises an alert; the server
		// is restarted before the positive button is pressed, so the retry succeeds and the
		// updated-on-DB flag turns true.
		Backend.stop();
		final HomeActivity home = App.<HomeActivity>tab(tabs, 0).get();
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection time out error", shadowOf(dialog).getTitle().toString());
		Backend.start();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(() -> home.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getBoolean("IsDataUpDatedOnDB", false));
	}

	@Test
	public void findWithoutCategoriesAsksForOne() throws Exception {
		App.synced().findViewById(R.id.xBtnSearchHomeChange).performClick();
		// A fresh sync leaves no category chosen, so Find is refused with this toast.
		App.until(() -> " ''EvbeNia'' Choose Category!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void suspendedCardSyncsThenFindOpensTheNotice() throws Exception {
		// This member's card is suspended, yet the sync still fills the home screen the same way
		// it does for an active member.
		final HomeActivity home = App.synced(App.member("ben@closed.example", "ben2026"));
		assertEquals("All Categories", ((TextView) home.findViewById(R.id.xTvHomeCategory)).getText().toString());
		assertEquals(4, ((ListView) home.findViewById(R.id.xLvHomeChangeContry)).getAdapter().getCount());
		// After this choice and search, the app starts the suspension notice instead of the
		// benefits list.
		App.choose(home, 0, "", 1);
		App.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AlertDeactivate.class.getName(), next.getComponent().getClassName());
		AlertDeactivate notice = Robolectric.buildActivity(AlertDeactivate.class, next).setup().get();
		assertEquals("Your Card is Suspended.Please Contact Your Card Issuer",
				((TextView) notice.findViewById(R.id.xTvAlertmsg)).getText().toString());
		notice.findViewById(R.id.xBtnAlertOk).performClick();
		// The notice's OK button sends the user to the launcher by starting an intent in the home
		// category.
		assertTrue(shadowOf(notice).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}

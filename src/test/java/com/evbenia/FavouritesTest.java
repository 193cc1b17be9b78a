/*
 * Robolectric tests of the favourites tab, all reached through details(), which opens the synced
 * tab, makes the list build its rows and taps the first one. From there the tests check the detail
 * fields and the way back to the list, and the call, website and directions buttons through a
 * helper shared with BenefitDetailsTest. They also check that a removed favourite leaves both the
 * fake backend and the list, and they check the saving dialog's validation and upload.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.evbenia.utils.StaticUtils;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	/** The favourites tab with the details of its first favourite open. */
	static Tab4 details() throws Exception {
		Tab4 tab4 = App.<Tab4>syncedTab(4);
		ListView list = (ListView) tab4.findViewById(R.id.xLvFav);
		// populateItems makes the shadow ListView create its child views; without a layout pass
		// getChildAt(0) would otherwise return null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		return tab4;
	}

	@Test
	public void favouriteDetailsAndBack() throws Exception {
		Tab4 tab4 = details();
		assertEquals(1, ((ListView) tab4.findViewById(R.id.xLvFav)).getAdapter().getCount());
		assertEquals(View.VISIBLE, tab4.findViewById(R.id.xRelBenifitDetails).getVisibility());
		assertEquals("Harbour Grill", App.shown(tab4, R.id.xTvCinema_Tickets));
		assertEquals("1 Circular Quay Sydney NSW Australia - 2000", App.shown(tab4, R.id.xTvAddress));
		tab4.findViewById(R.id.xBtnGetBakc).performClick();
		assertEquals(View.VISIBLE, tab4.findViewById(R.id.xLlFavFirst).getVisibility());
	}

	@Test
	public void callWebsiteAndDirections() throws Exception {
		// The directions check needs a known current position in the shared static fields before
		// the details open.
		StaticUtils.currentLatitude = -33.87;
		StaticUtils.currentLongitude = 151.21;
		BenefitDetailsTest.assertCallWebsiteAndDirections(details(), R.id.xBtnDirection);
	}

	@Test
	public void removedFavouriteLeavesTheList() throws Exception {
		final Tab4 tab4 = details();
		tab4.findViewById(R.id.xIvControlLeft).performClick();
		assertEquals("Favourite deleted", ShadowToast.getTextOfLatestToast());
		// The deletion reaches the backend on another thread, so the test polls until the record
		// for branch 11 is gone before it goes back to the list.
		App.until(() -> Backend.find("Favourite", "branch_id", "11") == null);
		tab4.findViewById(R.id.xBtnGetBakc).performClick();
		assertEquals(0, ((ListView) tab4.findViewById(R.id.xLvFav)).getAdapter().getCount());
		// When the list reloads empty, the screen also announces it with this toast.
		assertEquals("No Favorites Found..!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iSaveFromAFavourite() throws Exception {
		Tab4 tab4 = details();
		tab4.findViewById(R.id.xIvControlRight).performClick();
		// The input is left empty here; idling the main looper runs the pending messages, so the
		// validation toast exists before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter  amount", ShadowToast.getTextOfLatestToast());
		tab4.findViewById(R.id.xIvControlRight).performClick();
		// input is the tab's own field that the dialog's positive button reads; a zero amount
		// passes the empty check but is refused as not valid.
		tab4.input.setText("0.00");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
		tab4.findViewById(R.id.xIvControlRight).performClick();
		tab4.input.setText("40");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The upload runs off the main thread, so the success toast is awaited; after that both
		// the backend record and the local amount table must hold 40.
		App.until(() -> " ''EvbeNia''Amount saved successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Backend.find("Isave", "amount", "40"));
		// App.count gives the number of rows the query returns on the app's database, here one
		// saved amount for branch 11.
		assertEquals(1, App.count(tab4, "select * from amount where amount = '40' and branch_id = '11'"));
	}
}

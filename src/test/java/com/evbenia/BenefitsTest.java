/*
 * Robolectric tests of the Benefits list tab. Each case drives a search through App.find and reads
 * the returned Tab1 back as a semicolon-joined string of names with App.names. The cases cover a
 * category and location search, narrowing by search text, an international location, an empty
 * result reported by toast, a near-me search that takes its position from the location service,
 * row recycling in the list adapter, and near-me with no position known.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evbenia.utils.StaticUtils;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BenefitsTest {
	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void listsTheChosenCategoriesInTheChosenLocation() throws Exception {
		assertEquals("Harbour Grill;Harbour Grill;", App.names(App.find(0, "", 1)));
	}

	@Test
	public void searchTextNarrowsBySuburb() throws Exception {
		assertEquals("Harbour Grill;", App.names(App.find(0, "Manly", 1)));
	}

	@Test
	public void internationalIsOutsideAustraliaAndNewZealand() throws Exception {
		assertEquals("Sky Travel;", App.names(App.find(2, "", 1, 2, 3)));
	}

	@Test
	public void nothingFoundSaysSo() throws Exception {
		App.find(1, "", 2);
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearMeListsBranchesWithin40Km() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// the best provider is off; the fix comes from one that is on
		shadowOf(manager).setProviderEnabled(manager.getBestProvider(new Criteria(), false), false);
		// Passing true to getBestProvider picks only among enabled providers, so the simulated fix
		// carries a provider that is still on after the line above switched off the best one.
		Location sydney = new Location(manager.getBestProvider(new Criteria(), true));
		sydney.setLatitude(-33.8688);
		sydney.setLongitude(151.2093);
		shadowOf(manager).simulateLocation(sydney);
		assertEquals("Film Friday;Harbour Grill;Harbour Grill;Sky Travel;", App.names(App.find(3, "", 0)));
	}

	@Test
	public void aRecycledRowWithoutAnImageShowsOnlyThePlaceholder() throws Exception {
		// Blanking this record's image field in the fake backend leaves the second row with no
		// image, which is the case the recycling steps below exercise.
		Backend.find("BenefitData", "id", "5").put("RighthandImage1", "");
		Tab1 tab1 = App.find(0, "", 2);
		ListView list = (ListView) tab1.findViewById(R.id.xLvCategory);
		assertEquals("Cinema Club;Film Friday;", App.names(tab1));
		// A null convertView makes the adapter inflate a fresh row; that same row is then passed
		// back as convertView for position 1, as ListView does when it recycles rows.
		View row = list.getAdapter().getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.xImgCategory);
		// stands for Cinema Club's image once it has loaded
		image.setImageResource(R.drawable.addtofav);
		list.getAdapter().getView(1, row, list);
		// Both checks are needed: if the adapter only set the placeholder background and left the
		// drawable, the first row's image would still show on the recycled row.
		assertNull(image.getDrawable());
		assertEquals(R.drawable.noimage_second, shadowOf(image.getBackground()).getCreatedFromResId());
	}

	@Test
	public void nearMeWithoutALocationSaysSo() throws Exception {
		// Zero for both coordinates, with no fix simulated, is the state in which the near-me
		// search must refuse with a toast.
		StaticUtils.currentLatitude = 0;
		StaticUtils.currentLongitude = 0;
		App.find(3, "", 0);
		// showedToast searches every toast shown during the test rather than only the latest, so a
		// later toast cannot hide this one.
		assertTrue(ShadowToast.showedToast("Unable to get your location details at this point of time"));
	}
}

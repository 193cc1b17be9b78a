/*
 * Robolectric tests of the member card screens: the card tab, the full-size card activity, and the
 * card and info screens opened before any member is stored. assertCard is shared by the tab test
 * and the full-screen test, which pass their own view ids for the award badge and the card image.
 * It compares the shown member fields with fixed values and with the date from validTill, checks
 * the award drawable, and checks the bitmap path of the image the sync wrote.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	/** The login day (SQLite's CURRENT_DATE, in UTC) plus seven days. */
	static String validTill() {
		// The calendar and the formatter both use UTC, so the expected day matches the database's
		// UTC date even when the test JVM runs in another zone, for example just after local
		// midnight.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.add(Calendar.DATE, 7);
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(day.getTime());
	}

	/** Anna's name, member id, valid-till, the award for 105.50 saved and the synced card image. */
	static void assertCard(Activity card, int award, int image) {
		assertEquals("ANNA", App.shown(card, R.id.CardIssuerNameValue));
		assertEquals("SMITH", App.shown(card, R.id.CardIssuerNameLast));
		assertEquals("EVB-0101", App.shown(card, R.id.CardIssuerIdValue));
		assertEquals(validTill(), App.shown(card, R.id.CardIssuerDateValue));
		// The award is checked through the background drawable's resource id, because the view
		// shows it as a background rather than as an image.
		assertEquals(R.drawable.award_2, shadowOf(card.findViewById(award).getBackground()).getCreatedFromResId());
		BitmapDrawable background = (BitmapDrawable) card.findViewById(image).getBackground();
		// getCreatedFromPath gives the file the bitmap was decoded from, which ties the shown
		// image to the file written by the sync.
		assertEquals("/sdcard/MemberCardFirst.png", shadowOf(background.getBitmap()).getCreatedFromPath());
	}

	@Test
	public void memberCardShowsTheMember() throws Exception {
		Tab2 card = App.<Tab2>syncedTab(2);
		assertCard(card, R.id.testRotateL, R.id.testRotateLL);

		// Toggling away and back with these two taps must leave the member fields filled in.
		card.findViewById(R.id.xIvTrans).performClick();
		card.findViewById(R.id.xBtnBack).performClick();
		assertEquals("ANNA", App.shown(card, R.id.CardIssuerNameValue));

		// Tapping the card image starts the full-size card activity; getNextStartedActivity
		// consumes the recorded intent.
		card.findViewById(R.id.testRotateLL).performClick();
		Intent full = shadowOf(card).getNextStartedActivity();
		assertEquals(Full_ImageMember_Card.class.getName(), full.getComponent().getClassName());
	}

	@Test
	public void cardAndInfoScreensOpenBeforeAnyMemberIsStored() throws Exception {
		// The screen is built without App.synced, so no member data exists, and the card's date
		// field must come out empty.
		TabsScreen tabs = Robolectric.buildActivity(TabsScreen.class).setup().get();
		Tab2 card = App.<Tab2>tab(tabs, 2).get();
		assertEquals("", App.shown(card, R.id.CardIssuerDateValue));
		// Only setup() is called here: the check is that creating the full-card activity with no
		// stored member throws nothing.
		Robolectric.buildActivity(Full_ImageMember_Card.class).setup();
		App.<Tab3>tab(tabs, 3);
		// The latest dialog, created when the info tab opened, must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fullCardShowsTheSameAndClosesOnATap() throws Exception {
		// The sync runs first because this activity is built directly rather than through the tab,
		// and it needs the stored member and card image.
		App.synced();
		Full_ImageMember_Card full = Robolectric.buildActivity(Full_ImageMember_Card.class).setup().get();
		assertCard(full, R.id.xIvFull, R.id.xLlBigImg);
		full.findViewById(R.id.xLlMemberFullImage).performClick();
		// isFinishing is true once finish() has been called, which is how a tap on the full card
		// closes it.
		assertTrue(full.isFinishing());
	}
}

/*
 * Robolectric tests of the info tab: its web page, the message list with deletion, and how mailto
 * and tel links in the page are handed to other apps. messages() makes the list build its rows and
 * joins each row's message text with semicolons, so both the list order and any deletion show in a
 * single string.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	static String messages(ListView list) {
		shadowOf(list).populateItems();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.append(((TextView) list.getChildAt(i).findViewById(R.id.xTvMsg_Content)).getText()).append(';');
		return texts.toString();
	}

	@Test
	public void infoPageMessagesAndDelete() throws Exception {
		Tab3 info = App.<Tab3>syncedTab(3);
		WebView page = (WebView) info.findViewById(R.id.xWebView1);
		assertEquals("http://backend.example/live/wheretoenjoyv3.0/files/info.html", shadowOf(page).getLastLoadedUrl());
		// Robolectric loads no pages, so the test calls the page-finished callback itself, after
		// which the app must dismiss its loading dialog.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		info.findViewById(R.id.xIvMsg).performClick();
		ListView list = (ListView) info.findViewById(R.id.xList_Msg);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("New: two for one at Film Friday.;Welcome to your member benefits.;", messages(list));
		// Deleting row 0 must refresh the adapter at once; messages() reads the list again, so a
		// stale adapter would still show both messages.
		list.getChildAt(0).findViewById(R.id.xIvDelete).performClick();
		assertEquals("Welcome to your member benefits.;", messages(list));

		// The list icon leads back from the messages to the info page.
		info.findViewById(R.id.xIvList).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.xSvInfo).getVisibility());
	}

	@Test
	public void mailAndPhoneLinksGoToTheirApps() throws Exception {
		Tab3 info = App.<Tab3>syncedTab(3);
		WebView page = (WebView) info.findViewById(R.id.xWebView1);
		// The client is called directly, as a link tap in the page would call it; the mail link
		// becomes a send intent whose EMAIL extra is an array holding the bare address, without
		// the mailto scheme or the query.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:members@evbenia.example?subject=Benefits");
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("members@evbenia.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// A tel link is passed on unchanged as the data of a dial intent, which opens the dialer
		// without placing the call.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:1300000111");
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:1300000111", dial.getDataString());
	}
}

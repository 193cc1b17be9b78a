/*
 * Robolectric tests of signing in and of the screens that follow. signIn fills the login form and
 * taps the button, returning the activity so a test can see what it started, while App.login
 * performs a whole login and returns the next intent. The cases cover a full login through the
 * welcome page to the six-tab main screen, empty fields, no network, a wrong password, a server
 * that answers only on a retry, and a second member replacing the first one's local data.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The application context shares preferences, databases and system services with the
	 * activities under test, so it can read what they wrote.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	LoginActivity signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.xUserName)).setText(email);
		((EditText) login.findViewById(R.id.xPassword)).setText(password);
		login.findViewById(R.id.xBtnSignIn).performClick();
		return login;
	}

	@Test
	public void memberLogsInThroughWelcomeToTheMainScreen() throws Exception {
		// A push token stored before login must reach this member's backend record, which is
		// checked further down.
		app.getSharedPreferences("Push", Context.MODE_PRIVATE).edit().putString("push", "token-1").commit();
		Intent next = App.login("anna@evbenia.example", "anna2026");
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = app.getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		assertEquals("EvbeNia Card", prefs.getString("mCardIssuer", ""));
		assertEquals("EVB-0101", prefs.getString("memberid", ""));
		assertEquals("101", prefs.getString("userId", ""));
		assertEquals("anna@evbenia.example", App.text(app, "select email from user"));
		// The login schedules an alarm; only that one exists is checked, not its time or its
		// intent.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// The token upload is asynchronous, so the test polls the backend's members record until
		// the token appears.
		App.until(() -> "token-1".equals(Backend.find("members", "userId", "101").optString("pushtoken")));

		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		WebView page = (WebView) welcome.findViewById(R.id.xWvWelcome);
		assertEquals("http://backend.example/live/wheretoenjoyv3.0/files/welcome.html", shadowOf(page).getLastLoadedUrl());
		// No page really loads, so the page-finished callback is invoked by hand, and the loading
		// dialog must close in response.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		welcome.findViewById(R.id.xBtnContinue).performClick();
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TabsScreen.class.getName(), main.getComponent().getClassName());

		TabsScreen tabs = Robolectric.buildActivity(TabsScreen.class, main).setup().get();
		String[] labels = { "Home", "Benefits", "Card", "Info", "Favourites", "iSave" };
		Class<?>[] screens = { HomeActivity.class, Tab1.class, Tab2.class, Tab3.class, Tab4.class, Tab5.class };
		// Each tab's content is an intent for its activity; masking with CLEAR_TOP tests only that
		// bit and ignores any other flags set.
		for (int i = 0; i < labels.length; i++) {
			Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(labels[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tab.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Home is the tab selected when the screen first opens.
		Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreRefused() {
		// A password of a single space counts as empty, so the input is trimmed before it is
		// checked.
		signIn("anna@evbenia.example", " ");
		assertEquals("Please Enter UserName and Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheNoNetworkDialog() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		signIn("anna@evbenia.example", "anna2026");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("No Network", ((TextView) dialog.findViewById(R.id.xTvInterAcct)).getText().toString());
		// The dialog's OK button must dismiss it.
		dialog.findViewById(R.id.xBtnOkAlertDialogNetwork).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wrongPasswordIsRejected() throws Exception {
		final LoginActivity login = signIn("anna@evbenia.example", "wrong");
		App.until(() -> "Please provide valid user name and password".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity returns null when nothing was started, which shows the login
		// stopped at the toast.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noAnswerOffersToSendAgain() throws Exception {
		// With the server stopped the request times out and a Time Out alert offers a retry; the
		// server is restarted before the retry, and idling the looper runs the work the click
		// posted.
		Backend.stop();
		final LoginActivity login = signIn("anna@evbenia.example", "anna2026");
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Time Out", shadowOf(dialog).getTitle().toString());
		Backend.start();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		App.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(Welcome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherMemberClearsTheFirstOnesData() throws Exception {
		// The first member is synced in full so that there is local data to clear.
		App.synced();
		App.login("ben@closed.example", "ben2026");
		assertEquals("ben@closed.example", App.text(app, "select email from user"));
		// The earlier member's benefit data must be gone and the sync flag reset, so the new
		// member syncs afresh; the default of true makes a missing key fail this check.
		assertEquals(0, App.count(app, "select * from BenefitData"));
		assertFalse(app.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getBoolean("IsDataUpDatedOnDB", true));
	}
}

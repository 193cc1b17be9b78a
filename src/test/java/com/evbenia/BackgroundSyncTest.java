/*
 * Checks background syncing. One test covers EvbeNiaService started by the alarm after a restart.
 * Another checks that a change that fails to parse keeps the stored sync time. Two more cover
 * ServiceA's single timer and its pass over benefits and pin images. Each test starts from
 * App.start, and stopTimer cancels ServiceA's static timer so its tasks cannot run into the next
 * test.
 */
package com.evbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import backend.Backend;

import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.EvbeNiaService;
import com.evbenia.utils.StaticUtils;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@After
	public void stopTimer() {
		// KPI_TIMER is a static field of ServiceA, read by reflection because it is private to the
		// service.
		Timer timer = ReflectionHelpers.getStaticField(ServiceA.class, "KPI_TIMER");
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Counts live threads named as the service's worker thread; comparing the count before and
	 * after shows whether the thread ended.
	 */
	static int workers() {
		int workers = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("IntentService[gps]"))
				workers++;
		return workers;
	}

	@Test
	public void alarmSyncBringsChangesAfterARestart() throws Exception {
		App.synced();
		Backend.changed(Backend.find("BenefitData", "id", "1").put("BenefitName", "Harbour Grill and Bar"));
		Backend.changed(Backend.find("BenefitBranch", "id", "12").put("suburb", "Manly Beach"));
		JSONObject branch = new JSONObject(Backend.find("BenefitBranch", "id", "11").toString()).put("id", "13");
		Backend.data.getJSONArray("BenefitBranch").put(branch);
		Backend.changed(branch.put("suburb", "Darling Harbour"));
		JSONObject message = new JSONObject().put("msg_id", 4).put("cardissuer", "EvbeNia Card").put("message", "Bondi is back.");
		Backend.data.getJSONArray("Message").put(message);
		Backend.changed(message);
		Backend.deleted("BenefitData", "5");
		Backend.deleted("BenefitBranch", "42");
		Backend.deleted("Location", "2");
		Backend.deleted("Category", "4");
		// The time of the first sync, compared at the end to show the stored time never moves
		// backwards.
		final String synced = app.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getString("lastsynctime", "");

		// a restart forgets the statics; the main screen reads them back
		StaticUtils.lastSynctime = "";
		StaticUtils.checkSynkStatusFirstTime = "";
		// Building TabsScreen reads the sync state back from the preferences into the statics.
		Robolectric.buildActivity(TabsScreen.class).setup();
		// Cleared so that the next started service can only be the one the alarm starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sends the alarm's PendingIntent as the alarm manager would, and idling delivers it on
		// the main looper.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EvbeNiaService.class.getName(), service.getComponent().getClassName());
		// Taken before the service is created, so the check after destroy compares against the
		// threads that existed before.
		final int workers = workers();
		IntentServiceController<EvbeNiaService> controller = Robolectric.buildIntentService(EvbeNiaService.class, service).create().handleIntent();

		// Message 4 arriving marks the sync as applied; the other rows are asserted after it.
		App.until(() -> App.count(app, "select * from Message where msg_id = 4") == 1);
		assertEquals("Harbour Grill and Bar", App.text(app, "select BenefitName from BenefitData where id = '1'"));
		assertEquals("Manly Beach", App.text(app, "select suburb from BenefitBranch where id = '12'"));
		assertEquals("Sydney", App.text(app, "select suburb from BenefitBranch where id = '11'"));
		assertEquals("Darling Harbour", App.text(app, "select suburb from BenefitBranch where id = '13'"));
		assertEquals(0, App.count(app, "select * from BenefitData where id = '5'"));
		assertEquals(0, App.count(app, "select * from BenefitBranch where id = '42'"));
		assertEquals(0, App.count(app, "select * from Location where id = 2"));
		assertEquals(0, App.count(app, "select * from Category where id = 4"));
		// Plain string order matches time order for the fixed-width time format, as in "2026-01-01
		// 00:00:00".
		assertTrue(app.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getString("lastsynctime", "").compareTo(synced) >= 0);
		// the service's worker thread ends with the service
		controller.destroy();
		App.until(() -> workers() == workers);
	}

	@Test
	public void aChangeThatFailsToParseKeepsTheSyncTimeForTheNextSync() throws Exception {
		App.synced();
		Backend.changed(Backend.find("BenefitData", "id", "1").put("BenefitName", "Harbour Grill and Bar"));
		// Location 1 without its "location" field is the change that fails to parse.
		JSONObject location = Backend.find("Location", "id", "1");
		location.remove("location");
		Backend.changed(location);
		// an earlier sync time, so that a later one would show
		String synced = "2026-01-01 00:00:00";
		StaticUtils.lastSynctime = synced;
		app.getSharedPreferences("evbenia", Context.MODE_PRIVATE).edit().putString("lastsynctime", synced).commit();
		// AsyncTask work runs inline, so the sync finishes within handleIntent and the idle that
		// follows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildIntentService(EvbeNiaService.class).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		// The benefit change still lands although the location change fails.
		assertEquals("Harbour Grill and Bar", App.text(app, "select BenefitName from BenefitData where id = '1'"));
		// The sync time stays at the earlier value, so the next sync asks again from that time.
		assertEquals(synced, app.getSharedPreferences("evbenia", Context.MODE_PRIVATE).getString("lastsynctime", ""));
	}

	@Test
	public void serviceARestartedKeepsOneSchedule() throws Exception {
		Robolectric.buildIntentService(ServiceA.class).create().handleIntent();
		Timer first = ReflectionHelpers.getStaticField(ServiceA.class, "KPI_TIMER");
		// The second start schedules a new timer, and the first one must be cancelled.
		Robolectric.buildIntentService(ServiceA.class).create().handleIntent();
		// a cancelled timer takes no more tasks
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}

	@Test
	public void serviceAPassUpdatesBenefitsAndPins() throws Exception {
		App.synced();
		Backend.changed(Backend.find("BenefitData", "id", "2").put("BenefitName", "Cinema Club Gold"));
		// Deleted first, so only a fresh download can make it exist again.
		final File pin = new File("/sdcard/Dining.png");
		pin.delete();
		// a category without a pin image gets no file, and the others keep their own names
		File all = new File("/sdcard/All Categories.png");
		all.delete();
		Database_Handler db = new Database_Handler(app);
		// Clears the pin image of one category, so that category should get no pin file.
		db.database.execSQL("update Category set category_pin_image = null where category = 'All Categories'");
		db.close();
		Robolectric.buildIntentService(ServiceA.class).create().handleIntent();
		// Waits for both the benefit rename and the pin download from a single ServiceA pass.
		App.until(() -> "Cinema Club Gold".equals(App.text(app, "select BenefitName from BenefitData where id = '2'")) && pin.exists());
		assertFalse(all.exists());
	}
}

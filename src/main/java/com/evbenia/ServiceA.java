package com.evbenia;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * IntentService that starts a repeating sync: the first run comes 150 ms after an intent is
 * handled, then one every 30000 ms.
 */
public class ServiceA extends IntentService {
	private static Timer KPI_TIMER;

	public ServiceA() {
		super("ReminderService");
		// a service created again stops the timer of the one before
		if (KPI_TIMER != null)
			KPI_TIMER.cancel();
		KPI_TIMER = new Timer();
	}

	public ServiceA(String name) {
		super(ServiceA.class.getName());
	}

	 @Override
	protected void onHandleIntent(Intent intent) {
		// Each handled intent starts the schedule afresh, so there is one sync per 30-second period.
		KPI_TIMER.cancel();
		KPI_TIMER = new Timer();
		KPI_TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e("Service", "Running");
				new Syncdata(ServiceA.this).execute();
			}
		}, 150, 30000);
	}

}

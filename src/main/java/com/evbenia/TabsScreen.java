package com.evbenia;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.widget.TabHost;

import com.evbenia.utils.Current_Location;
import com.evbenia.utils.StaticUtils;

/**
 * The main screen: tab 0 is HomeActivity, tabs 1 to 5 are Tab1 to Tab5.
 */
public class TabsScreen extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The sync state kept by HomeActivity and LoginActivity, for EvbeNiaService after a restart.
		SharedPreferences myPrefs = getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		// Read before any tab is added, so every tab activity sees these values from its first
		// start.
		StaticUtils.lastSynctime = myPrefs.getString("lastsynctime", "");
		StaticUtils.checkSynkStatusFirstTime = myPrefs.getString("mSyncStatus", "");
		// With no fix, the coordinates keep whatever the statics already hold.
		Location location = Current_Location.getLocation(this);
		if (location != null) {
			StaticUtils.currentLatitude = location.getLatitude();
			StaticUtils.currentLongitude = location.getLongitude();
		}

		TabHost tabHost = getTabHost();
		// The order of these calls sets the tab indices: Home is 0, Benefits is 1, and so on up to
		// iSave at 5.
		addTab(tabHost, "Home", HomeActivity.class);
		addTab(tabHost, "Benefits", Tab1.class);
		addTab(tabHost, "Card", Tab2.class);
		addTab(tabHost, "Info", Tab3.class);
		addTab(tabHost, "Favourites", Tab4.class);
		addTab(tabHost, "iSave", Tab5.class);
		tabHost.setCurrentTab(0);
	}

	private void addTab(TabHost tabHost, String label, Class<?> activity) {
		// CLEAR_TOP: the tab's activity is created afresh each time its tab is shown, so it loads the latest data.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
				.setContent(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	}
}

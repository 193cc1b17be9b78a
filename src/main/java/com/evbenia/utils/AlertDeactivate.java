/*
 * Shows a message taken from StaticUtils.chkConditionForCardIssuer. Pressing OK stores a
 * logged-out flag in preferences, clears that shared message and sends the user to the home
 * screen. The empty onBackPressed means the back key cannot dismiss the screen.
 */
package com.evbenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbenia.R;

public class AlertDeactivate extends Activity implements View.OnClickListener {

	TextView mTvMsg;
	Button mBtnOk;
	Typeface typeface;
	Database_Handler mDatabaseHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_deactivate);
		// to accept custom font
		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/arial.ttf");

		mBtnOk = (Button) findViewById(R.id.xBtnAlertOk);
		mBtnOk.setOnClickListener(this);
		mTvMsg = (TextView) findViewById(R.id.xTvAlertmsg);
		// The message has to be in StaticUtils before this activity starts; if it is null, the
		// text view shows nothing.
		mTvMsg.setText(StaticUtils.chkConditionForCardIssuer);
		mTvMsg.setTypeface(typeface);

	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOk) {
			savePrefrences();
			// Clearing the shared message after saving stops a later launch from showing stale
			// text.
			StaticUtils.chkConditionForCardIssuer = null;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void savePrefrences() {
		// Preference file "evbenia" and key "mLoginStatus" must match what the rest of the
		// app reads.
		SharedPreferences pref = getSharedPreferences("evbenia", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("mLoginStatus", "no");
		// commit writes synchronously, so the flag is stored before the home intent is sent.
		edit.commit();
	}

	

}

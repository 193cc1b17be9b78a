/*
 * Reads the card issuer's welcome URL from the stored user row and shows it in a WebView behind a
 * spinner, which the page's finish dismisses. Continue opens TabsScreen and finishes this
 * activity, so Back does not return to it.
 */
package com.evbenia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evbenia.utils.Database_Handler;

/**
 * The card issuer's welcome page, shown after a login; Continue opens the main screen.
 */
public class Welcome extends Activity implements View.OnClickListener {
	private Button mBtnContinue;
	private MyProgressDialog mProgressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mBtnContinue = (Button) findViewById(R.id.xBtnContinue);
		mBtnContinue.setOnClickListener(this);

		String mCardIssuerWelcome = "";
		Database_Handler mDb = new Database_Handler(this);
		Cursor mCur = mDb.mGetUserData();
		// With no user row the URL stays at its initial value.
		if (mCur.getCount() > 0) {
			mCur.moveToFirst();
			mCardIssuerWelcome = mCur.getString(mCur.getColumnIndex("card_issuer_welcome"));
		}
		// The cursor and database are closed before the WebView starts loading.
		mCur.close();
		mDb.close();

		WebView mWebView = (WebView) findViewById(R.id.xWvWelcome);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressdialog.dismiss();
			}
		});
		// mProgressdialog is read in onPageFinished, so it must be assigned before loadUrl starts
		// the page.
		mProgressdialog = MyProgressDialog.show(this, null, null);
		mWebView.loadUrl(mCardIssuerWelcome);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnContinue) {
			startActivity(new Intent(this, TabsScreen.class));
			finish();
		}
	}
}

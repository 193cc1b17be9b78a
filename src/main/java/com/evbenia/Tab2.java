/*
 * Shows the member card screen: name, member id, a valid-till date and an award badge from the
 * local database, over the downloaded card image, inside a rotated layout whose touches are mapped
 * back. onCreate binds the views and calls callCursor, which reads the user row and the amount
 * total, then showImage picks the badge and loadImage sets the card picture. Tapping the help
 * image swaps in a help layout that loads the issuer logo; its back button reinflates the member
 * layout, rebinds every view and runs callCursor again.
 */
package com.evbenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.ImageDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tab2 extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView mIvInfoMember_card, mIvTap, mImageView,
			mIvCardIssuerLogo, mIvCardIssuerLogo1, mImageViewLeft;

	private LinearLayout mLin_Lay;

	private SharedPreferences pref;
	private WindowManager window;
	private Display display;
	private String savedFilePath = null;
	private Button back;
	public TextView mTvCardIssuerName, mTvCardIssuerNameValue, mTvCardIssuer,
			mTvCardIssuerId, mCardIssuerLastName, mTvCardIssuerIdValue,
			mTvCardIssuerExpiryDate, mTvCardIssuerExpiryDateValue;
	public RelativeLayout mRlIconAmount, mRlClickMember, mRelativeLayMemberCard;

	private LinearLayout xlinearone;
	public String mUserName, mUser_Id, mUrl, mExpiry,
			mUserLastName, mFirstDate;
	private String mValidTillDate;
	public String mImageName;
	/**
	 * Total of the amount table, or 0 when reading it fails; showImage maps it to a badge.
	 */
	public double count;
	/**
	 * Display size from onCreate; adjustCoords rotates touches about its centre.
	 */
	int width, height; 
	public Database_Handler mDatabaseHandler;
	
	Typeface typeface;
	public RelativeLayout mtestRotateL;

	MyProgressDialog mProgressDialoug;

	ImageDownloader imgDownloader = new ImageDownloader();
	private DisplayImageOptions mOptions;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound after each setContentView, because findViewById only searches the
		// current layout.
		setContentView(R.layout.member);

		pref = getSharedPreferences("evbenia", Context.MODE_PRIVATE);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.ttf");

		mIvTap = (ImageView) findViewById(R.id.xIvTrans);
		mIvTap.setOnClickListener(this);

		mImageViewLeft = (ImageView) findViewById(R.id.xIvTransLeft);
		mImageViewLeft.setOnClickListener(this);

		mImageName = "MemberCardFirst";
		mRelativeLayMemberCard = (RelativeLayout) findViewById(R.id.testRotateLL);
		mRelativeLayMemberCard.setOnClickListener(this);

		mCardIssuerLastName = (TextView) findViewById(R.id.CardIssuerNameLast);
		mCardIssuerLastName.setTypeface(typeface);
		window = getWindowManager();
		display = window.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		mRlIconAmount = (RelativeLayout) findViewById(R.id.testRotateL);
		mRlIconAmount.setOnClickListener(this);
		mLin_Lay = (LinearLayout) findViewById(R.id.testRL);
		mLin_Lay.setOnClickListener(this);
		// Same testRotateL view as mRlIconAmount, which showImage uses as the badge target.
		mRlClickMember = (RelativeLayout) findViewById(R.id.testRotateL);
		mRlClickMember.setOnClickListener(this);
		RelativeLayout tv = (RelativeLayout) findViewById(R.id.xRlRotate);

		// Touches on xRlRotate go to onTouch, which turns the point by -90 degrees about the
		// screen centre before dispatch.
		Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		tv.setOnTouchListener(this);
		tv.setAnimation(rotation);

		mTvCardIssuerId = (TextView) findViewById(R.id.CardIssuerId);
		mTvCardIssuerId.setTypeface(typeface);
		mTvCardIssuerIdValue = (TextView) findViewById(R.id.CardIssuerIdValue);
		mTvCardIssuerIdValue.setTypeface(typeface);

		mTvCardIssuerExpiryDate = (TextView) findViewById(R.id.CardIssuerDAte);
		mTvCardIssuerExpiryDate.setTypeface(typeface);
		mTvCardIssuerNameValue = (TextView) findViewById(R.id.CardIssuerNameValue);
		mTvCardIssuerNameValue.setTypeface(typeface);
		mTvCardIssuerExpiryDateValue = (TextView) findViewById(R.id.CardIssuerDateValue);
		mTvCardIssuerExpiryDateValue.setTypeface(typeface);

		mIvInfoMember_card = (ImageView) findViewById(R.id.xIvInfoClick);
		mIvInfoMember_card.setOnClickListener(this);

		// Runs last because it fills the text views and mRlIconAmount bound above.
		callCursor();

	}

	/**
	 * Reads the first user row, derives the valid-till date, sums the amount table, closes the
	 * database, then sets the badge and card background.
	 */
	public void callCursor() {
		mDatabaseHandler = new Database_Handler(
				getApplicationContext());
		String sql = "select * from user";

		Cursor cursor = mDatabaseHandler.database.rawQuery(sql, null);

		// With no user row the fields stay null; the mFirstDate parse below then throws a
		// NullPointerException, caught with ParseException, and no valid-till date is shown.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mUser_Id = cursor.getString(cursor
					.getColumnIndex("user_id"));
			mUserName = cursor.getString(cursor
					.getColumnIndex("name"));

			mUserLastName = cursor.getString(cursor
					.getColumnIndex("last_name"));

			mUrl = cursor.getString(cursor
					.getColumnIndex("CardImage"));
			mFirstDate = cursor.getString(cursor
					.getColumnIndex("Login_Date"));

			// A null name or last_name column would throw NullPointerException here, outside any
			// try.
			mTvCardIssuerNameValue.setText(mUserName.toUpperCase());
			mCardIssuerLastName.setText(mUserLastName.toUpperCase());
			mTvCardIssuerIdValue.setText(pref.getString("memberid", ""));
			mCardIssuerLastName.setTypeface(typeface);
			Log.w("mUserName", "mUserName");

		}
		cursor.close();

		String sql1 = "select sum(amount) as amt from amount";
		try {
			String oldFormat = "yyyy/MM/dd";

			String newFormat = "dd/MM/yyyy";

			SimpleDateFormat sdf1 = new SimpleDateFormat(oldFormat);

			SimpleDateFormat sdf2 = new SimpleDateFormat(newFormat);

			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
					Locale.US);
			// Dashes become slashes so sdf1 parses yyyy/MM/dd; sdf2 reformats as dd/MM/yyyy and df
			// reparses it in Locale.US. Adding 7 days rolls across month ends, e.g. day 28 of a
			// 30-day month becomes day 5 of the next.
			Date date1 = df.parse(sdf2.format(sdf1.parse(mFirstDate.replace(
					"-", "/"))));

			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			cal.add(Calendar.DATE, 7);
			date1 = cal.getTime();
			mValidTillDate = df.format(date1);
			mTvCardIssuerExpiryDateValue.setText(mValidTillDate);
			Log.w("mValidTillDate", "" + mValidTillDate);
		} catch (ParseException | NullPointerException e1) {

			e1.printStackTrace();
		}
		// An aggregate without GROUP BY returns exactly one row; the catch sets count to 0 if
		// reading amt fails.
		Cursor cursor1 = mDatabaseHandler.database.rawQuery(sql1, null);
		if (cursor1.getCount() > 0) {
			Log.w("count", "count");

			cursor1.moveToFirst();
			try {
				count = cursor1.getDouble(cursor1
						.getColumnIndex("amt"));
			} catch (Exception e) {

				count = 0;
			}

			cursor1.close();
		} else {
			cursor1.close();
		}
		// The database is closed here, so each later callCursor builds a new Database_Handler
		// first.
		if (mDatabaseHandler != null)
			mDatabaseHandler.database.close();

		showImage();
		// == compares references; it holds while mImageName keeps the literal from onCreate, since
		// equal string literals share one interned instance.
		if (mImageName == "MemberCardFirst") {
			loadImage(mImageName + ".png");
		}

	}

	/**
	 * The ranges are disjoint, so one badge is set: under 100 award_1, 100 to under 300 award_2,
	 * up to award_6 at 5000 and above; e.g. 250.0 and exactly 100.0 both give award_2.
	 */
	public void showImage() {

		if (count < 100.0) {
			mRlIconAmount.setBackgroundResource(R.drawable.award_1);
		}
		if (count >= 100.0 && count < 300.0) {
			Log.w("SetImageResourse", "Yes");

			mRlIconAmount.setBackgroundResource(R.drawable.award_2);
		}

		if (count >= 300.0 && count < 500.0) {

			mRlIconAmount.setBackgroundResource(R.drawable.award_3);

		}
		if (count >= 500.0 && count < 1000.0) {

			mRlIconAmount.setBackgroundResource(R.drawable.award_4);

		}
		if (count >= 1000.0 && count < 5000.0) {

			mRlIconAmount.setBackgroundResource(R.drawable.award_5);
		}
		if (count >= 5000.0) {

			mRlIconAmount.setBackgroundResource(R.drawable.award_6);
		}
	}

	@Override
	public void onClick(View v) {
		// back is only assigned once the help layout has been shown, so before that this branch
		// cannot match.
		if (v == back) {
			// The layout is replaced, so every view and listener from onCreate is looked up and
			// registered again; the old references point at views no longer shown.
			setContentView(R.layout.member);
			mImageViewLeft = (ImageView) findViewById(R.id.xIvTransLeft);
			mImageViewLeft.setOnClickListener(this);

			mIvTap = (ImageView) findViewById(R.id.xIvTrans);
			mIvTap.setOnClickListener(this);

			mRelativeLayMemberCard = (RelativeLayout) findViewById(R.id.testRotateLL);
			mRelativeLayMemberCard.setOnClickListener(this);

			mRlIconAmount = (RelativeLayout) findViewById(R.id.testRotateL);
			mRlIconAmount.setOnClickListener(this);
			RelativeLayout tv = (RelativeLayout) findViewById(R.id.xRlRotate);

			Animation rotation = AnimationUtils.loadAnimation(this,
					R.anim.rotate);
			// startAnimation plays at once, while onCreate only attaches the animation with
			// setAnimation.
			tv.startAnimation(rotation);
			tv.setOnTouchListener(this);

			mCardIssuerLastName = (TextView) findViewById(R.id.CardIssuerNameLast);
			mCardIssuerLastName.setTypeface(typeface);

			mTvCardIssuerId = (TextView) findViewById(R.id.CardIssuerId);
			mTvCardIssuerId.setTypeface(typeface);
			mTvCardIssuerIdValue = (TextView) findViewById(R.id.CardIssuerIdValue);
			mTvCardIssuerIdValue.setTypeface(typeface);
			mTvCardIssuerExpiryDate = (TextView) findViewById(R.id.CardIssuerDAte);
			mTvCardIssuerExpiryDate.setTypeface(typeface);
			mTvCardIssuerNameValue = (TextView) findViewById(R.id.CardIssuerNameValue);
			mTvCardIssuerNameValue.setTypeface(typeface);
			mTvCardIssuerExpiryDateValue = (TextView) findViewById(R.id.CardIssuerDateValue);
			mTvCardIssuerExpiryDateValue.setTypeface(typeface);

			mIvInfoMember_card = (ImageView) findViewById(R.id.xIvInfoClick);
			mIvInfoMember_card.setOnClickListener(this);
			mRlClickMember = (RelativeLayout) findViewById(R.id.testRotateL);
			mRlClickMember.setOnClickListener(this);
			callCursor();

			mGetIssuerLogoAndDescFromDB();

		}
		else if (v == mRelativeLayMemberCard) {

			Intent intent = new Intent(Tab2.this, Full_ImageMember_Card.class);
			startActivity(intent);

		}
		else if (v == mIvTap) {

			// The help layout's back button and logo view are bound here; the logo then loads
			// asynchronously.
			setContentView(R.layout.isavehelp);
			back = (Button) findViewById(R.id.xBtnBack);
			back.setOnClickListener(this);

			mIvCardIssuerLogo = (ImageView) findViewById(R.id.xImgTopisave);

			mGetIssuerLogoAndDescFromDB();

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is rewritten; other actions return false. The copy keeps times,
		// pressure and flags but takes the rotated x and y, and goes through the activity's
		// dispatchTouchEvent.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			float[] coords = new float[2];
			coords[0] = event.getX();
			coords[1] = event.getY();
			adjustCoords(coords, -90);

			event = MotionEvent.obtain(event.getDownTime(),
					event.getEventTime(), event.getAction(), coords[0],
					coords[1], event.getPressure(), event.getSize(),
					event.getMetaState(), event.getXPrecision(),
					event.getYPrecision(), event.getDeviceId(),
					event.getEdgeFlags());



			return super.dispatchTouchEvent(event);

		}
		return false;
	}

	/**
	 * Rotates coords in place about the screen centre. With deg -90, sin is -1 and cos about 0, so
	 * an offset (dx, dy) becomes (dy, -dx); on 480x800, a touch at (340, 400) maps to (240, 300).
	 */
	protected void adjustCoords(float[] coords, float deg) {
		float x = coords[0];
		float y = coords[1];

		int centerX = width / 2;
		int centerY = height / 2;
		// rotate the point around the screen centre by deg degrees
		float rad = (float) (deg * Math.PI / 180);
		float s = (float) Math.sin(rad);
		float c = (float) Math.cos(rad);
		x -= centerX;
		y -= centerY;
		float tmpX = x * c - y * s;
		float tmpY = x * s + y * c;
		x = tmpX;
		y = tmpY;

		x += centerX;
		y += centerY;
		coords[0] = x;
		coords[1] = y;
	}

	public void loadImage(String mPath) {
		// The file is looked up under /sdcard by the given name; decodeFile returns null when it
		// is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/" + mPath);
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		if (d != null) {
			mRelativeLayMemberCard.setBackgroundDrawable(d);
		} 

	}

	/**
	 * Reads the issuer logo URL and welcome text from the first row of mGetUserData; the welcome
	 * text is only logged, and with no row the URL stays empty. Any exception is printed and
	 * ignored.
	 */
	private void mGetIssuerLogoAndDescFromDB() {

		try {
			String mCardIssuerLogoUrl = "", mCardIssuerWelcome = "";
			Database_Handler mDb = new Database_Handler(this);
			Cursor mCur = mDb.mGetUserData();
			if (mCur.getCount() > 0) {

				mCur.moveToFirst();
				mCardIssuerLogoUrl = mCur
						.getString(mCur
								.getColumnIndex("card_issuer_logo"));
				mCardIssuerWelcome = mCur
						.getString(mCur
								.getColumnIndex("card_issuer_welcome"));

				Log.e("", "mCardIssuerLogoUrl: " + mCardIssuerLogoUrl);
				Log.e("", "mCardIssuerWelcome: " + mCardIssuerWelcome);
			}
			mCur.close();
			mDb.close();
			com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();

			// ImageLoader is a singleton; init runs with the default configuration on every call,
			// before displayImage.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo,
					mOptions, new SimpleImageLoadingListener() {
						// The logo stays hidden while loading and on failure, and appears only on
						// completion.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mIvCardIssuerLogo.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mIvCardIssuerLogo.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							mIvCardIssuerLogo.setVisibility(View.GONE);

							String message = null;
							// Each failure type maps to a short toast message; the try keeps an
							// error while showing the toast inside the callback.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							try {
								Toast.makeText(Tab2.this, message,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

}

/*
 * Shows a full-screen member card and closes it on a tap. onCreate binds the views and applies the
 * Arial Bold typeface, then calls callCursor. callCursor fills the name and member id labels from
 * the first user row, shows a valid-till date seven days after the stored login date, and sums the
 * amount table into count. showImage then picks an award background from that total, and loadImage
 * sets the card background from a PNG on external storage. The text views must be found before
 * callCursor runs, because it writes into them.
 */
package com.evbenia;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbenia.utils.Database_Handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Full_ImageMember_Card extends Activity implements View.OnClickListener {

	/**
	 * Base file name of the card picture; loadImage appends ".png" and reads it from the /sdcard/
	 * folder.
	 */
	private String mImageName="MemberCardFirst";

	public TextView mTvCardIssuer;
	public TextView mTvCardIssuerName;
	public TextView mTvCardIssuerNameValue;
	public TextView mTvCardIssuerExpiryDate;
	public TextView mTvCardIssuerExpiryDateValue;
	public TextView mTvCardIssuerId;
	public TextView mTvCardIssuerIdValue;
	public TextView mTvCardIssuerValue;
	private LinearLayout mCardImage;
	public TextView mCardIssuerLastName;
	private LinearLayout mFullImage;
	private ImageView mIvPrize;
	/**
	 * Sum of the amount column; it stays at its default 0 when no row is read, and any read
	 * failure sets it to 0.
	 */
	public double count;


	public Database_Handler mDatabaseHandler;
	public String mMebID;
	public String mUserLastName;
	public String mUserName;
	public String mUrl;
	public String mFirstDate;
	public String mCardIssuerId;
	public String mValidTillDate;
	public String mExpiry;
	
	Typeface typeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membercard_fullimage);
		typeface=Typeface.createFromAsset(getAssets(), "fonts/ARIALBD.ttf");
		mIvPrize=(ImageView)findViewById(R.id.xIvFull);
		mFullImage=(LinearLayout)findViewById(R.id.xLlMemberFullImage);
		mFullImage.setOnClickListener(this);
		// The rotatefull animation is attached to the tappable full-image layout, which onClick
		// uses to close the screen.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotatefull);
		mFullImage.setAnimation(animation);
		
		mCardImage=(LinearLayout)findViewById(R.id.xLlBigImg);
		mTvCardIssuerExpiryDate=(TextView)findViewById(R.id.CardIssuerDAte);
		mTvCardIssuerExpiryDate.setTypeface(typeface);
		mTvCardIssuerNameValue=(TextView)findViewById(R.id.CardIssuerNameValue);
		mTvCardIssuerNameValue.setTypeface(typeface);
		mTvCardIssuerExpiryDateValue=(TextView)findViewById(R.id.CardIssuerDateValue);
		mTvCardIssuerExpiryDateValue.setTypeface(typeface);
		mCardIssuerLastName=(TextView)findViewById(R.id.CardIssuerNameLast);
		mCardIssuerLastName.setTypeface(typeface);
		mTvCardIssuerId=(TextView)findViewById(R.id.CardIssuerId);
		mTvCardIssuerId.setTypeface(typeface);
		mTvCardIssuerIdValue=(TextView)findViewById(R.id.CardIssuerIdValue);
		mTvCardIssuerIdValue.setTypeface(typeface);

		
		// Must come after every findViewById above, since callCursor sets text on these views.
		callCursor();
		if(mImageName=="MemberCardFirst"){
			loadImage(mImageName+".png");
		}
	}

	
	/*********** Call Cursor *************/
	public void callCursor(){
		mDatabaseHandler=new Database_Handler(getApplicationContext());
		String sql = "select * from user";
		Cursor c=mDatabaseHandler.database.rawQuery(sql, null);

		// This loop logs the first column of every row and leaves the cursor past the end, so
		// moveToFirst below is required before reading.
		while(c.moveToNext()){
			Log.e("ID", c.getString(0));
		}

		if(c.getCount()>0){

			Log.e("Count", c.getCount()+"");
			c.moveToFirst();

			// Only the first user row is used; any further rows are ignored.
			mCardIssuerId=c.getString(c.getColumnIndex("user_id"));
			mMebID=c.getString(c.getColumnIndex("MemberID"));
			mUserName=c.getString(c.getColumnIndex("name"));
			mUserLastName=c.getString(c.getColumnIndex("last_name"));
			mUrl=c.getString(c.getColumnIndex("CardImage"));
			mFirstDate=c.getString(c.getColumnIndex("Login_Date"));

			mTvCardIssuerIdValue.setText(mMebID);
			mTvCardIssuerNameValue.setText(mUserName.toUpperCase());
			mCardIssuerLastName.setText(mUserLastName.toUpperCase());
			mCardIssuerLastName.setTypeface(typeface);
			Log.w("mUserName", "mUserName");
		}
		c.close();

		// The sum comes back in one row under the alias amt, which is read by name below.
		String sql1 = "select sum(amount) as amt from amount";
		try {
			String oldFormat = "yyyy/MM/dd";
			String newFormat = "dd/MM/yyyy";
			SimpleDateFormat sdf1 = new SimpleDateFormat(oldFormat);
			SimpleDateFormat sdf2 = new SimpleDateFormat(newFormat);
			// The stored login date has its dashes turned into slashes, is parsed as
			// year/month/day by sdf1, written as day/month/year by sdf2 and parsed again by sdf3,
			// giving the same calendar day.
			SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


			// Card is valid for one week from the login date
			Date changeDate1 = sdf3.parse(sdf2.format(sdf1.parse(mFirstDate.replace("-", "/"))));
			// Calendar.add carries over month and year ends, so adding seven days near the end of
			// a month gives a day in the next month.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(changeDate1);
			calendar.add(Calendar.DATE, 7);
			changeDate1 = calendar.getTime();
			mValidTillDate = sdf3.format(changeDate1);

			mTvCardIssuerExpiryDateValue.setText(mValidTillDate);


			Log.w("mValidTillDate",""+mValidTillDate);



		} catch (ParseException | NullPointerException e1) {
			// no user row leaves mFirstDate null, and no valid-till date is shown
			e1.printStackTrace();
		}
		// This query runs even when the date step above failed, so the award still reflects the
		// total.
		Cursor cs=mDatabaseHandler.database.rawQuery(sql1, null);
		if(cs.getCount()>0)
		{
			Log.w("count","count");
			cs.moveToFirst();
			try{
				count=cs.getDouble(cs.getColumnIndex("amt"));
			}catch(Exception e){
				count=0;
			}
			cs.close();

		}
		// Runs only after count has its final value for this call.
		showImage();
		if(mImageName=="MemberCardFirst"){
			loadImage(mImageName+".png");
		}
	}

	
	public void showImage(){

		// Ranges: below 100 gives award_1, 100 to under 300 award_2, 300 to under 500 award_3, 500
		// to under 1000 award_4, 1000 to under 5000 award_5, and 5000 or more award_6. Exactly one
		// test matches any value, so 300 picks award_3.
		if(count<100){

			mIvPrize.setBackgroundResource(R.drawable.award_1);
		}
		if(count>=100 && count<300){
			Log.w("SetImageResourse","Yes");
			mIvPrize.setBackgroundResource(R.drawable.award_2);
		}
		if(count>=300 && count<500){
			mIvPrize.setBackgroundResource(R.drawable.award_3);
		}
		if(count>=500 && count<1000){
			mIvPrize.setBackgroundResource(R.drawable.award_4);
		}
		if(count>=1000 && count<5000){
			mIvPrize.setBackgroundResource(R.drawable.award_5);
		}
		if(count>=5000){
			mIvPrize.setBackgroundResource(R.drawable.award_6);
		}
	}
	
	@Override
	public void onClick(View v) {

		// Only the full-image layout is registered with this listener, so a tap on it closes the
		// card.
		if(v==mFullImage){
			finish();
		}
	}
	
	
	
	    
	@SuppressWarnings("deprecation")
	public void loadImage(String mPath) {

			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
			Bitmap bitmap=BitmapFactory.decodeFile("/sdcard/"+mPath);
			Drawable d = new BitmapDrawable(getResources(),bitmap);

			if(d != null){
				// setBackgroundDrawable is deprecated, which is why the method carries the
				// deprecation suppression.
				mCardImage.setBackgroundDrawable(d);
			}
	}

}

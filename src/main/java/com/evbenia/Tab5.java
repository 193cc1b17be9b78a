/*
 * Shows the user's saved amounts from the local "amount" table as a list, with a congratulation
 * banner, a two-decimal total and six badge slots filled by total thresholds. Tapping a row offers
 * edit or delete, and the change is POSTed to a web service on a background thread. On a success
 * reply the matching local row is updated or deleted, and a Handler message back on the main
 * thread dismisses the progress dialog, shows a toast and reloads the list. The tapped row's
 * values live in fields shared by onItemClick, iSave, updateWall and deleteData, so they must be
 * set before iSave runs.
 */
package com.evbenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.evbenia.utils.Database_Handler;
import com.evbenia.utils.ImageLoader;
import com.evbenia.utils.IsaveAdapter;
import com.evbenia.utils.NetworkStatus;
import com.evbenia.utils.RestClient;
import com.evbenia.utils.StaticUtils;
import com.evbenia.utils.EvbeNiaService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own view click listener, list item listener and Handler callback. getParent() is
 * cast to TabsScreen, so it expects to be hosted inside that activity.
 */
public class Tab5 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback
{
	/**
	 * Badge slots, left to right. bindData sets each slot to an award image or to a transparent
	 * drawable.
	 */
	public ImageView mIvFirst, mIvSecond, mIvThired, mIvFourth, mIvFifth, mIvSixth;
	public TextView mTvHeader, mTvBusinessName, mTvDate, mTvAmount, mTvTotal, mTvUserSavedAmount;
	public static Display d;
	public static WindowManager w;
	public Button mBack, mSave;
	/**
	 * mId, mAutoMaxId and mAmountEdit are copied from the tapped row in onItemClick. mIsaveUserId
	 * is read from the user table inside iSave.
	 */
	public String mAutoMaxId, mId, mlastName, mAmountEdit, mIsaveUserId, user_name;
	String dateAndTimeForEdit;
	String benefitBranchId;
	public Button mDelete;
	private ImageView mIvCardIssuerLogo, mIvCardIssuerLogo2;
	private Database_Handler mDatabase_Handler;
	TabsScreen main;
	Typeface font;
	ListView mLvIsave;
	LinearLayout mLinLayImg;
	/**
	 * Parallel lists filled in the same loop, so index i in every list refers to the same table
	 * row and also to list position i in the adapter.
	 */
	ArrayList<String> mid, businessName, amountSaved, mDt, mAlAutomaxId, mBenefitBranch_Id;
	IsaveAdapter adapter;
	private AlertDialog.Builder alert;
	private EditText input;
	/**
	 * Copies of the id and amount columns, kept in step with mid and amountSaved.
	 */
	ArrayList<String> mAlIds, mAlAmountEdit;
	String mIsaveAmount;
	private ArrayList<String> mCate, mCate_Image;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Kept so the retry dialog built inside a runOnUiThread runnable in iSave has an activity
	 * context.
	 */
	final Context context = this;
	 /**
	  * serverResponseDateTime holds the server's date_updated and becomes the row's new dates
	  * value in updateWall.
	  */
	 String serverResponseDateTime,formattedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isave);
		 // The service is started on every creation of this screen, before any view work.
		 Intent i =new Intent(this, EvbeNiaService.class); 
	        startService(i);
		alert = new AlertDialog.Builder(this);
		alert.setTitle("Select Your Choice");
		// Created on the main thread, so handleMessage runs there even when the worker thread in
		// iSave sends the message.
		mHandler = new Handler(this);
		font = Typeface.createFromAsset(this.getAssets(), "fonts/ARIALBD.ttf");
		mIvFirst = (ImageView) findViewById(R.id.xIvFirst);
		mIvSecond = (ImageView) findViewById(R.id.xIvSecond);
		mIvThired = (ImageView) findViewById(R.id.xIvThired);
		mIvFourth = (ImageView) findViewById(R.id.xIvFourth);
		mIvFifth = (ImageView) findViewById(R.id.xIvFifth);
		mIvSixth = (ImageView) findViewById(R.id.xIvSixth);
		mTvHeader = (TextView) findViewById(R.id.xTvSattus);
		mIvCardIssuerLogo = (ImageView) findViewById(R.id.imageView);
		// Loads the card issuer logo into the view just found above.
		mGetIssuerLogoAndDescFromDB();
		mTvBusinessName = (TextView) findViewById(R.id.xTvBusinessName);
		mTvDate = (TextView) findViewById(R.id.xTvDateIsave);
		mTvAmount = (TextView) findViewById(R.id.xTvAmountSaves);
		mTvTotal = (TextView) findViewById(R.id.xTvTotal);
		mTvUserSavedAmount = (TextView) findViewById(R.id.xTvUserPoints);
		mLinLayImg = (LinearLayout) findViewById(R.id.xLinLayImage);
		mLinLayImg.setOnClickListener(this);
		mLvIsave = (ListView) findViewById(R.id.xLvIsave);
		mLvIsave.setOnItemClickListener(this);
		businessName = new ArrayList<String>();
		amountSaved = new ArrayList<String>();
		mBenefitBranch_Id = new ArrayList<String>();
		mDt = new ArrayList<String>();
		mid = new ArrayList<String>();
		// Must be found before showDataInList, because bindData writes the total into it.
		mTvTotal_Savings = (TextView) findViewById(R.id.xTvTotal_Value);
		mAlIds = new ArrayList<String>();
		mAlAutomaxId = new ArrayList<String>();
		mAlAmountEdit = new ArrayList<String>();
		// The single progress dialog that iSave shows and that handleMessage or the failure
		// runnables dismiss. It must exist before any row can be tapped.
		mDialog = new ProgressDialog(this);

		main = (TabsScreen) getParent();
		mDialog.setMessage("Please Wait...");
		// Runs last because it needs every list and view above.
		showDataInList();

	}

	/**
	 * This will fetch all the data saved by the user and show to the user
	 */

	public void showDataInList()
	{
		try
		{
			// A new handler is opened on each load and its database is closed at the end, after
			// both queries.
			mDatabase_Handler = new Database_Handler(getApplicationContext());
			String qry = "select * from amount";
			Cursor cursor = mDatabase_Handler.database.rawQuery(qry, null);
			// Every list is cleared, so a reload after an update or delete does not append
			// duplicates.
			businessName.clear();
			amountSaved.clear();
			mDt.clear();
			mid.clear();
			mAlIds.clear();
			mAlAmountEdit.clear();
			mAlAutomaxId.clear();
			mBenefitBranch_Id.clear();
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					// Rows whose amount does not parse as a double are left out of every list at
					// once. This keeps the indices aligned and keeps sum() from throwing. For
					// example, "12.5" is kept and "abc" is skipped.
					if (isNumeric((cursor.getString(cursor.getColumnIndex("amount")))))
					{
						mid.add(cursor.getString(cursor.getColumnIndex("id")));
						businessName.add(cursor.getString(cursor.getColumnIndex("name")));
						amountSaved.add(cursor.getString(cursor.getColumnIndex("amount")));
						mDt.add(cursor.getString(cursor.getColumnIndex("dates")));
						mAlIds.add(cursor.getString(cursor.getColumnIndex("id")));
						mAlAmountEdit.add(cursor.getString(cursor.getColumnIndex("amount")));
						mAlAutomaxId.add(cursor.getString(cursor.getColumnIndex("auto_id")));
						mBenefitBranch_Id.add(cursor.getString(cursor.getColumnIndex("branch_id")));
					}
					cursor.moveToNext();
				}
				Log.w("amountSaved", "" + amountSaved);
				Log.w("Amount to edit", "" + mAlAmountEdit + mAlAmountEdit + "mid" + mid + "Auto_id" + mAlAutomaxId);
			}
			cursor.close();
			String qry1 = "select * from user";
			Cursor cursoruser = mDatabase_Handler.database.rawQuery(qry1, null);

			// Only the first user row is read. Its first and last names feed the banner in
			// bindData.
			if (cursoruser.getCount() > 0)
			{
				cursoruser.moveToFirst();
				{
					user_name = cursoruser.getString(cursoruser.getColumnIndex("name"));
					mlastName = cursoruser.getString(cursoruser.getColumnIndex("last_name"));
					Log.w("user_name", "" + user_name);
				}
			}
			cursoruser.close();
			mDatabase_Handler.database.close();
			// Called only after both cursors and the database are closed. Any exception earlier in
			// the try skips it and leaves the views as they were.
			bindData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns true whenever Double.parseDouble accepts the text. That includes forms such as "1e3"
	 * or " 7 ", because parseDouble trims whitespace.
	 */
	public boolean isNumeric(String str)
	{
		boolean value = true;
		try
		{
			double d = Double.parseDouble(str);
		}
		catch (NumberFormatException nfe)
		{
			Log.e("", "not numeric " + str);
			value = false;
		}
		return value;
	}

	public TextView mTvTotal_Savings;

	public void bindData()
	{
		adapter = null;

		// Total of the shown amounts. For example, ["40", "75.5"] gives 115.5, so the banner reads
		// "$ 115.50" and the badges unlocked are the first and second.
		double count = sum(amountSaved);
		String total = sum(amountSaved).toString();
		Log.w("mid", "" + mid);
		Log.w("businessName", "" + businessName);
		Log.w("amountSaved", "" + amountSaved);
		Log.w("sum(amountSaved)", "" + sum(amountSaved));
		// Both names are upper-cased. The total is formatted to two decimals with the default
		// locale.
		Spanned text = Html.fromHtml("Congratulations " + user_name.toUpperCase() + " " + mlastName.toUpperCase()
				+ " you have already <big> SAVED $ "
				+ String.format("%.2f", Double.parseDouble(sum(amountSaved).toString())) + "<big>", null, null);

		mTvUserSavedAmount.setText(text);
		// The bands are disjoint, so exactly one block runs: below 100, then 100, 300, 500 and
		// 1000, each adding one badge, and 5000 and up showing all six. Unused slots are set to
		// transparent, so a lower total after a delete hides badges that were shown before.
		if (count < 100)
		{
			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.transparent);
			mIvThired.setImageResource(R.drawable.transparent);
			mIvFourth.setImageResource(R.drawable.transparent);
			mIvFifth.setImageResource(R.drawable.transparent);
			mIvSixth.setImageResource(R.drawable.transparent);
		}
		if (count >= 100 && count < 300)
		{
			Log.w("SetImageResourse", "Yes");
			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.award2_mini_unlocked);
			mIvThired.setImageResource(R.drawable.transparent);
			mIvFourth.setImageResource(R.drawable.transparent);
			mIvFifth.setImageResource(R.drawable.transparent);
			mIvSixth.setImageResource(R.drawable.transparent);

		}

		if (count >= 300 && count < 500)
		{

			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.award2_mini_unlocked);
			mIvThired.setImageResource(R.drawable.award3_mini_unlocked);
			mIvFourth.setImageResource(R.drawable.transparent);
			mIvFifth.setImageResource(R.drawable.transparent);
			mIvSixth.setImageResource(R.drawable.transparent);

		}
		if (count >= 500 && count < 1000)
		{

			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.award2_mini_unlocked);
			mIvThired.setImageResource(R.drawable.award3_mini_unlocked);
			mIvFourth.setImageResource(R.drawable.award4_mini_unlocked);
			mIvFifth.setImageResource(R.drawable.transparent);
			mIvSixth.setImageResource(R.drawable.transparent);
		}

		if (count >= 1000 && count < 5000)
		{

			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.award2_mini_unlocked);
			mIvThired.setImageResource(R.drawable.award3_mini_unlocked);
			mIvFourth.setImageResource(R.drawable.award4_mini_unlocked);
			mIvFifth.setImageResource(R.drawable.award5_mini_unlocked);
			mIvSixth.setImageResource(R.drawable.transparent);

		}
		if (count >= 5000)
		{

			mIvFirst.setImageResource(R.drawable.award1_mini_unlocked);
			mIvSecond.setImageResource(R.drawable.award2_mini_unlocked);
			mIvThired.setImageResource(R.drawable.award3_mini_unlocked);
			mIvFourth.setImageResource(R.drawable.award4_mini_unlocked);
			mIvFifth.setImageResource(R.drawable.award5_mini_unlocked);
			mIvSixth.setImageResource(R.drawable.award6_mini);

		}
		Log.w("count", "" + count);
		// The same two-decimal total as the banner, shown in its own view.
		mTvTotal_Savings.setText("$ " + String.format("%.2f", Double.parseDouble(sum(amountSaved).toString())));
		// A fresh adapter is built over the current lists on every bind.
		adapter = new IsaveAdapter(this, businessName, amountSaved, mDt, getLayoutInflater(), font);
		mLvIsave.setAdapter(adapter);
		mGetIssuerLogoAndDescFromDB();
	}

	/**
	 * 
	 * @param list
	 * @return the sum of all values from the savings
	 */
	public Double sum(ArrayList<String> list)
	{
		// An empty list gives 0.0. Callers pass lists already filtered by isNumeric, so each
		// element parses.
		double sum = 0;
		for (String i : list)
		{
			sum += Double.parseDouble(i);
		}
		return sum;
	}

	@Override
	public void onClick(View v)
	{
		// The logo is reloaded on every click, before the source view is checked.
		mGetIssuerLogoAndDescFromDB();
		if (v == mLinLayImg)
		{
			// Replaces the whole content view with the help layout. After this, the views found in
			// onCreate are no longer on screen.
			setContentView(R.layout.isavehelp);
			mIvCardIssuerLogo2 = (ImageView) findViewById(R.id.xImgTopisave);
			mBack = (Button) findViewById(R.id.xBtnBack);
			mBack.setOnClickListener(this);
			mGetIssuerLogoAndDescFromDB();

		}

		// mBack stays null until the help layout has been shown. Until then this test is false for
		// every click.
		if (v == mBack)
		{
			// Inflating the layout again creates new view objects, so every field must be found
			// again and every listener attached again before the data reload.
			setContentView(R.layout.isave);
			mIvFirst = (ImageView) findViewById(R.id.xIvFirst);
			mIvSecond = (ImageView) findViewById(R.id.xIvSecond);
			mIvThired = (ImageView) findViewById(R.id.xIvThired);
			mIvFourth = (ImageView) findViewById(R.id.xIvFourth);
			mIvFifth = (ImageView) findViewById(R.id.xIvFifth);
			mIvSixth = (ImageView) findViewById(R.id.xIvSixth);
			mTvHeader = (TextView) findViewById(R.id.xTvSattus);
			mTvBusinessName = (TextView) findViewById(R.id.xTvBusinessName);
			mTvDate = (TextView) findViewById(R.id.xTvDateIsave);
			mTvAmount = (TextView) findViewById(R.id.xTvAmountSaves);
			mTvTotal = (TextView) findViewById(R.id.xTvTotal);
			mTvUserSavedAmount = (TextView) findViewById(R.id.xTvUserPoints);
			mLinLayImg = (LinearLayout) findViewById(R.id.xLinLayImage);
			mLinLayImg.setOnClickListener(this);
			mDatabase_Handler = new Database_Handler(getApplicationContext());
			mLvIsave = (ListView) findViewById(R.id.xLvIsave);
			mLvIsave.setOnItemClickListener(this);
			// New lists are created here, while mAlAmountEdit and mBenefitBranch_Id keep their old
			// instances. showDataInList clears and refills all of them, so they stay aligned.
			businessName = new ArrayList<String>();
			amountSaved = new ArrayList<String>();
			mDt = new ArrayList<String>();
			mid = new ArrayList<String>();
			mAlAutomaxId = new ArrayList<String>();
			mAlIds = new ArrayList<String>();
			mTvTotal_Savings = (TextView) findViewById(R.id.xTvTotal_Value);
			showDataInList();
			mIvCardIssuerLogo = (ImageView) findViewById(R.id.imageView);
			mGetIssuerLogoAndDescFromDB();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, final long arg3)
	{
		// arg2 is the list position. It indexes all the parallel lists because they were filled
		// together.
		mId = mAlIds.get(arg2);
		Log.w("IDSSSS", mId);
		benefitBranchId = mBenefitBranch_Id.get(arg2);
		mAutoMaxId = mAlAutomaxId.get(arg2);
		mAmountEdit = mAlAmountEdit.get(arg2);
		dateAndTimeForEdit = mDt.get(arg2);
		Log.w("Amount to edit", mAmountEdit + "---" + mId + "---" + mAutoMaxId);

		// A new EditText is made on each tap, prefilled with the row's amount. The edit dialog
		// then attaches it as its content view.
		input = new EditText(this);
		input.setText(mAlAmountEdit.get(arg2));
		// The shared builder is reused. Setting both buttons again on each tap replaces the old
		// listeners, so they act on this tap's row.
		alert.setNegativeButton("Edit Amount", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				android.app.AlertDialog.Builder alert = new AlertDialog.Builder(Tab5.this);
				alert.setMessage("Edit Amount");

				// Set an EditText view to get user input
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);
				alert.setNegativeButton("Update", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						try
						{
							Log.w("edit", "edit");
							Calendar c = Calendar.getInstance();
					        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					         formattedDate = df.format(c.getTime());
			           		// Three outcomes: empty text gives a toast; a value that rounds to
			           		// 0.00, such as "0.004", is rejected; text that cannot parse, such as
			           		// ".", throws NumberFormatException, which is caught below with the
			           		// same toast.
			           		if (input.getText().toString().length() <= 0)
			           		{
			           			StaticUtils.showToast(" ''EvbeNia'' Please enter  amount", Tab5.this);

			           		}
			           		else if (String.format(Locale.US, "%.2f", Double.parseDouble(input.getText().toString())).equals("0.00"))
			           		{

			           			StaticUtils.showToast(" ''EvbeNia'' EnterValidAmount", Tab5.this);


			           		}
			           		else
			           		{
			           			NetworkStatus mNetworkStatus = new NetworkStatus(Tab5.this);
			           			// The request is sent only when NetworkStatus reports online.
			           			// Otherwise only a toast is shown and nothing is changed.
			           			if (mNetworkStatus.isOnline())
			           			{
			           				mIsaveAmount = input.getText().toString();
			           				iSave("update");
			           			}
			           			else
			           			{
			           				Toast.makeText(Tab5.this, "Please check your internet connection", Toast.LENGTH_SHORT)
													.show();
			           			}
			           		}
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
							StaticUtils.showToast(" ''EvbeNia'' EnterValidAmount", Tab5.this);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});

				alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				});
				alert.show();
			}
		});

		alert.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Delete sends whatever is in the input. Since the edit dialog was not used, that
				// is the row's current amount.
				mIsaveAmount = input.getText().toString();
				iSave("delete");

			}
		});
		alert.show();
	}

	String mAmountSaveID;

	/**
	 * Sends the updated or deleted amount of the user to the server
	 */
	protected void iSave(final String mode)
	{
		mGetIssuerLogoAndDescFromDB();
		// Shown on the UI thread before the worker starts. The worker's outcome decides which path
		// dismisses it.
		mDialog.show();
		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				// The worker reads the user table itself. The loop leaves mIsaveUserId set to the
				// last row's user_id.
				mDatabase_Handler = new Database_Handler(getApplicationContext());
				String sql1 = "select * from user";
				Cursor cursor1 = mDatabase_Handler.database.rawQuery(sql1, null);
				if (cursor1.getCount() > 0)
				{
					cursor1.moveToFirst();
					while (!cursor1.isAfterLast())
					{
						mIsaveUserId = cursor1.getString(cursor1.getColumnIndex("user_id"));
						cursor1.moveToNext();
					}

					Log.w("CardImage", "" + mIsaveUserId);
					Log.w("isave", mAutoMaxId + "userid" + mIsaveUserId + "benefitId" + mId + "amount" + mIsaveAmount
							+ "mode");

				}
				cursor1.close();
				mDatabase_Handler.database.close();

				try
				{
					// The request carries the row fields captured in onItemClick plus the mode
					// string. It is sent as POST with execution on this worker thread.
					RestClient client = new RestClient(
							"http://service.example/live/wheretoenjoyv3.0/webservice2/isave.php?");
					client.AddParam("isave_id", mAutoMaxId);
					client.AddParam("user_id", mIsaveUserId);
					client.AddParam("benefit_id", mId);
					client.AddParam("branch_id", benefitBranchId);
					client.AddParam("amount", mIsaveAmount);
					client.AddParam("date_saved", dateAndTimeForEdit);

					client.AddParam("mode", mode);
					client.AddParam("device", "android");
					System.out.println(" -------------  ------------ ");
					System.out.println(" isave_id " + mAutoMaxId);
					System.out.println(" user_id " + mIsaveUserId);
					System.out.println(" benefitBranchId : " + benefitBranchId);
					System.out.println(" benefit_id " + mId);
					System.out.println(" amount : " + mIsaveAmount);
					System.out.println(" date_saved " + dateAndTimeForEdit);

					System.out.println(" mode : " + mode);
					System.out.println(" device : android");
					client.Execute(RestClient.RequestMethod.POST);
					String response = client.getResponse();
					Log.w("response", "" + response);

					// Success is detected by the substring "Success" before the reply is parsed as
					// JSON. If date_updated is missing, the error is only logged and
					// serverResponseDateTime keeps its previous value.
					if (response.contains("Success"))
					{
						JSONObject object = new JSONObject(response);
						try
						{
							 JSONObject jsonObj1 = object.getJSONObject("response");
							 serverResponseDateTime = jsonObj1.getString("date_updated");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						// updateWall and deleteData run on this worker thread and then notify the
						// main thread through mHandler.
						if (mode == "update")
						{
							updateWall(mAutoMaxId);

						}
						else if (mode == "delete")
						{
							deleteData(mAutoMaxId);
						}

					}
					else
					{
						// A reply without "Success" changes nothing locally. The dialog is
						// dismissed and the toast is shown on the UI thread.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mDialog.dismiss();
								StaticUtils.showToast(" ''EvbeNia''Amount not " + (mode.equals("update") ? "updated" : "deleted"), Tab5.this);
							}
						});
					}

				}
				catch (Exception e1)
				{
					// Any exception from the request or the JSON lands here. The retry dialog
					// calls iSave again with the same mode and the same row fields.
					e1.printStackTrace();

					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							mDialog.dismiss();
							AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(context);
							alertdialogbuilder.setTitle("Time Out");
							alertdialogbuilder.setMessage("You Need to resend Request");
							// set cancel Button
							alertdialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});
							// set ok Button, resending the request
							alertdialogbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (mode == "update")
									{
										iSave("update");

									}
									else if (mode == "delete")
									{
										iSave("delete");
									}

								}
							});
							// Show Alert Dialog
							AlertDialog alertdialog = alertdialogbuilder.create();
							alertdialog.show();
						}
					});
				}
			}
		});
		thread.start();
	}

	public void updateWall(String wallid)
	{
		// Matches rows by branch_id together with the dates captured at tap time, not by the
		// wallid argument. The amount and the date are replaced by the entered amount and the
		// server's date_updated, so a later edit of this row matches on the new date.
		mDatabase_Handler = new Database_Handler(getApplicationContext());
		ContentValues args = new ContentValues();
		args.put("amount", mIsaveAmount);
		args.put("dates", serverResponseDateTime);
		mDatabase_Handler.database.update("amount", args,"branch_id=? AND dates=?", new String[] {benefitBranchId,dateAndTimeForEdit});

		 mDatabase_Handler.database.close();
		// what == 0 tells handleMessage the update succeeded.
		mHandler.sendEmptyMessage(0);

	}

	protected void deleteData(String mAutoMaxId2)
	{
		mDatabase_Handler = new Database_Handler(getApplicationContext());

		String table_name = "amount";
		String where = "branch_id = ? AND dates = ?";
		String whereClause[] = new String[] {benefitBranchId,dateAndTimeForEdit};
		// Removes every row that has this branch_id and tap-time date, which is the same match as
		// updateWall.
		mDatabase_Handler.database.delete(table_name, where, whereClause);
		mDatabase_Handler.database.close();
		// what == 1 tells handleMessage the delete succeeded.
		mHandler.sendEmptyMessage(1);

	}

	Handler mHandler;

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg)
	{
		// 0 means updated and 1 means deleted. Both dismiss the progress dialog, show a toast and
		// reload the list from the database.
		if (msg.what == 0)
		{

			mDialog.dismiss();

			StaticUtils.showToast(" ''EvbeNia''Amount updated successfully", Tab5.this);


			showDataInList();
		}
		else if (msg.what == 1)
		{
			mDialog.dismiss();

			StaticUtils.showToast(" ''EvbeNia''Amount Deleted successfully", Tab5.this);

			Log.w("Deleted", "Yes");
			showDataInList();
		}

		// Returning false lets the Handler also run its own handleMessage, which this activity
		// does not override.
		return false;
	}

	private void mGetIssuerLogoAndDescFromDB()
	{
		// Stays empty when the user table has no row.
		String mCardIssuerLogoUrl = "";
		try
		{
			Database_Handler mDb = new Database_Handler(this);
			Cursor mCur = mDb.mGetUserData();
			if (mCur.getCount() > 0)
			{
				mCur.moveToFirst();

				mCardIssuerLogoUrl = mCur.getString(mCur.getColumnIndex("card_issuer_logo"));
				String mCardIssuerWelcome = mCur.getString(mCur.getColumnIndex("card_issuer_welcome"));
				Log.e("", "mCardIssuerLogoUrl: " + mCardIssuerLogoUrl);
				Log.e("", "mCardIssuerWelcome: " + mCardIssuerWelcome);

			}
			mCur.close();
			mDb.close();
			com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			// The loader is initialised before displayImage, since it cannot display until it has
			// a configuration.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));

			// The logo is hidden while loading and on failure, and shown only once a bitmap
			// arrives.
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo, mOptions, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					mIvCardIssuerLogo.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					mIvCardIssuerLogo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					mIvCardIssuerLogo.setVisibility(View.GONE);
					// Maps the failure type to a toast message.
					String message = null;
					switch (failReason.getType())
					{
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
					try
					{
						Toast.makeText(Tab5.this, message, Toast.LENGTH_SHORT).show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			// The help screen's logo view. It is assigned only after the help layout has been
			// shown.
			imageLoader.displayImage(mCardIssuerLogoUrl, mIvCardIssuerLogo2, mOptions, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					mIvCardIssuerLogo2.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					mIvCardIssuerLogo2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					mIvCardIssuerLogo2.setVisibility(View.GONE);
					String message = null;
					switch (failReason.getType())
					{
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
					try
					{
						Toast.makeText(Tab5.this, message, Toast.LENGTH_SHORT).show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Shared between the UI thread and the worker in iSave. It is dismissed once per request on
	 * each outcome path.
	 */
	private ProgressDialog mDialog;

	private class AsyncTaskRunner extends AsyncTask<String, String, String>
	{

		private String resp;

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{

			return resp;
		}

		@Override
		protected void onPostExecute(String result)
		{
		}

	}

}

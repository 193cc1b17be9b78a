/*
 * Shows a card issuer's logo and info page, and a list of stored messages that can be deleted. On
 * creation, the first row of the user data supplies a logo URL for the image loader and an info
 * URL for the WebView; a progress dialog covers the page load. Two image buttons switch between
 * the info scroll view and the message list. The list is rebuilt from the database on every
 * resume, on every switch to it and after every delete. The ID and content lists are shared with
 * the adapter, and the WebView client sends mailto and tel links to other apps.
 */
package com.evbenia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evbenia.utils.Database_Handler;

import java.util.ArrayList;

public class Tab3 extends Activity implements View.OnClickListener
{
	Context mCon;
	private WebView mWebView;
	private ProgressBar mPbLoader;
	private ImageView mIvCardIssuerLogo,mIvList,mIvMsg;
	private DisplayImageOptions mOptions;
	Database_Handler mDBHandler;
	private MyProgressDialog mProgressDialoug;
	private ListView mList_Msg;
	/**
	 * Parallel lists: index i of each belongs to the same message. The adapter keeps these same
	 * list objects, so clearing them here also empties what the adapter shows.
	 */
	private ArrayList<String> mMsg_ID,mMsg_Cont;
	private ScrollView mSvInfo;
	private RelativeLayout mRelInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		mCon= this;
		mIvList= (ImageView) this.findViewById(R.id.xIvList);
		mIvList.setOnClickListener(this);
		mIvMsg= (ImageView) this.findViewById(R.id.xIvMsg);
		mIvMsg.setOnClickListener(this);
		mRelInfo=  (RelativeLayout) this.findViewById(R.id.xRelInfo);
		mList_Msg= (ListView) this.findViewById(R.id.xList_Msg);
		mList_Msg.setVisibility(View.GONE);	//Message LIst is Visible FAlse
		mSvInfo= (ScrollView) this.findViewById(R.id.xSvInfo);
		mIvCardIssuerLogo= (ImageView) this.findViewById(R.id.xIvCardIssuerLogo);
		mPbLoader= (ProgressBar) this.findViewById(R.id.xPbLoader);
		mMsg_ID= new ArrayList<String>();
		mMsg_Cont= new ArrayList<String>();
		
		mWebView= (WebView)findViewById(R.id.xWebView1);
        InfoPageClient sub= new InfoPageClient();
        mWebView.setWebViewClient(sub);
        // Shown before any loading starts; it is dismissed by onPageFinished, or right away when
        // there is no info URL to load.
        mProgressDialoug= MyProgressDialog.show(Tab3.this, null, null);
        
        mOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
        
        // Runs once per creation, so the logo and info page are not refreshed on resume.
        mGetIssuerLogoAndDescFromDB();
	}
	
	/**
	 * Reads only the first row of the user data. Any exception, including a failed load setup, is
	 * printed and the screen is left as far as it got.
	 */
	private void mGetIssuerLogoAndDescFromDB()
	{
		String mCardIssuerLogoUrl= "", mCardIssuerInfo= "";
		try
		{
			Database_Handler mDb= new Database_Handler(Tab3.this);
			Cursor mCur= mDb.mGetUserData();
			if(mCur.getCount() >0)
			{
				mCur.moveToFirst();
				mCardIssuerLogoUrl= mCur.getString(mCur.getColumnIndex("card_issuer_logo"));
				mCardIssuerInfo= mCur.getString(mCur.getColumnIndex("card_issuer_info"));
				Log.e("", "mCardIssuerLogoUrl: "+mCardIssuerLogoUrl);
				Log.e("", "mCardIssuerInfo: "+mCardIssuerInfo);
			}
			mCur.close();
			mDb.close();
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The logo URL and info URL stay empty when the user table has no row; the logo URL is
			// still passed on to the loader.
			imageLoader.init(ImageLoaderConfiguration.createDefault(Tab3.this));
			// The listener swaps the progress bar and logo: the logo is hidden while loading,
			// shown on success and left hidden on failure.
			imageLoader.displayImage(mCardIssuerLogoUrl,mIvCardIssuerLogo,mOptions, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view) 
				{
					mPbLoader.setVisibility(View.VISIBLE);
					mIvCardIssuerLogo.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
				{
					mPbLoader.setVisibility(View.GONE);
					mIvCardIssuerLogo.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) 
				{
					mPbLoader.setVisibility(View.GONE);
					mIvCardIssuerLogo.setVisibility(View.GONE);
					String message = null;
					// Failure types not listed fall to default and leave the message null.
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
						default:
							break;
					}
					// The toast is wrapped so an error raised while showing it does not escape the
					// loader callback.
					try 
					{
						Toast.makeText(Tab3.this, message, Toast.LENGTH_SHORT).show();	
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}

			});
			// The dialog opened in onCreate is dismissed from onPageFinished once this load ends;
			// with no info address there is nothing to load, so it is dismissed here.
			if (TextUtils.isEmpty(mCardIssuerInfo))
				mProgressDialoug.dismiss();
			else
				mWebView.loadUrl(mCardIssuerInfo);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) 
	{
		// The clicked view is matched by reference against the two tab buttons.
		if(v==mIvList)
		{
			mList_Msg.setVisibility(View.GONE);
			mIvList.setImageResource(R.drawable.infotext);
			mIvMsg.setImageResource(R.drawable.msg);
			mSvInfo.setVisibility(View.VISIBLE);
			// The scroll to top is posted so it runs after the newly visible scroll view has been
			// laid out.
			mSvInfo.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					mSvInfo.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			
		}
		else if (v==mIvMsg)
		{
			mSvInfo.setVisibility(View.GONE);
			mList_Msg.setVisibility(View.VISIBLE);
			mIvList.setImageResource(R.drawable.infotext);
			mIvMsg.setImageResource(R.drawable.msg);
			// Messages are queried again on every switch to this tab, so deletes and new rows show
			// up.
			mGetMsgData();
		}
		
	}
	
	/**
	 * Runs on the UI thread and empties both lists before refilling them from the cursor in row
	 * order. A new adapter is set in both branches, so an empty result gives an empty list rather
	 * than stale rows. For example, a cursor with three rows gives lists of size three and an
	 * adapter count of three.
	 */
	private void mGetMsgData() 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (mMsg_Cont.size() >0)
		 		{
		 			// Removing a list's own elements empties it.
		 			mMsg_Cont.removeAll(mMsg_Cont);
		 		}
				if (mMsg_ID.size() >0)
		 		{
		 			mMsg_ID.removeAll(mMsg_ID);
		 		}
		 		mDBHandler = new Database_Handler(mCon);
				Cursor mC = mDBHandler.sGetMsgs();
				if(mC.getCount() >0)
			 	{
					int i=0;
					mC.moveToFirst();
					do
					{
						mMsg_ID.add(mC.getString(mC.getColumnIndex("msg_id")));
						mMsg_Cont.add(mC.getString(mC.getColumnIndex("message")));
						i++;
					}
					while(mC.moveToNext());
					mList_Msg.setAdapter(new MessageAdapter(mCon,mMsg_ID,mMsg_Cont,getLayoutInflater()));
					// A colour filter in CLEAR mode clears what the divider drawable draws.
					mList_Msg.getDivider().setColorFilter(0,PorterDuff.Mode.CLEAR);			//This will remove line from between two lists......
					mList_Msg.invalidate();
				}
			 	else
			 	{
			 		mList_Msg.setAdapter(new MessageAdapter(mCon,mMsg_ID,mMsg_Cont,getLayoutInflater()));
			 		mList_Msg.getDivider().setColorFilter(0,PorterDuff.Mode.CLEAR);			//This will remove line from between two lists......
			 		mList_Msg.invalidate();
			 	}
				mC.close();
		 		mDBHandler.close();
				
			}
		});
	}
	
	/**
	 * Caches a row's views so findViewById runs only when a row is first inflated, not each time
	 * it is reused.
	 */
	public static class MessageHolder
	{
		TextView Subject;
		View vIEW;
		ImageView Delete;
	}
	
	/**
	 * Row count comes from the content list. getItem and getItemId both return the position
	 * itself.
	 */
	public class MessageAdapter extends BaseAdapter
	{
		private LayoutInflater mLayInflter;
		private Context mCon;
		private ArrayList<String> mMsg_ID, mMsg_Content;
		
		public MessageAdapter(Context param_Context,ArrayList<String> param_Msg_ID, ArrayList<String> param_Msg_Content, LayoutInflater param_LayInflter) 
		{
			mCon= param_Context;
			mMsg_ID= param_Msg_ID;
			mMsg_Content= param_Msg_Content;
			mLayInflter= param_LayInflter;
		}

		@Override
		public int getCount() 
		{
			return mMsg_Content.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MessageHolder holder;
			
			if(convertView == null)
			{
				convertView = mLayInflter.inflate(R.layout.msgrow, null);
				holder= new MessageHolder();
				holder.Subject= (TextView) convertView.findViewById(R.id.xTvMsg_Content);
				holder.Delete= (ImageView) convertView.findViewById(R.id.xIvDelete);
				// One listener is made per inflated row and then reused for whatever position the
				// row is showing later.
				holder.Delete.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// the row may have been recycled, so read the current position from the tag
						int rowPosition = (Integer) v.getTag();
						mDBHandler= new Database_Handler(mCon);
						// The ID at the row's index is the one for the content shown in that row,
						// because the two lists are filled together.
						mDBHandler.sDeleteMsg(mMsg_ID.get(rowPosition));
						mDBHandler.close();
						// Rebuilds the list so the deleted row disappears and the remaining
						// positions shift down.
						mGetMsgData();
					}
				});
				convertView.setTag(holder);
			}
			else
			{
				holder= (MessageHolder) convertView.getTag();
			}
			// Set on every bind, including recycled rows, so the delete listener always reads the
			// position currently shown.
			holder.Delete.setTag(position);
			holder.Subject.setText(mMsg_Content.get(position));
			return convertView;
		}

	}
	
	@Override
	public void onResume()
	{
		Log.e("onRESUME..............", "onResume");
		super.onResume();
		// On the first start this runs after onCreate, so messages are loaded even while the list
		// is still hidden.
		if (mMsg_Cont.size() >0)
 		{
 			mMsg_Cont.removeAll(mMsg_Cont);
 		}
		if (mMsg_ID.size() >0)
 		{
 			mMsg_ID.removeAll(mMsg_ID);
 		}
		mGetMsgData();
	}
	
	/**
	 * Ends the progress dialog when a page finishes and decides, per link, whether the WebView or
	 * another app handles it.
	 */
	private class InfoPageClient extends WebViewClient
	{
	    @Override
	    public void onPageFinished(WebView view, String url) 
	    {
	        super.onPageFinished(view, url);
	        // Called for every page that finishes, including pages reached by following links.
	        mProgressDialoug.dismiss();
	    }
	    
	    /**
	     * Returns true for every URL, so the WebView never loads a link by itself. Plain links are
	     * loaded explicitly in the else branch; mailto links become an email intent, after which
	     * the page is reloaded.
	     */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	        if (url.startsWith("mailto:")) 
	        {
	        	try 
	        	{
            		 MailTo mMailto = MailTo.parse(url);
                     Intent i = newEmailIntent(Tab3.this, mMailto.getTo(), mMailto.getSubject(), mMailto.getBody(), mMailto.getCc());
                     startActivity(i);
                     view.reload();
				} 
	        	catch (ActivityNotFoundException e) 
	        	{
					e.printStackTrace();
				}
	        	catch (Exception e) 
	        	{
					e.printStackTrace();
				}
	        } 
	        else if (url.startsWith("tel:")) 
	        {
	           try 
            	{
                	// ACTION_DIAL opens the dialer with the number filled in, without placing the
                	// call.
                	Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(tel);
				} 
            	catch (ActivityNotFoundException e) 
            	{
					e.printStackTrace();
				}
            	catch (Exception e) 
            	{
					e.printStackTrace();
				}
	        } 
	        else 
	        {
	            view.loadUrl(url);
	        }
	        return true;
	    }
	    
	    /**
	     * Builds an ACTION_SEND intent typed message/rfc822 from the parsed mailto parts; the
	     * recipient is wrapped in a one-element array.
	     */
	    public Intent newEmailIntent(Context context, String address, String subject, String body, String cc) 
	    {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
	        intent.putExtra(Intent.EXTRA_TEXT, body);
	        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	        // EXTRA_CC is wrapped in an array, as EXTRA_EMAIL is.
	        intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
	        intent.setType("message/rfc822");
	        return intent;
	    }
	}
}

/*
 * Shows categories as list rows, one row per entry in the name list. The names, image addresses
 * and ids come in as three parallel lists that share positions. getView reuses a recycled row
 * through the ViewHolder kept in its tag and sets the name text. It then passes the row's image
 * address to one ImageLoader, which fills the row's ImageView. The image list must be at least as
 * long as the name list.
 */
package com.evbenia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbenia.R;
import com.evbenia.Tab1;

import java.util.ArrayList;

public class GetCategoryListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	public ImageLoader imageLoader; 
	private Activity activity;
	private ArrayList<String> mAlCategoryName;
	private ArrayList<String> mAlCategoryImage;
	private ArrayList<String> mAlCategoryID;
	private Typeface TF;
	private String[] data;

	
	public GetCategoryListAdapter(Tab1 mContext,
			ArrayList<String> mAlgetcategoryNames,
			ArrayList<String> mAlgetcategoryImages,
			ArrayList<String> mAlCategoryID, LayoutInflater layoutInflater,
			Typeface TF) {
		super();
		this.mContext = mContext;
		this.mAlCategoryName = mAlgetcategoryNames;
		this.mAlCategoryImage = mAlgetcategoryImages;
		this.mAlCategoryID = mAlCategoryID;
		this.inflater = layoutInflater;
		this.TF = TF;
		// One ImageLoader is built per adapter, and every row this adapter binds uses it.
		imageLoader=new ImageLoader(mContext);
		
	}

	@Override
	public int getCount() {
		// The row count comes from the name list alone, while the image list is read at the same
		// position.
		return mAlCategoryName.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// Any exception during binding, such as a position past the end of the image list, is
		// caught. The row is then returned as far as it got bound.
		try {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = inflater.inflate(R.layout.getcategorydata, null);
			viewholder.mCategoryName = (TextView) view.findViewById(R.id.xTvNames);
			viewholder.mImgCategory = (ImageView) view.findViewById(R.id.xIvCategory);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		viewholder.mCategoryName.setText(mAlCategoryName.get(position));
		Log.w("-----", mAlCategoryImage.get(position));
		String strr=mAlCategoryImage.get(position);
		// Spaces are replaced so the address can be requested, e.g. "shop food.png" becomes
		// "shop%20food.png"; other characters pass through unchanged.
		imageLoader.DisplayImage(strr.replaceAll(" ", "%20"), viewholder.mImgCategory, null);
		
		} catch (Exception e) {
		}
		return view;
	}
	
	public class ViewHolder {
		protected TextView mCategoryName;
		protected ImageView mImgCategory;
	}
}

/*
 * Fills a list view with favourite business names. Each row inflates fav_list, shows the name at
 * its position and tags the text view with the id at the same position. The name and id lists are
 * parallel: the row count comes from the id list, so the names list must be at least as long.
 */
package com.evbenia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbenia.R;

import java.util.ArrayList;

public class FavAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<String> mBusinessName;
	private ArrayList<String> mId;
	
	private LayoutInflater mInflater;

	public FavAdapter(Context context, ArrayList<String> mBusinessNameX,
			ArrayList<String> mIDx,LayoutInflater mInflaterX){
		mBusinessName = mBusinessNameX;
		mInflater = mInflaterX;
		mContext = context;
		mId = mIDx;
	}
	@Override
	public int getCount() {
		// If the names list is shorter than the id list, getView fails on the missing position.
		return mId.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a row
	 * is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.fav_list, null);

			viewholder.mTvBusinessName = (TextView)convertView.findViewById(R.id.xTvBenNameFav);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mTvBusinessName.setText(mBusinessName.get(position));
		viewholder.mTvBusinessName.setTag(mId.get(position));
		return convertView;
	}
	
	public class ViewHolder {
		protected TextView mTvBusinessName;
	}
}

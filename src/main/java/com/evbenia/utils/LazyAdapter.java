/*
 * Lists categories as rows with a name, a checkbox and an image view. The row count comes from the
 * data array of image addresses. Name and checked state come from the SavingCheckBoxState at the
 * same position in the category list. getView reuses rows through a static ViewHolder and puts the
 * row position and image address into view tags.
 */
package com.evbenia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbenia.R;

import java.util.List;

public class LazyAdapter extends BaseAdapter 
{
	private Activity activity;
	private String[] data;
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	private List<SavingCheckBoxState> mAlCategoryNames;

	public LazyAdapter(Activity a, String[] d,List<SavingCheckBoxState> AddCategories) 
	{
		activity = a;
		data=d;
		mAlCategoryNames=AddCategories;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}

	public int getCount()
	{
		// The category list must be at least as long as data, or get(position) throws.
		return data.length;
	}

	public Object getItem(int position) 
	{
		// The position serves as both item and id.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;
		if (null == vi)
		{
			vi = inflater.inflate(R.layout.categorylist, null);
			holder = new ViewHolder();
			holder.mCategoryName = (TextView) vi.findViewById(R.id.xTvCategoryName);
			holder.mCheckBox = (CheckBox) vi.findViewById(R.id.xCbCategory1);
			holder.mImgCategory = (ImageView)vi.findViewById(R.id.xImgCategory);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.mCategoryName.setText(mAlCategoryNames.get(position).getmCatgegoryName());
		// The image view only receives its address as a tag here; no image is loaded in this
		// method.
		holder.mImgCategory.setTag(data[position]);
		// The tag lets code holding the checkbox recover its current row, which changes as views
		// are recycled.
		holder.mCheckBox.setTag(position);
		// The state is reapplied on every bind, so a recycled row drops the previous row's tick.
		holder.mCheckBox.setChecked(mAlCategoryNames.get(position).isSelected());

		return vi;
	}

	public static class ViewHolder
	{
		public TextView mCategoryName;
		public CheckBox mCheckBox;
		public ImageView mImgCategory;
	}		
}

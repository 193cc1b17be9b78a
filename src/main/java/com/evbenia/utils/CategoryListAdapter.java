/*
 * Backs a benefit list with four parallel lists from the caller (names, descriptions, image URLs
 * and benefit ids), all read at the same position. The row count comes from the id list, so the
 * other three lists must be at least as long. Each row shows a name and a description. When an
 * image URL is present, Picasso fetches the picture from a server endpoint built from the benefit
 * id; otherwise the row shows a placeholder drawable.
 */
package com.evbenia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbenia.R;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

	private ArrayList<String> mAlCategoryNames;
	private ArrayList<String> mAlDescription;
	private ArrayList<String> mAlBenefitId;
	private Context mContext;
	private LayoutInflater minflater;
	/**
	 * Only each entry's length is tested; an empty string selects the placeholder.
	 */
	private ArrayList<String> mImageUrl;
	private ImageLoader imageloader;
	private Typeface typeface;

	public CategoryListAdapter(Context mContext,
			ArrayList<String> alDescription, ArrayList<String> alBenefitId,
			ArrayList<String> alCategoryNames, ArrayList<String> imageUrl,
			LayoutInflater minflater, ImageLoader imageloader, Typeface typeface) {
		this.mAlCategoryNames = alCategoryNames;
		this.mContext = mContext;
		this.mAlDescription = alDescription;
		this.mAlBenefitId = alBenefitId;
		this.minflater = minflater;
		this.mImageUrl = imageUrl;
		this.imageloader = imageloader;
		this.typeface = typeface;

	}

	public class ViewHolder {
		protected TextView mCategoryName;
		protected ImageView mImgCategory;
		protected TextView mImgCategoryDescription;
		protected ImageView mImgArrow;

	}

	@Override
	public int getCount() {
		Log.e("", "list count " + mAlBenefitId.size());
		return mAlBenefitId.size();
	}

	@Override
	public Object getItem(int pos) {
		// The items are benefit ids, and each item id is just its position, so ids do not stay
		// stable across data changes.
		return mAlBenefitId.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		try {
			final ViewHolder viewholder;
			if (view == null) {
				view = minflater.inflate(R.layout.categorylist_data, null);
				viewholder = new ViewHolder();
				viewholder.mCategoryName = (TextView) view
						.findViewById(R.id.xTvCategoryName);
				viewholder.mImgCategory = (ImageView) view
						.findViewById(R.id.xImgCategory);
				viewholder.mImgCategoryDescription = (TextView) view
						.findViewById(R.id.xTvCategoryDescription);
				viewholder.mImgArrow = (ImageView) view
						.findViewById(R.id.xImgArrow);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			viewholder.mCategoryName.setText(mAlCategoryNames
					.get(pos));
			viewholder.mImgCategoryDescription.setText(mAlDescription
					.get(pos));
			// Removes any placeholder background left on a recycled row before choosing which
			// image to show.
			viewholder.mImgCategory.setBackgroundResource(0);

			// The stored URL only decides whether to load. The request itself is built from the
			// benefit id with fixed 220 by 150 size parameters.
			if (mImageUrl.get(pos).length() > 0) {
				Log.v(" --- ImageURL", mImageUrl.get(pos));
				Log.v(" --- ID : ", mAlBenefitId.get(pos));
				Picasso.with(mContext)
						.load("http://app-backend.example/live/wheretoenjoyv3.0/getBenefitImage.php?id="
								+ mAlBenefitId.get(pos) + "&width=220&height=150")
						.into(viewholder.mImgCategory);

			} else {
				Log.v("else", "noimage");
				// a recycled row drops the previous benefit's image and its pending load
				Picasso.with(mContext).cancelRequest(viewholder.mImgCategory);
				viewholder.mImgCategory.setImageDrawable(null);
				viewholder.mImgCategory.setBackgroundResource(R.drawable.noimage_second);
			}

		} catch (Exception e) {
		}
		return view;
	}

}

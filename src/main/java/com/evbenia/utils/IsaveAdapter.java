/*
 * Shows saving records as rows of business name, date and cost. Each row reads from three parallel
 * lists by position, and the row count comes from the business-name list. getView reuses rows
 * through a ViewHolder kept in the view's tag. It rewrites the stored date from year-month-day
 * into day/month/year and formats the cost to two decimals.
 */
package com.evbenia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbenia.R;

import java.util.ArrayList;

public class IsaveAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mCost;
	private LayoutInflater inflater;
	private ArrayList<String> mBusinessName;
	private Typeface TF;
	private ArrayList<String> mdate;

	public IsaveAdapter(Context context, ArrayList<String> businesName,
			ArrayList<String> cost, ArrayList<String> mDat,
			LayoutInflater inflater, Typeface TF) {
		super();
		this.mBusinessName = businesName;
		this.mCost = cost;
		this.inflater = inflater;
		this.mContext = context;
		this.mdate = mDat;
		this.TF = TF;
	}

	@Override
	public int getCount() {
		return mBusinessName.size();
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
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		ViewHolder mHolder;
		if (convertview == null) {
			mHolder = new ViewHolder();
			convertview = inflater.inflate(R.layout.isave_list, null);

			mHolder.mTvBusinessName = (TextView) convertview
					.findViewById(R.id.xTvBusiness);
			mHolder.mTvDate = (TextView) convertview.findViewById(R.id.xTvDate);
			mHolder.mTvCosts = (TextView) convertview
					.findViewById(R.id.xTvBusinessValue);
			
			convertview.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertview.getTag();
		}
		mHolder.mTvBusinessName.setText(mBusinessName.get(position));

		String date = mdate.get(position);

		// Dashes become slashes and the text is split on spaces, so any time part is dropped, e.g.
		// "yyyy-mm-dd hh:mm:ss" leaves "yyyy/mm/dd" in validDate[0].
		String[] validDate = date.replace("-", "/").split(" ");
		System.out.println(" validDate[0] : " + validDate[0]);

		// Reorder the date part from year/month/day to day/month/year
		String[] clientDateFormate = validDate[0].split("/");
		String mDate = null;
		String finalDate = null;

		// The date needs at least three parts, or an ArrayIndexOutOfBoundsException ends getView.
		// "yyyy/mm/dd" becomes "dd/mm/yyyy".
		mDate = clientDateFormate[2] + "/" + clientDateFormate[1] + "/"
				+ clientDateFormate[0];
		finalDate = mDate;
		mHolder.mTvDate.setText(finalDate);

		// The cost must parse as a double, or NumberFormatException is thrown; "12.5" shows as
		// "12.50". String.format uses the default locale, so the decimal mark may be a comma.
		mHolder.mTvCosts.setText(String.format("%.2f", Double.parseDouble(mCost
				.get(position))));

		return convertview;
	}

	public class ViewHolder {
		protected TextView mTvBusinessName;
		protected TextView mTvDate;
		protected TextView mTvCosts;
	}
}

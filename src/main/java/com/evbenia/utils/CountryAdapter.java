/*
 * Shows a popup list of country names with one checkbox per row, and makes the choice exclusive:
 * ticking any box clears every item's selected flag, then marks the touched one. The result goes
 * to shared static state read elsewhere: mCheckMappopup, StaticUtils.sSelectedContryNames,
 * HomeActivity.mSuburbCountryName and StaticUtils.mCountryStatus. Every getView call inflates a
 * fresh row, so no recycled view keeps an earlier listener.
 */
package com.evbenia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evbenia.HomeActivity;
import com.evbenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryAdapter extends ArrayAdapter<SavingPopUpCheckBoxState> {

	private List<SavingPopUpCheckBoxState> mAlCountryNames;
	private Context mcontext;
	private LayoutInflater minglater;
	private HashMap<Integer, Boolean> states;
	private HomeActivity mhome;
	private Typeface TF;
	private int x,y;
	private ArrayList<Boolean> itemChecked=new ArrayList<Boolean>();
	public static HashMap<SavingPopUpCheckBoxState, Boolean> mCheckMappopup;

	public CountryAdapter(Context context, int resource, int textViewResourceId,
			ArrayList<SavingPopUpCheckBoxState> objects, HomeActivity home,
			LayoutInflater infaInflater, Typeface typeface) {
		super(context, resource, textViewResourceId, objects);
		mcontext = context;
		mAlCountryNames = objects;
		mhome = home;
		minglater = infaInflater;
		TF = typeface;
		// Unlike the map in CategoryAdapter, this one is replaced on every construction, so
		// earlier popup choices are dropped.
		mCheckMappopup = new HashMap<SavingPopUpCheckBoxState, Boolean>();
		for(int i=0;i<mAlCountryNames.size();i++)
		{
			itemChecked.add(i,false);
		}
	}

	public class ViewHolder {
		protected TextView mCategoryName;
		protected CheckBox mCheckBox;

	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		final SavingPopUpCheckBoxState bean = getItem(pos);
		ViewHolder viewholder = new ViewHolder();
		View mainview = minglater.inflate(R.layout.nameslist_data, null);
		viewholder.mCategoryName = (TextView) mainview
				.findViewById(R.id.xTvCategoryNamew);
		viewholder.mCheckBox = (CheckBox) mainview.findViewById(R.id.xCbCategory);
		mainview.setTag(viewholder);
		viewholder.mCategoryName.setText(bean.getmCountryName());
		viewholder.mCheckBox.setTag(bean);
		viewholder.mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							CheckBox cb = (CheckBox) buttonView;
							SavingPopUpCheckBoxState tagbean= (SavingPopUpCheckBoxState)cb.getTag();
							tagbean.setSelected(isChecked);
							// Setting every item's flag and map entry to false before re-marking
							// the current one is what makes the selection single-choice.
							for (int i=0;i<mAlCountryNames.size();i++) {
								SavingPopUpCheckBoxState state=getItem(i);
								state.setSelected(false);
								mCheckMappopup.put(state,false);
							}
							mCheckMappopup.put(bean,isChecked);
							tagbean.setSelected(isChecked);
							// Because the list is cleared first, it ends up holding only the
							// current country's name after the branch below.
							StaticUtils.sSelectedContryNames.clear();
								if (StaticUtils.sSelectedContryNames.contains(tagbean.getmCountryName())) {
									if (cb.isChecked() == false) {
										int index = StaticUtils.sSelectedContryNames.indexOf(tagbean.getmCountryName());
										StaticUtils.sSelectedContryNames.remove(index);
										Log.w("StaticUtils.sSelectedContryNamesFirst",""+ StaticUtils.sSelectedContryNames);
									}
								} else {
									StaticUtils.sSelectedContryNames.add(tagbean.getmCountryName());
									Log.w("StaticUtils.sSelectedContryNameSeconds",""+ StaticUtils.sSelectedContryNames);
								}
								// Redraws the rows so that the other checkboxes show their cleared
								// state.
								notifyDataSetChanged();
								
								// The chosen name goes to HomeActivity and the tick state goes to
								// mCountryStatus as "true" or "false". An untick therefore leaves
								// the name set but the status false.
								HomeActivity.mSuburbCountryName = bean.getmCountryName();
								
								StaticUtils.mCountryStatus = String.valueOf(isChecked);
								Log.w("mSuburbCountryName", bean.getmCountryName()+ "isChecked" +isChecked);
							}
				});

		viewholder.mCheckBox.setChecked(bean.isSelected());

		return mainview;
	}
}

/*
 * Renders the category filter rows, each with a name, a checkbox and a loaded image. The user's
 * ticks are kept in three shared places: each item's selected flag, the static mCheckMaps and
 * StaticUtils.sSelectedCatNames. Each checkbox carries its current item as a tag, so the single
 * listener set per inflated row acts on whichever item the row shows now. Tapping "All Categories"
 * toggles StaticUtils.chkCondition, rewrites the items in StaticUtils.mAlCategoryNames, and then
 * redraws the list.
 */
package com.evbenia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbenia.HomeActivity;
import com.evbenia.R;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Category Filter Adapter
 *
 */
public class CategoryAdapter extends ArrayAdapter<SavingCheckBoxState> {
	private List<SavingCheckBoxState> mAlCategoryNames;
	private Context mContext;
	private LayoutInflater minflater;
	public ImageLoader imageLoader;
	private Activity activity;
	private HomeActivity home;
	private Typeface TF;

	/**
	 * The map is static so ticks outlive a single adapter; the constructor creates it only when it
	 * is still null.
	 */
	public static HashMap<SavingCheckBoxState, Boolean> mCheckMaps;

	  public CategoryAdapter(Context context, int resource, int textViewResourceId,
	 			List<SavingCheckBoxState> objects,HomeActivity home,LayoutInflater infaInflater,Typeface TF) {
				super(context, resource, textViewResourceId, objects);
				this.mAlCategoryNames = objects;
				this.mContext = context;
				this.minflater = infaInflater;
				this.home = home;
				if (mCheckMaps == null) {
					mCheckMaps = new HashMap<SavingCheckBoxState, Boolean>();
					Log.e("hashmap", "hashmap");
				}
				imageLoader = new ImageLoader(mContext);
				this.TF=TF;
			}

	public class ViewHolder {
		protected TextView mCategoryName;
		protected CheckBox mCheckBox;
		protected ImageView mImgCategory;
		
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		try {
			// Both values come from the list passed to the constructor, which ArrayAdapter keeps
			// by reference, so normally they are the same item; bean becomes the tag, and products
			// supplies the text, tick and image.
			final SavingCheckBoxState bean = getItem(position);
			final SavingCheckBoxState products = mAlCategoryNames.get(position);
			ViewHolder viewholder;
			if (view == null) {
				
				viewholder=new ViewHolder();
				view = minflater.inflate(R.layout.categorylist, null);
				viewholder.mCategoryName=(TextView)view.findViewById(R.id.xTvCategoryName);
				viewholder.mCheckBox=(CheckBox)view.findViewById(R.id.xCbCategory1);
				viewholder.mImgCategory=(ImageView)view.findViewById(R.id.xImgCategory);
				
				// The listener is attached only when a row is inflated. It reads the item from the
				// checkbox tag at click time instead of capturing position, because the row is
				// reused for other positions.
				viewholder.mCheckBox.setOnClickListener( new View.OnClickListener() 
				{ 
					
			         public void onClick(View v) { 
			         
			        	 	CheckBox cb = (CheckBox) v ; 
			        	 	SavingCheckBoxState tagbean = (SavingCheckBoxState)cb.getTag();
					        tagbean.setSelected(cb.isChecked());
					         mCheckMaps.put(tagbean,cb.isChecked());
					         // Keeps sSelectedCatNames in step with the tick: an unticked name is
					         // removed along with its map entry, and a ticked name is appended
					         // only if absent, so this path adds no duplicates.
					         if (StaticUtils.sSelectedCatNames.contains(tagbean.getmCatgegoryName())) {
			 					if (cb.isChecked() == false) {
			 						int index = StaticUtils.sSelectedCatNames.indexOf(tagbean.getmCatgegoryName());
			 						StaticUtils.sSelectedCatNames.remove(index);
			 						boolean s=mCheckMaps.remove(tagbean);
			 						Log.w("removed", ""+s);
			 						Log.w("1----", "1----");
			 						
			 					}
			 				} else if (cb.isChecked()) {
			 					Log.w("2----", "2----");
			 					StaticUtils.sSelectedCatNames.add(tagbean.getmCatgegoryName());
			 					
			 				}
					         
					         Log.w("IsChecked",""+cb.isChecked());
					        // chkCondition records whether "All Categories" was last switched on.
					        // When it is false, this branch sets it true, clears the names, copies
					        // the checkbox state to the listed items, re-adds their names if
					        // ticked and marks them true in mCheckMaps.
					        if(tagbean.getmCatgegoryName().equals("All Categories") && StaticUtils.chkCondition == false){
					        	StaticUtils.chkCondition=true;
					        	StaticUtils.sSelectedCatNames.clear();
					        	Log.w("Dine", "Called");
						         for (int i=0;i<StaticUtils.mAlCategoryNames.size();i++) {
									if (!StaticUtils.mAlCategoryNames.get(i).equals("All Categories")) {
										SavingCheckBoxState	state=StaticUtils.mAlCategoryNames.get(i);
										state.setSelected(cb.isChecked());
										if(cb.isChecked()){
											StaticUtils.sSelectedCatNames.add(state.getmCatgegoryName());
										}
										mCheckMaps.put(state,true);
										Log.w("Dine1", "Called1");
									}
								}
								Log.w("3----", "3----");
								CategoryAdapter.this.notifyDataSetChanged();
						 }else if(tagbean.getmCatgegoryName().equals("All Categories") && StaticUtils.chkCondition == true){
							 StaticUtils.chkCondition=false;
							 StaticUtils.sSelectedCatNames.clear();
							 Log.i("Dine", "CalledFalse");
							 for (int i=0;i<StaticUtils.mAlCategoryNames.size();i++) {
								 if (!StaticUtils.mAlCategoryNames.get(i).equals("All Categories")) {
									 SavingCheckBoxState state=StaticUtils.mAlCategoryNames.get(i);
									 state.setSelected(cb.isChecked());
									 if(cb.isChecked()){
										 StaticUtils.sSelectedCatNames.add(state.getmCatgegoryName());
									 }
									 mCheckMaps.clear();
									 Log.w("Dine1", "Called1");
							 }
						  }
							 Log.w("4----", "4----");
							 CategoryAdapter.this.notifyDataSetChanged();
						}
			         } 
			     });
				
				view.setTag(viewholder);
			}
			else
			{
				viewholder=(ViewHolder)view.getTag();
			}
			
			viewholder.mCheckBox.setTag(bean);
			viewholder.mCategoryName.setText(products.getmCatgegoryName());
			viewholder.mCheckBox.setChecked(products.isSelected());
			// Spaces in the image URL are escaped as %20 before loading; other characters pass
			// through unchanged.
			Log.e("bg==", "--"+products.getmImgUrl().replaceAll(" ", "%20"));
			imageLoader.DisplayImage(products.getmImgUrl().replaceAll(" ", "%20"), viewholder.mImgCategory, null);
		} catch (Exception e) {
		}
		return view;
	}
}

/*
 * Pairs a marker bitmap with a category name, readable through public fields or the two getters.
 */
package com.evbenia.utils;

import android.graphics.Bitmap;

public class Pin {
	 public Bitmap pinImg;
     public String  categoryName;

     public Pin(Bitmap pinImg,String categoryName){
    	 
    	 this.pinImg         = pinImg;
    	 this.categoryName   = categoryName;
    	 
     }

	public String  mGetCategoryName() {
		return categoryName;
	}

	public Bitmap  mGetBitmap() {
		
		return pinImg;
	}
     
     
}

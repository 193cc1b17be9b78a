package com.evbenia.utils;

import android.graphics.Bitmap;

public class Pin {
	 public Bitmap pinImg;
     public String  categoryName;

     public Pin(Bitmap paramPinImg,String paramCatName){
    	 
    	 this.pinImg         = paramPinImg;
    	 this.categoryName   = paramCatName;
    	 
     }

	public String  mGetCategoryName() {
		return categoryName;
	}

	public Bitmap  mGetBitmap() {
		
		return pinImg;
	}
     
     
}

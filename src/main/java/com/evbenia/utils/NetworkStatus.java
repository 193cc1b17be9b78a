/*
 * Reports whether the device has a connected active network. It asks a ConnectivityManager that is
 * either looked up from a Context or passed in directly.
 */
package com.evbenia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatus {
	
	
	private Context mContext;
	private ConnectivityManager mConnManager;
	private TelephonyManager mTelManager;
	
	public NetworkStatus(Context mContext) {
		super();
		this.mContext = mContext;
	 this.mConnManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.mTelManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	
	/**
	 * This constructor leaves mContext null and uses the given managers as they are.
	 */
	public NetworkStatus(ConnectivityManager connManager,
			TelephonyManager telManager) {
		super();
		this.mConnManager = connManager;
		this.mTelManager = telManager;
	}


     public  boolean isOnline() {
		 // No active network gives null here, so the method returns false.
		 NetworkInfo netInfo = mConnManager.getActiveNetworkInfo();
		 if (netInfo != null && netInfo.isConnected()) {
		     return true;
		 }
		 return false;
	}

}

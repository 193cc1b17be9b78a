package com.evbenia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts EvbeNiaService only when the device is online; otherwise the broadcast is ignored.
 */
public class AlaramBroadCasts extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkStatus mNetworkStatus = new NetworkStatus(context);
		if (mNetworkStatus.isOnline()) {
			Intent serviceIntent = new Intent(context,EvbeNiaService.class);
			// FLAG_ACTIVITY_NEW_TASK applies to activities; it has no effect on startService.
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(serviceIntent);
		}
	}
}

package com.evbenia;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's spinner dialog; show(context, null, null) puts it up at once.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Null title and message show a bare spinner; the caller keeps the returned dialog so it can
	 * dismiss it.
	 */
	public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}

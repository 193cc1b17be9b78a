package com.evbenia.utils;

import android.content.Context;

import java.io.InputStream;

/**
 * Reads the app's log, for sending with a support request.
 */
public class WriteLogData {

	public WriteLogData(Context context) {
	}

	/**
	 * Returns the log text, or null when there is none.
	 */
	public String writeLogToFile() {
		try {
			// "-d" dumps the current log and exits, so reading its output comes to an end.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
			InputStream is = process.getInputStream();
			String log = StaticUtils.convertStreamToString(is);
			// Output that is only whitespace counts as no log.
			return log.trim().length() > 0 ? log : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Sends one form-encoded HTTP POST with the Apache client and returns the whole response body as a
 * string, or null if anything throws.
 */
package com.evbenia.utils;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ClubHttp {

	public String establishHttpConnection(String url,
			List<NameValuePair> postParams) {
		InputStream is = null;

		String result = "";
		HttpContext localContext = new BasicHttpContext();
		HttpParams httpparams = new BasicHttpParams();
		// The connect and read timeouts are each 30 seconds, so a call can block its thread for
		// that long per phase and belongs off the main thread.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpparams, timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpparams, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpparams);
		HttpPost httpPost = new HttpPost(url);
		try {
			// With null postParams, the POST is sent with no body.
			if (postParams != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(postParams));
			}
			HttpResponse response = httpClient.execute(httpPost, localContext);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			result = StaticUtils.convertStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Null, not the empty string, signals failure, because an empty body can legitimately
			// return "".
			result = null;
		}
		return result;
	}
}

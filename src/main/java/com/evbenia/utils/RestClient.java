package com.evbenia.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Collects form parameters for one URL and sends them through ClubHttp. getResponse is null when
 * the request failed.
 */
public class RestClient {

	public enum RequestMethod {
		POST
	}

	private String url;
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Null until Execute has run.
	 */
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		// Parameters are sent in call order; a repeated name is sent once per call.
		params.add(new BasicNameValuePair(name, value));
	}

	public void Execute(RequestMethod method) throws Exception {
		switch (method) {
		case POST:
			// The parameters are kept, so a second Execute sends the same form again.
			response = new ClubHttp().establishHttpConnection(url, params);
			break;
		}
	}

	public String getResponse() {
		return response;
	}
}

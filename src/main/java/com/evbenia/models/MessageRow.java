/*
 * Holds a message text with its id and card issuer as three strings that only the constructor
 * sets.
 */
package com.evbenia.models;

public class MessageRow {
	private String mId = "";
	private String mCardIssuer = "";
	private String mMessage = "";

	public MessageRow(String id, String cardIssuer, String message) {
		mId = id;
		mCardIssuer = cardIssuer;
		mMessage = message;
	}

	public String getId() {
		return mId;
	}

	public String getCardIssuer() {
		return mCardIssuer;
	}

	public String getMessage() {
		return mMessage;
	}

}

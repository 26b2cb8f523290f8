package com.obvofen.model.checkout;

import org.json.JSONObject;

/**
 * One condition of the order config that the customer accepts before placing the order.
 */
public class Condition {

	private String mTitle = "";
	private String mContent = "";

	public Condition() {
	}

	/** false when the entry has no title. */
	public boolean parse(JSONObject json) {
		mTitle = json.optString("title", "");
		mContent = json.optString("content", "");
		return !mTitle.equals("");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}
}

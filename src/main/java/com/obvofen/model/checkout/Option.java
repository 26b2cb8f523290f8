/*
 * A chosen option read from its title and value keys: parse returns false when the title is absent
 * or empty, and an absent value stays "".
 */
package com.obvofen.model.checkout;

import com.obvofen.config.Constants;

import org.json.JSONObject;

/**
 * One chosen option of a cart line, e.g. "Color: Red".
 */
public class Option {

	private String mOption_title = "";
	private String mOption_value = "";

	public boolean parse(JSONObject json) {
		mOption_title = json.optString(Constants.OPTION_TITLE, "");
		mOption_value = json.optString(Constants.OPTION_VALUE, "");
		return !mOption_title.equals("");
	}

	public String getOption_title() {
		return mOption_title;
	}

	public String getOption_value() {
		return mOption_value;
	}
}

package com.obvofen.model.customer;

import org.json.JSONObject;

/**
 * One address of the customer's address book ({address_id, name, street, city, zip, country,
 * phone, email}); toString() is its JSON, as the order requests send it.
 */
public class MyAddress {

	private JSONObject mJson = new JSONObject();

	public MyAddress() {
	}

	/** false when the entry has no street. */
	public boolean parse(JSONObject json) {
		mJson = json;
		return !json.optString("street", "").equals("");
	}

	public String getName() {
		return mJson.optString("name", "");
	}

	/** The address as lines: street, zip and city, country, phone. */
	public String getAddressText() {
		return mJson.optString("street", "") + "\n"
				+ mJson.optString("zip", "") + " " + mJson.optString("city", "")
				+ "\n" + mJson.optString("country", "") + "\n"
				+ mJson.optString("phone", "");
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}

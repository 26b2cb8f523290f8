package com.obvofen.model.checkout;

import org.json.JSONObject;

/**
 * One shipping method of the order config: its code, title, price and whether it is the one the
 * customer has chosen.
 */
public class ShippingMethod {

	private String mShipping_method = "";
	private String mTitle = "";
	private String mPrice = "";
	private boolean mSelected;

	public ShippingMethod() {
	}

	/** false when the entry names no method code. */
	public boolean parse(JSONObject json) {
		mShipping_method = json.optString("shipping_method", "");
		mTitle = json.optString("title", "");
		mPrice = json.optString("price", "");
		mSelected = json.optBoolean("selected", false);
		return !mShipping_method.equals("");
	}

	public String getShipping_method() {
		return mShipping_method;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public boolean isSelected() {
		return mSelected;
	}
}

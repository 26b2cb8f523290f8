package com.obvofen.model.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The totals of a cart or an order (subtotal, tax, discount, shipping, grand total, each plain or
 * excl./incl. tax). Every value is price text; an absent one is "".
 */
public class TotalPrice {

	private static final String[] KEYS = { "subtotal", "subtotal_excl_tax",
			"subtotal_incl_tax", "tax", "discount", "shipping_handling",
			"shipping_handling_excl_tax", "shipping_handling_incl_tax",
			"grand_total", "grand_total_excl_tax", "grand_total_incl_tax" };

	private JSONObject mValues = new JSONObject();

	public TotalPrice() {
	}

	/**
	 * Reads the cart's OTHER object or the order config's FEE.V2 object; false when it holds none
	 * of the totals.
	 */
	public boolean parse(JSONObject json) {
		boolean found = false;
		try {
			for (String key : KEYS) {
				if (json.has(key) && !json.isNull(key)) {
					mValues.put(key, json.getString(key));
					found = true;
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return found;
	}

	private String get(String key) {
		return mValues.optString(key, "");
	}

	public void setSubtotal(String subtotal) {
		try {
			mValues.put("subtotal", subtotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSubtotal() {
		return get("subtotal");
	}

	public String getSubtotal_excl_tax() {
		return get("subtotal_excl_tax");
	}

	public String getSubtotal_incl_tax() {
		return get("subtotal_incl_tax");
	}

	public String getTax() {
		return get("tax");
	}

	public String getDiscount() {
		return get("discount");
	}

	public String getShipping_handling() {
		return get("shipping_handling");
	}

	public String getShipping_handling_excl_tax() {
		return get("shipping_handling_excl_tax");
	}

	public String getShipping_handling_incl_tax() {
		return get("shipping_handling_incl_tax");
	}

	public String getGrand_total() {
		return get("grand_total");
	}

	public String getGrand_total_excl_tax() {
		return get("grand_total_excl_tax");
	}

	public String getGrand_total_incl_tax() {
		return get("grand_total_incl_tax");
	}
}

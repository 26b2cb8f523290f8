package com.obvofen.model.checkout;

import org.json.JSONObject;

/**
 * One payment method of the order config (code, title, show_type: 0 shows its "content" text, 1
 * asks for a card). The statics hold the order being placed: the chosen method and the card data.
 */
public class PaymentMethod {

	/** Code of the method whose card form was opened last; "" before any. */
	public static String currentMethod = "";
	private static String placePaymentMethod = "";
	private static String place_cc_number = "";
	private static String place_cc_exp_month = "";
	private static String place_cc_exp_year = "";
	private static String placecc_id = "";

	private JSONObject mJson = new JSONObject();

	public PaymentMethod() {
	}

	/** false when the entry names no method code. */
	public boolean parse(JSONObject json) {
		mJson = json;
		return !getPayment_method().equals("");
	}

	/** A raw field by key, "" when absent. */
	public String getData(String key) {
		return mJson.optString(key, "");
	}

	public String getPayment_method() {
		return getData("payment_method");
	}

	public String getTitle() {
		return getData("title");
	}

	public int getShow_type() {
		return mJson.optInt("show_type", 0);
	}

	/** Forgets the chosen method and card, so that a new order starts with none. */
	public static void clearPlace() {
		currentMethod = "";
		placePaymentMethod = "";
		place_cc_number = "";
		place_cc_exp_month = "";
		place_cc_exp_year = "";
		placecc_id = "";
	}

	public static String getPlacePaymentMethod() {
		return placePaymentMethod;
	}

	public static void setPlacePaymentMethod(String method) {
		placePaymentMethod = method;
	}

	public static String getPlace_cc_number() {
		return place_cc_number;
	}

	public static void setPlace_cc_number(String number) {
		place_cc_number = number;
	}

	public static String getPlace_cc_exp_month() {
		return place_cc_exp_month;
	}

	public static void setPlace_cc_exp_month(String month) {
		place_cc_exp_month = month;
	}

	public static String getPlace_cc_exp_year() {
		return place_cc_exp_year;
	}

	public static void setPlace_cc_exp_year(String year) {
		place_cc_exp_year = year;
	}

	public static String getPlacecc_id() {
		return placecc_id;
	}

	public static void setPlacecc_id(String cvv) {
		placecc_id = cvv;
	}
}

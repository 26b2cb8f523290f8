/*
 * Holds one cart line read from the server's JSON: parse fills the fields and rebuilds the option
 * list from the OPTIONS array, keeping only the options whose own parse succeeds. Callers check
 * parse's result before keeping the line, because on false only the two ids have been read.
 */
package com.obvofen.model.checkout;

import com.obvofen.config.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One cart line: the product, its unit price (options included), the quantity, the stock text and
 * the chosen options.
 */
public class Cart {

	private String mId;
	private String mProduct_id;
	private String mProduct_name;
	private String mProduct_image;
	private float mProduct_price;
	private int mQty;
	private String mStock;
	private ArrayList<Option> mOptions = new ArrayList<Option>();

	public Cart() {
	}

	/**
	 * A line needs its cart item id and product id; without them it is skipped.
	 */
	public boolean parse(JSONObject json) {
		// An absent id reads as "", which the check below treats as missing.
		mId = json.optString(Constants.CART_ITEM_ID, "");
		mProduct_id = json.optString(Constants.PRODUCT_ID, "");
		if (mId.equals("") || mProduct_id.equals("")) {
			return false;
		}
		mProduct_name = json.optString(Constants.PRODUCT_NAME, null);
		mProduct_image = json.optString(Constants.PRODUCT_IMAGE, null);
		// An absent price or quantity becomes 0, while an absent name, image or stock becomes
		// null.
		mProduct_price = (float) json.optDouble(Constants.PRODUCT_PRICE, 0);
		mQty = json.optInt(Constants.PRODUCT_QTY, 0);
		mStock = json.optString("stock", null);
		// Cleared first, so parsing the same object twice does not double its options.
		mOptions.clear();
		JSONArray options = json.optJSONArray(Constants.OPTIONS);
		// A line without an OPTIONS array keeps an empty list.
		for (int i = 0; options != null && i < options.length(); i++) {
			Option option = new Option();
			if (option.parse(options.optJSONObject(i))) {
				mOptions.add(option);
			}
		}
		return true;
	}

	public String getId() {
		return mId;
	}

	public String getProduct_id() {
		return mProduct_id;
	}

	public String getProduct_name() {
		return mProduct_name;
	}

	public String getProduct_image() {
		return mProduct_image;
	}

	public float getProduct_price() {
		return mProduct_price;
	}

	public int getQty() {
		return mQty;
	}

	public void setQty(int qty) {
		mQty = qty;
	}

	public String getStock() {
		return mStock;
	}

	/**
	 * Returns the live list, so a caller's changes show in this line.
	 */
	public ArrayList<Option> getOptions() {
		return mOptions;
	}
}

package com.obvofen.model.catalog.product;

import com.obvofen.config.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core catalog product handed to plugins and the home lists: the raw JSON (getData) and the fields
 * parsed from it, its option groups and, for an option, the show_price_v2 prices (-1 when absent).
 */
public class Product {
	private JSONObject mObject;
	private int mId;
	private String mName;
	private String mShortDescription = "";
	private float mPrice = -1;
	private float mRegularPrice = -1;
	private String[] mImages;
	private ArrayList<CacheOption> mOptions = new ArrayList<CacheOption>();
	private float mExcl_tax_special = -1;
	private float mIncl_tax_special = -1;
	private float mExcl_tax = -1;
	private float mIncl_tax = -1;
	private String mMinimal_price_label = "";
	private float mMinimal_price = -1;
	private float mExcl_tax_minimal = -1;
	private float mIncl_tax_minimal = -1;
	private String[] mTier_price;

	public void setObject(JSONObject object) {
		this.mObject = object;
	}

	/** The raw JSON value of the key as text, or null when the product has no such key. */
	public String getData(String key) {
		if (!mObject.has(key)) {
			return null;
		}
		return mObject.optString(key);
	}

	/** Reads the fields from the same JSON a Theme1Product parses; false when it can't be read. */
	public boolean parse(JSONObject object) {
		try {
			mId = object.optInt(Constants.PRODUCT_ID);
			mName = object.optString(Constants.PRODUCT_NAME);
			mShortDescription = object.optString(Constants.PRODUCT_SHORT_DESCRIPTION);
			if (object.has(Constants.PRODUCT_PRICE)) {
				mPrice = Float.parseFloat(object.getString(Constants.PRODUCT_PRICE));
			}
			if (object.has(Constants.PRODUCT_REGULAR_PRICE)) {
				mRegularPrice = Float.parseFloat(object.getString(Constants.PRODUCT_REGULAR_PRICE));
			}
			JSONArray images = object.optJSONArray(Constants.PRODUCT_IMAGE);
			if (images != null) {
				mImages = new String[images.length()];
				for (int i = 0; i < images.length(); i++) {
					mImages[i] = images.getString(i);
				}
			} else if (object.has(Constants.PRODUCT_IMAGE)) {
				setImage(object.getString(Constants.PRODUCT_IMAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/** Short description; "" when none. */
	public String getShortDecripition() {
		return mShortDescription;
	}

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(float price) {
		this.mPrice = price;
	}

	public float getRegularPrice() {
		return mRegularPrice;
	}

	public void setRegularPrice(float regularPrice) {
		this.mRegularPrice = regularPrice;
	}

	/** One image URL (the home lists' product_image). */
	public void setImage(String image) {
		this.mImages = new String[] { image };
	}

	public String[] getImages() {
		return mImages;
	}

	public void setOptions(ArrayList<CacheOption> options) {
		this.mOptions = options;
	}

	public void setExcl_tax_special(float price) {
		this.mExcl_tax_special = price;
	}

	public void setIncl_tax_special(float price) {
		this.mIncl_tax_special = price;
	}

	public float getExcl_tax() {
		return mExcl_tax;
	}

	public void setExcl_tax(float price) {
		this.mExcl_tax = price;
	}

	public float getIncl_tax() {
		return mIncl_tax;
	}

	public void setIncl_tax(float price) {
		this.mIncl_tax = price;
	}

	public void setMinimal_price_label(String label) {
		this.mMinimal_price_label = label;
	}

	public void setMinimal_price(float price) {
		this.mMinimal_price = price;
	}

	public void setExcl_tax_minimal(float price) {
		this.mExcl_tax_minimal = price;
	}

	public void setIncl_tax_minimal(float price) {
		this.mIncl_tax_minimal = price;
	}

	public void setTier_price(String[] tierPrice) {
		this.mTier_price = tierPrice;
	}
}

package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product of a spot, from the product keys the server sends (product_id, product_name,
 * product_price, product_image as an array of urls or one url). Absent keys leave null, the price
 * -1.
 */
public class ProductSpot {
	private String mID;
	private String mName;
	private float mPrice = -1;
	private String mImage;

	public ProductSpot(JSONObject json) {
		mID = json.optString(Constants.PRODUCT_ID, null);
		mName = json.optString(Constants.PRODUCT_NAME, null);
		mPrice = (float) json.optDouble(Constants.PRODUCT_PRICE, -1);
		JSONArray images = json.optJSONArray(Constants.PRODUCT_IMAGE);
		mImage = images != null ? images.optString(0, null)
				: json.optString(Constants.PRODUCT_IMAGE, null);
	}

	public String getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public float getPrice() {
		return mPrice;
	}

	public String getImage() {
		return mImage;
	}
}

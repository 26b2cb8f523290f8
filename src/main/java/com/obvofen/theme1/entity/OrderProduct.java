package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One home spot (a named product selection): {"key", "title", "images": [urls]}. The key asks
 * get_spot_products for its products. Absent keys leave null (images: an empty list).
 */
public class OrderProduct {
	private String mSpotKey;
	private String mSpotName;
	private ArrayList<String> mUrlImage = new ArrayList<String>();

	public OrderProduct(JSONObject json) {
		mSpotKey = json.optString(Constants.KEY, null);
		mSpotName = json.optString(Constants.TITLE, null);
		JSONArray images = json.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			mUrlImage.add(images.optString(i));
		}
	}

	public ArrayList<String> getUrlImage() {
		return mUrlImage;
	}

	public String getSpotName() {
		return mSpotName;
	}

	public String getSpotKey() {
		return mSpotKey;
	}
}

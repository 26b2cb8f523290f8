/*
 * Builds, from one JSON object, a list of ProductSpot items plus a key and title, filled once by
 * the constructor. Parse errors are printed and swallowed, so a half-read object is still
 * returned.
 */
package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSpotProduct {
	private JSONObject mJsonData;
	private ArrayList<ProductSpot> mListSpotProduct;
	private String mKey;
	private String mTitle;

	public JSONObject getJsonData() {
		return mJsonData;
	}

	public ListSpotProduct(JSONObject json) {
		this.mJsonData = json;
		mListSpotProduct = new ArrayList<ProductSpot>();
		try {
			parse(this.mJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields are read in order DATA, KEY, TITLE; a failing array entry stops the loop, keeping
	 * earlier items and leaving key and title null.
	 */
	private void parse(JSONObject json) throws JSONException {
		if (json.has(Constants.DATA)) {
			JSONArray arr = json.getJSONArray(Constants.DATA);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonProduct = arr.getJSONObject(i);
				ProductSpot product = new ProductSpot(jsonProduct);
				mListSpotProduct.add(product);
			}
		}
		if (json.has(Constants.KEY)) {
			mKey = json.getString(Constants.KEY);
		}
		if (json.has(Constants.TITLE)) {
			mTitle = json.getString(Constants.TITLE);
		}
	}

	/**
	 * Returns the stored list itself, so callers' edits change this object.
	 */
	public ArrayList<ProductSpot> getListSpotProduct() {
		return mListSpotProduct;
	}

	public void setListSpotProduct(ArrayList<ProductSpot> mListSpotProduct) {
		this.mListSpotProduct = mListSpotProduct;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}

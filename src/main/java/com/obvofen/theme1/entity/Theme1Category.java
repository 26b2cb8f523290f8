package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One category as the server sends it: {"category_id", "category_name", "images": [urls],
 * "has_child"}. Absent keys leave null (images: an empty list, has_child: false).
 */
public class Theme1Category {
	private String mCategoryID;
	private String mCategoryName;
	private ArrayList<String> mUrlImages = new ArrayList<String>();
	private boolean mHasChild;

	public Theme1Category(JSONObject json) {
		mCategoryID = json.optString(Constants.CATEGORY_ID, null);
		mCategoryName = json.optString("category_name", null);
		mHasChild = json.optBoolean("has_child");
		JSONArray images = json.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			mUrlImages.add(images.optString(i, null));
		}
	}

	public String getCategoryID() {
		return mCategoryID;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public ArrayList<String> getUrlImages() {
		return mUrlImages;
	}

	/** True when the category has sub-categories, which are then listed instead of products. */
	public boolean hasChild() {
		return mHasChild;
	}
}

/*
 * Turns a related-products response into a list of Theme1Product, one per data element, appended
 * to the list the constructor creates. Success is assumed unless the JSON throws, so a missing
 * data key returns true with an empty list. CoreResponse.parse is not called, so status is not
 * read.
 */
package com.obvofen.theme1.response.productdetail;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.Theme1Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRelativeProduct extends CoreResponse {

	private ArrayList<Theme1Product> mListRelative;

	public ResponseRelativeProduct() {
		mListRelative = new ArrayList<Theme1Product>();
	}

	@Override
	public boolean parse(String data) {
		boolean result = false;
		JSONObject obj;
		try {
			// Set before parsing; only a JSONException resets it to false.
			result = true;
			obj = new JSONObject(data);
			if (obj.has(Constants.DATA)) {

				JSONArray arrJSON = obj.getJSONArray(Constants.DATA);
				if (arrJSON != null & arrJSON.length() > 0)
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject jsonProduct = arrJSON.getJSONObject(i);
						// Each element is added with no accept check; a throw partway keeps
						// products already added.
						Theme1Product product = new Theme1Product(jsonProduct);
						mListRelative.add(product);
					}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public ArrayList<Theme1Product> getListRelative() {
		return mListRelative;
	}

	public void setListRelative(ArrayList<Theme1Product> mListRelative) {
		this.mListRelative = mListRelative;
	}

}

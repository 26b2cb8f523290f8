/*
 * Turns a review response into a list of Theme1Review and a map of star counts. The constructor
 * creates both containers, and parse appends one review per data element and stores each star key
 * present in the count object under that same constant. CoreResponse.parse is not called, so
 * status is not read.
 */
package com.obvofen.theme1.response.productdetail;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.Theme1Review;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseProductReview extends CoreResponse {

	private ArrayList<Theme1Review> mListReview;
	/**
	 * Maps each star constant to its count; absent keys are left out of the map rather than stored
	 * as 0.
	 */
	private HashMap<String, Integer> mListStar;

	public ResponseProductReview() {
		mListReview = new ArrayList<Theme1Review>();
		mListStar = new HashMap<String, Integer>();
	}

	@Override
	public boolean parse(String data) {
		boolean result = false;
		JSONObject obj;
		try {
			// Success is assumed up front; only a JSONException makes it false, so missing keys
			// still return true.
			result = true;
			obj = new JSONObject(data);

			if (obj.has(Constants.DATA)) {

				JSONArray arrJSON = obj.getJSONArray(Constants.DATA);
				if (arrJSON != null & arrJSON.length() > 0)
					for (int i = 0; i < arrJSON.length(); i++) {
						JSONObject jsonReview = arrJSON.getJSONObject(i);
						// Every element becomes a review; there is no per-item accept check.
						Theme1Review review = new Theme1Review(jsonReview);
						mListReview.add(review);
					}

			}

			if (obj.has(Constants.COUNT)) {
				Integer star = 0;
				// obj now points at the count object, so the star lookups below read from it, not
				// from the top level.
				obj = obj.getJSONObject(Constants.COUNT);
				// E.g. a count object holding only STAR_1 with value 2 yields a map with that one
				// entry.
				if(obj.has(Constants.STAR_1)) {
					star = obj.getInt(Constants.STAR_1);
					mListStar.put(Constants.STAR_1, star);
				}
				if(obj.has(Constants.STAR_2)) {
					star = obj.getInt(Constants.STAR_2);
					mListStar.put(Constants.STAR_2, star);
				}
				if(obj.has(Constants.STAR_3)) {
					star = obj.getInt(Constants.STAR_3);
					mListStar.put(Constants.STAR_3, star);
				}
				if(obj.has(Constants.STAR_4)) {
					star = obj.getInt(Constants.STAR_4);
					mListStar.put(Constants.STAR_4, star);
				}
				if(obj.has(Constants.STAR_5)) {
					star = obj.getInt(Constants.STAR_5);
					mListStar.put(Constants.STAR_5, star);
				}
			}
		} catch (JSONException e) {
			// Reviews added before the throw stay in the list.
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public ArrayList<Theme1Review> getListReview() {
		return mListReview;
	}

	public void setListReview(ArrayList<Theme1Review> mListReview) {
		this.mListReview = mListReview;
	}

	public HashMap<String, Integer> getListStar() {
		return mListStar;
	}

	public void setListStar(HashMap<String, Integer> mListStar) {
		this.mListStar = mListStar;
	}

}

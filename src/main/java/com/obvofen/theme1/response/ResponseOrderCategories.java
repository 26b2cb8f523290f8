/*
 * Parses an order categories response: each data entry becomes a Theme1Category appended to the
 * list. Status and message are copied into the inherited fields when present. The method returns
 * true whenever the JSON reads, whatever the status value.
 */
package com.obvofen.theme1.response;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.Theme1Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderCategories extends CoreResponse {

    /**
     * Created at declaration and only appended to, so calling parse twice on one instance adds the
     * categories twice.
     */
    private ArrayList<Theme1Category> mCategories = new ArrayList<>();

    @Override
    public boolean parse(String json) {
        try {
            JSONObject jsObject = new JSONObject(json);
            // Response Data
            if (jsObject.has(Constants.DATA)) {
                JSONArray arrData = jsObject.getJSONArray(Constants.DATA);
                for (int i = 0; i < arrData.length(); i++) {
                    JSONObject data = arrData.getJSONObject(i);
                    Theme1Category theme1Category = new Theme1Category(data);
                    // If a later entry throws, the categories already added stay in the list while
                    // parse returns false.
                    mCategories.add(theme1Category);
                }
            }
            // Response status
            if (jsObject.has(Constants.STATUS)) {
            	mStatus = jsObject.getString(Constants.STATUS);
			}
		// Response Message
            if (jsObject.has(Constants.MESSAGE)) {
            	mMessage = jsObject.getString(Constants.MESSAGE);
			}

		// Success here means the JSON was readable, so callers must check the status for a
		// server-side failure.
		return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public ArrayList<Theme1Category> getCategories() {
		return mCategories;
	}

	public void setCategories(ArrayList<Theme1Category> mCategories) {
		this.mCategories = mCategories;
	}

}

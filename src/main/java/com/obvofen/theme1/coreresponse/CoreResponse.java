/*
 * Reads a status string and the first message from a JSON reply, keyed by Constants; setters let
 * callers build one without parsing.
 */
package com.obvofen.theme1.coreresponse;

import com.obvofen.config.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreResponse {
	protected String mStatus;
	protected String mMessage;

	public boolean parse(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has(Constants.STATUS)) {
				mStatus = jsonObject.getString(Constants.STATUS);
			}

			if (jsonObject.has(Constants.MESSAGE)) {
				JSONArray mesArr = jsonObject.getJSONArray(Constants.MESSAGE);
				// Only index 0 is kept: ["a","b"] gives "a"; an empty array throws, so parse
				// returns false while keeping any status read already.
				mMessage = mesArr.getString(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

}

package com.obvofen.theme1.common;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the theme.
 */
public class Common {

	/**
	 * The pairs as the text of one JSON object, every value a string: [limit=10] gives
	 * {"limit":"10"}. A later pair with the same name wins.
	 */
	public static String endCodeJson(List<NameValuePair> pairs) {
		JSONObject json = new JSONObject();
		try {
			for (NameValuePair pair : pairs) {
				json.put(pair.getName(), pair.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}

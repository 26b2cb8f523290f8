/*
 * Reads an add-to-cart reply and sets the action bar quantity badge to the sum of the product
 * quantities in the data array, e.g. quantities 1 and 4 show "5" and a sum of 0 hides it. parse
 * returns false for null input, a rejected base parse or an empty data array. A missing data key
 * still returns true and leaves the badge untouched.
 */
package com.obvofen.theme1.response.productdetail;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.coreresponse.CoreResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class ResponseAddToCart : This class parses the add-to-cart response and
 *        updates the cart quantity badge
 * 
 */
public class ResponseAddToCart extends CoreResponse {

	/**
	 * Parse Data
	 */
	@Override
	public boolean parse(String json) {

		JSONObject obj = null;
		JSONArray arr = null;
		JSONObject cart = null;
		int i = 0;
		boolean result = false;

		if (json == null) {
			return false;
		}

		if (!super.parse(json)) {
			return false;
		}

		try {

			obj = new JSONObject(json);
			if (obj.has(Constants.DATA)) {

				arr = obj.getJSONArray(Constants.DATA);

				final int total = arr.length();
				// An empty data array is treated as failure, unlike a missing data key.
				if (total == 0)
					return false;

				final TextView cartQty = (TextView) MainActivity.mActionBarView
						.findViewById(Rconfig.id("cartqty"));

				int qty = 0;
				for (i = 0; i < total; i++) {
					cart = arr.getJSONObject(i);
					// A line without the qty key throws, so the badge is not changed and parse
					// returns false.
					qty = qty + cart.getInt(Constants.PRODUCT_QTY);
				}

				if (qty == 0) {
					cartQty.setVisibility(View.GONE);
				} else {
					cartQty.setVisibility(View.VISIBLE);
					cartQty.setText(qty + "");
				}

			}
			result = true;

		} catch (JSONException e) {

			Log.e("ResponseAddToCart", "PARSE ERROR");
		}
		return result;
	}
}

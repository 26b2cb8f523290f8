/*
 * Turns a product detail response into a Theme1Product built from the first data element, and
 * reads status and message itself instead of calling CoreResponse.parse. Any JSON that parses
 * gives true, and missing keys leave their fields unchanged.
 */
package com.obvofen.theme1.response.productdetail;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.Theme1Product;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDataProductDetail extends CoreResponse {

	private Theme1Product mProduct;

	public Theme1Product getProduct() {
		return mProduct;
	}

	public void setProduct(Theme1Product mProduct) {
		this.mProduct = mProduct;
	}

	@Override
	public boolean parse(String json) {
		boolean result = false;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(Constants.DATA)) {
				// An empty data array throws here, so parse returns false and no product is set.
				JSONObject jsonProduct = obj.getJSONArray(Constants.DATA)
						.getJSONObject(0);
				Theme1Product product = new Theme1Product(jsonProduct);
				setProduct(product);
			}

			if (obj.has(Constants.STATUS)) {
				// Set directly because the base parse is not called.
				this.mStatus = obj.getString(Constants.STATUS);
			}

			if (obj.has(Constants.MESSAGE)) {
				this.mMessage = obj.getString(Constants.MESSAGE);
			}

			result = true;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}

/*
 * Fetches products related to one product. The id given to the constructor goes into a JSON body
 * together with a fixed limit, and getRelativeProduct sends it. The reply is parsed into a
 * ResponseRelativeProduct for the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.productdetail.ResponseRelativeProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetRelativeProduct extends CoreRequest {

	private String mProductID;

	public RequestGetRelativeProduct(Delegate delegate, Context context,
			String product_Id) {
		super(delegate, context);
		mProductID = product_Id;
	}

	@Override
	protected String request() {

		// Left null if prepareRequest throws, and getRelativeProduct then receives null.
		JSONObject obj = null;

		try {
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return CoreAPIService.getInstacnce().getRelativeProduct(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();

		// The limit is sent as the string "10", not as a number, and only together with the id. A
		// null id gives an empty body with no limit either.
		if (mProductID != null) {
			obj.put(Constants.PRODUCT_ID, mProductID);
			obj.put(Constants.LIMIT, "10");
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null and unparsable replies both yield success(null, false).
		if (result == null) {
			mDelegate.success(null, false);
			return;
		}

		ResponseRelativeProduct response = new ResponseRelativeProduct();
		boolean isParsed = response.parse(result);

		if (isParsed) {
			mDelegate.success(response, true);
		} else {
			mDelegate.success(null, false);
		}

	}

}

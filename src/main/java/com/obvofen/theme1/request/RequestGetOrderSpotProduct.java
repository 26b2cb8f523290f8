/*
 * Fetches the order spot product list. request() builds a JSON body holding only the phone type
 * and passes it to CoreAPIService's getOrderSpotProduct. onPostExecute parses the reply into a
 * ResponseOrderSpotProduct and reports it to the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseOrderSpotProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetOrderSpotProduct extends CoreRequest {

	public RequestGetOrderSpotProduct(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		// If prepareRequest throws, obj stays null and getOrderSpotProduct receives null.
		JSONObject obj = null;

		try {
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return CoreAPIService.getInstacnce().getOrderSpotProduct(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();
		
		// mPhoneType is not declared here; when it is null the body is an empty object.
		if (mPhoneType != null) {
			obj.put(Constants.PHONE_TYPE, mPhoneType);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result and a failed parse both end as success(null, false), so callers must test
		// the flag rather than rely on the method name.
		if (result == null) {
			mDelegate.success(null, false);
			return;
		}

		ResponseOrderSpotProduct response = new ResponseOrderSpotProduct();
		boolean isParsed = response.parse(result);

		if (isParsed) {
			mDelegate.success(response, true);
		} else {
			mDelegate.success(null, false);
		}
	}
	
}

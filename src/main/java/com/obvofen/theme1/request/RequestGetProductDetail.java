/*
 * Loads one product's details. The product id given to the constructor is put into a JSON body and
 * sent through CoreAPIService's getProductDetail. The reply is parsed into a
 * ResponseDataProductDetail for the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.productdetail.ResponseDataProductDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetProductDetail extends CoreRequest {

	private String mProductID;

	public RequestGetProductDetail(Delegate delegate, Context context,
			String product_Id) {
		super(delegate, context);
		mProductID = product_Id;
	}

	@Override
	protected String request() {

		// Stays null if building the body throws, and getProductDetail is then called with null.
		JSONObject obj = null;

		try {
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return CoreAPIService.getInstacnce().getProductDetail(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();
		// A null id leaves the body empty instead of sending the key with no value.
		if (mProductID != null) {
			obj.put(Constants.PRODUCT_ID, mProductID);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result and a parse failure both report success(null, false); only a parsed
		// response comes with true.
		if (result == null) {
			mDelegate.success(null, false);
			return;
		}

		ResponseDataProductDetail response = new ResponseDataProductDetail();
		boolean isParsed = response.parse(result);

		if (isParsed) {
			mDelegate.success(response, true);
		}

		else {
			mDelegate.success(null, false);
		}
	}

}

/*
 * Fetches the cart by sending an empty JSON object to CoreAPIService.getCart. The delegate
 * receives the parsed ResponseCart with true, or null with false when the result is null or fails
 * to parse.
 */
package com.obvofen.theme1.request.checkout;

import android.content.Context;
import android.util.Log;

import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.response.checkout.ResponseCart;

import org.json.JSONObject;

public class RequestGetCart extends CoreRequest {

	public RequestGetCart(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		JSONObject jsObject = new JSONObject();

		// The request takes no parameters, so an empty object is sent.
		return CoreAPIService.getInstacnce().getCart(jsObject);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			this.mDelegate.success(null, false);
		} else {
            Log.w("Result: ", result);
			ResponseCart response = new ResponseCart();
			boolean parser = response.parse(result);
			// Only a successful parse hands the response object to the delegate.
			if (parser) {
                this.mDelegate.success(response, true);
            } else {
                this.mDelegate.success(null, false);
            }

		}
	}

}

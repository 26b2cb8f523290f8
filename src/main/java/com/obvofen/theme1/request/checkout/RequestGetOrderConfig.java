/*
 * Requests the order configuration, sending an optional password and billing and shipping
 * addresses. These are set through the setters before the request runs. The result is parsed into
 * a ResponseOrderConfig, and the delegate gets it with true on success, or null with false on a
 * null or unparseable result.
 */
package com.obvofen.theme1.request.checkout;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.model.customer.MyAddress;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.response.checkout.ResponseOrderConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetOrderConfig extends CoreRequest {
	public RequestGetOrderConfig(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		JSONObject parameters = prepareRequest();
		return CoreAPIService.getInstacnce().getOrderConfig(parameters);
	}

    private JSONObject prepareRequest(){
        JSONObject parameters;

        try{
            parameters = new JSONObject();
            // Each value is added only when set, so unset fields are left out of the body rather
            // than sent as null.
            if(mPassword != null){
                parameters.put(Constants.CUSTOMER_PASSWORD, mPassword);
            }

            if(mBillingAddress != null){
                // Addresses are sent as the string from MyAddress.toString(), not as nested JSON
                // objects.
                parameters.put(Constants.BILLING_ADDRESS, mBillingAddress.toString());
            }

            if(mShippingAddress != null){
                parameters.put(Constants.SHIPPING_ADDRESS, mShippingAddress.toString());
            }

        }catch(JSONException e){
            // On a JSONException the whole parameter object is dropped, and getOrderConfig
            // receives null.
            parameters = null;
        }

        return parameters;
    }

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			this.mDelegate.success(null, false);
		} else {
			ResponseOrderConfig response = new ResponseOrderConfig();
			boolean parser = response.parse(result);
			if (parser) {
				this.mDelegate.success(response, true);
			} else {
				this.mDelegate.success(null, false);
			}
		}
	}

    /**
     * Read by prepareRequest, so it must be set before the request executes.
     */
    private String mPassword;
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    private MyAddress mBillingAddress;
    public MyAddress getBillingAddress() {
        return mBillingAddress;
    }

    public void setBillingAddress(MyAddress mBillingAddress) {
        this.mBillingAddress = mBillingAddress;
    }

    private MyAddress mShippingAddress;
    public MyAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setShippingAddress(MyAddress mShippingAddress) {
        this.mShippingAddress = mShippingAddress;
    }
}

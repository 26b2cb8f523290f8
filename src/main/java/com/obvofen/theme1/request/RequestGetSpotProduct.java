/*
 * Requests spot products. Callers set the key, paging and image size through the setters, and
 * prepareRequest writes only the options that are set into a JSON body for getSpotProduct.
 * onPostExecute parses the reply into a ResponseSpotProduct. The delegate gets one success call
 * per reply, either with the response and true or with null and false.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseSpotProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetSpotProduct extends CoreRequest {

	private String mKey;
	/**
	 * -1 marks an int option as unset, and prepareRequest skips it.
	 */
	private int mOffset = -1;
	private int mLimit = -1;
	private int mWidth = -1;
	private int mHeight = -1;

	public RequestGetSpotProduct(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {

		// Stays null if prepareRequest throws; getSpotProduct then receives null.
		JSONObject obj = null;

		try {
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return CoreAPIService.getInstacnce().getSpotProduct(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();

		if (mKey != null) {
			obj.put(Constants.KEY, mKey);
		}
		// The test > -1 is the same as >= 0, so 0 counts as set. For example, width 300 with
		// height left at -1 sends the width only.
		if (mOffset > -1) {
			obj.put(Constants.OFFSET, mOffset);
		}
		if (mLimit > -1) {
			obj.put(Constants.LIMIT, mLimit);
		}
		if (mWidth > -1) {
			obj.put(Constants.WIDTH, mWidth);
		}
		if (mHeight > -1) {
			obj.put(Constants.HEIGHT, mHeight);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The early return keeps a null reply from reaching parse.
		if (result == null) {
			mDelegate.success(null, false);
			return;
		}

		ResponseSpotProduct response = new ResponseSpotProduct();

		boolean isParsed = response.parse(result);
		if (isParsed) {
			mDelegate.success(response, true);
		} else {
			mDelegate.success(null, false);
		}

	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	public int getOffset() {
		return mOffset;
	}

	/**
	 * Setters affect only bodies built after they are called, since prepareRequest reads the
	 * fields anew each time.
	 */
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}

	public int getLimit() {
		return mLimit;
	}

	public void setLimit(int mLimit) {
		this.mLimit = mLimit;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

}

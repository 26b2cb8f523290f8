/*
 * Pages through a product's reviews. Callers set the product id, star filter, offset and limit
 * through the setters. prepareRequest copies only the values that were set into a JSON body for
 * getProductReview, and onPostExecute turns the reply into a ResponseProductReview for the
 * delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.productdetail.ResponseProductReview;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetProductReview extends CoreRequest {

	/**
	 * null and -1 mean "not set", and prepareRequest leaves such fields out of the body.
	 */
	private String mID = null;
	private int mStar = -1;
	private int mOffset = -1;
	private int mLimit = -1;

	public RequestGetProductReview(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		JSONObject obj = null;

		try {
			// If this throws, obj stays null and getProductReview receives null.
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return CoreAPIService.getInstacnce().getProductReview(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();

		if (mID != null) {
			obj.put(Constants.PRODUCT_ID, mID);
		}
		// The test is >= 0, so 0 counts as a real value. For example, offset 20 with limit 10 and
		// star -1 sends offset and limit but no star key.
		if (mStar >= 0) {
			obj.put(Constants.STAR, mStar);
		}
		if (mOffset >= 0) {
			obj.put(Constants.OFFSET, mOffset);
		}
		if (mLimit >= 0) {
			obj.put(Constants.LIMIT, mLimit);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This uses if/else instead of an early return, with the same outcomes: a null or
		// unparsable reply gives success(null, false).
		if (result == null) {
			mDelegate.success(null, false);
		}

		else {

			ResponseProductReview response = new ResponseProductReview();
			boolean isParsed = response.parse(result);

			if (isParsed) {
				mDelegate.success(response, true);
			} else {
				mDelegate.success(null, false);
			}

		}

	}

	public String getID() {
		return mID;
	}

	/**
	 * Setters only change what the next prepareRequest call reads, because the body is rebuilt
	 * from the fields each time.
	 */
	public void setID(String mID) {
		this.mID = mID;
	}

	public int getStar() {
		return mStar;
	}

	public void setStar(int mStar) {
		this.mStar = mStar;
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}

	public int getLimit() {
		return mLimit;
	}

	public void setLimit(int mLimit) {
		this.mLimit = mLimit;
	}

}

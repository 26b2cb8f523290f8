/*
 * Runs a product keyword search. Callers set the keyword, sort option, paging and image size
 * through the setters, and prepareRequest packs the set ones into a JSON body for
 * getProductSearch. onPostExecute parses the reply into a ResponseProductCategory, the same
 * response type the category listing uses, and then calls the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseProductCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestProductSearch extends CoreRequest {
	/**
	 * These are public and non-final. setSortOption takes any string, and prepareRequest sends it
	 * unchecked.
	 */
	public static String SORT_NONE = "SORT_NONE";
	public static String SORT_NAME = "SORT_NAME";
	public static String SORT_PRICE_LOW = "SORT_PRICE_LOW";
	public static String SORT_PRICE_HIGH = "SORT_PRICE_HIGH";

	private String mKeyWord;
	/**
	 * Starts as null, so no sort option is sent until setSortOption is called.
	 * RequestProductCategory instead defaults to "SORT_NONE".
	 */
	private String mSortOption;
	/**
	 * -1 marks each int option as unset.
	 */
	private int mOffSet = -1;
	private int mLimit = -1;
	private int mWidth = -1;
	private int mHeight = -1;

	public RequestProductSearch(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		JSONObject obj = null;

		try {
			// If this throws, obj stays null and getProductSearch receives null.
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return CoreAPIService.getInstacnce().getProductSearch(obj);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();
		// Only a null keyword leaves the key out; an empty string is still sent.
		if (mKeyWord != null) {
			obj.put(Constants.KEY_WORD, mKeyWord);
		}

		// Values of 0 and above are sent. For example, offset 40 and limit 20 with width and
		// height left at -1 add only those two keys after the keyword.
		if (mOffSet >= 0) {
			obj.put(Constants.OFFSET, mOffSet);
		}
		if (mLimit >= 0) {
			obj.put(Constants.LIMIT, mLimit);
		}
		if (mWidth >= 0) {
			obj.put(Constants.WIDTH, mWidth);
		}
		if (mHeight >= 0) {
			obj.put(Constants.HEIGHT, mHeight);
		}
		if (mSortOption != null) {
			obj.put(Constants.SORT_OPTION, mSortOption);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null reply returns early without parsing, and a failed parse also reports
		// success(null, false).
		if (result == null) {
			mDelegate.success(null, false);
			return;
		}

		ResponseProductCategory response = new ResponseProductCategory();
		boolean isParsed = response.parse(result);

		if (isParsed) {
			mDelegate.success(response, true);
		} else {
			mDelegate.success(null, false);
		}
	}

	public String getKeyWord() {
		return mKeyWord;
	}

	/**
	 * Setters affect only bodies built after they are called, because prepareRequest reads the
	 * fields anew each time.
	 */
	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}

	public int getOffSet() {
		return mOffSet;
	}

	public void setOffSet(int offSet) {
		this.mOffSet = offSet;
	}

	public int getLimit() {
		return mLimit;
	}

	public void setLimit(int limit) {
		this.mLimit = limit;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int Width) {
		this.mWidth = Width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int Height) {
		this.mHeight = Height;
	}

	public String getSortOption() {
		return mSortOption;
	}

	public void setSortOption(String sortOption) {
		this.mSortOption = sortOption;
	}

}

/*
 * Lists products for a category request. A JSON body and mUrlExtension are passed together to
 * CoreAPIService's getProductCategory. Callers set the extension plus any of id, offset, limit,
 * image size, sort option and key before running. prepareRequest writes only the options that are
 * set, and onPostExecute parses the reply into a ResponseProductCategory for the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseProductCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestProductCategory extends CoreRequest {

	/**
	 * These are public and non-final, so any code can reassign them. setSortOption accepts any
	 * string, and prepareRequest sends it without checking it against this list.
	 */
	public static String SORT_NONE = "SORT_NONE";
	public static String SORT_NAME = "SORT_NAME";
	public static String SORT_PRICE_LOW = "SORT_PRICE_LOW";
	public static String SORT_PRICE_HIGH = "SORT_PRICE_HIGH";

	/**
	 * This class never reads these strings. mUrlExtension is set only through setUrlExtension and
	 * is passed to getProductCategory unchanged.
	 */
	public static String GET_A_CATEGORY = "get_category_products";
	public static String GET_ALL_CATEGORY = "get_all_products";
	public static String GET_ORDER_SPOT = "get_spot_products";

	private String mID;
	private String mUrlExtension;
	private int mOffSet = -1;
	private int mLimit = -1;
	private int mWidth = -1;
	private int mHeight = -1;
	/**
	 * Defaults to the literal "SORT_NONE", so a sort option is always sent unless it is explicitly
	 * set to null.
	 */
	private String mSortOption = "SORT_NONE";
	private String mKey;

	public RequestProductCategory(Delegate delegate, Context context) {
		super(delegate, context);
	}

	@Override
	protected String request() {
		JSONObject obj = null;

		try {
			// If this throws, obj stays null and getProductCategory receives null along with the
			// extension.
			obj = prepareRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mUrlExtension is still null here if setUrlExtension was never called.
		return CoreAPIService.getInstacnce().getProductCategory(obj, mUrlExtension);
	}

	private JSONObject prepareRequest() throws JSONException {

		JSONObject obj = new JSONObject();
		if (mID != null) {
			obj.put(Constants.CATEGORY_ID, mID);
		}

		// Each int option is sent only when it is >= 0. With offset 0, limit 20 and width and
		// height left at -1, the body holds offset, limit and the sort option, plus the id or key
		// if set.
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
		if (mKey != null) {
			obj.put(Constants.KEY, mKey);
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null reply returns early without parsing; a failed parse reports the same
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

	public String getID() {
		return mID;
	}
	
	public void setUrlExtension(String urlExtension) {
		this.mUrlExtension = urlExtension;
	}

	public void setID(String ID) {
		this.mID = ID;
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

	public String getKey() {
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

}

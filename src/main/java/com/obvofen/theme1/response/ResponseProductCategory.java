/*
 * Parses a product category listing. After the base parse, a fail status returns false. Otherwise
 * the raw result is kept, each data entry becomes a Theme1Product, and the first message element
 * is stored in resultNumber. parse returns true only when all of this reads without a
 * JSONException.
 */
package com.obvofen.theme1.response;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.Theme1Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseProductCategory extends CoreResponse {

	private ArrayList<Theme1Product> mListProduct;
	private String mData;
	private String resultNumber;

	public ResponseProductCategory() {
		mListProduct = new ArrayList<Theme1Product>();
		// Starts empty, so getResultNumber returns "" when the response carries no message.
		resultNumber = "";
	}

	public String getData() {
		return mData;
	}

	@Override
	public boolean parse(String result) {
		boolean parser = false;

		if (result != null) {
			// Parse common data
			if (super.parse(result)) {
				// Compares the inherited mStatus case-sensitively, unlike the banner and home
				// product parsers.
				if(mStatus.equals(Constants.RESPONSE_STATUS_FAIL)){
					return false;
				}
				// The full response text is kept for getData before the detailed parse, so it is
				// set even if the later steps fail.
				mData = result;
				try {

					JSONObject js_result = new JSONObject(result);
					
					/** Parse Catalog **/
					if(js_result.has(Constants.DATA)){
						JSONArray arr_product = js_result.getJSONArray(Constants.DATA);
						int num_product = arr_product.length();
						
						for(int i = 0; i < num_product; i++)
						{
							JSONObject js_prod = arr_product.getJSONObject(i);
							Theme1Product product = new Theme1Product(js_prod);
							mListProduct.add(product);
						}
					}
					
					if(js_result.has(Constants.MESSAGE)){
						// The message key is read as an array here, and its first element is taken
						// as the result number.
						JSONArray arr_number = js_result.getJSONArray(Constants.MESSAGE);
						resultNumber = arr_number.getString(0);
					}
					
					if (js_result.has(Constants.STATUS)) {
						mStatus = js_result.getString(Constants.STATUS);
					}

					if (js_result.has(Constants.MESSAGE)) {
						// The same message key is read again as a string for mMessage.
						mMessage = js_result.getString(Constants.MESSAGE);
					}
					
					// Products added before a JSONException stay in mListProduct even when parse
					// returns false.
					parser = true;
				} catch (JSONException e) {
				}
			}
		}
		return parser;
	}

	public ArrayList<Theme1Product> getListProduct() {
		return mListProduct;
	}

	public String getResultNumber() {
		return resultNumber;
	}

	public void setResultNumber(String resultNumber) {
		this.resultNumber = resultNumber;
	}
}

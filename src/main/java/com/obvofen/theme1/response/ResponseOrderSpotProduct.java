/*
 * Parses an order spot product response into OrderProduct entries, plus the status and message
 * when present. A null input or malformed JSON returns false, and any other input returns true
 * regardless of status.
 */
package com.obvofen.theme1.response;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.OrderProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderSpotProduct extends CoreResponse {

    /**
     * Appended to on each parse, so reusing an instance accumulates products unless
     * setOrderProducts replaces the list.
     */
    private ArrayList<OrderProduct> mOrderProducts = new ArrayList<>();

    @Override
    public boolean parse(String json) {
        try {
            // Null input skips parsing and falls through to return false without an exception.
            if(json != null){
                JSONObject jsObject = new JSONObject(json);
                // Response Data
                if (jsObject.has(Constants.DATA)) {
                    JSONArray arr_Json = jsObject.getJSONArray(Constants.DATA);
                    for (int i = 0; i < arr_Json.length(); i++) {
                        JSONObject js_obj = arr_Json.getJSONObject(i);
                        OrderProduct product = new OrderProduct(js_obj);
                        // Entries added before a JSONException remain in the list even though
                        // parse returns false.
                        mOrderProducts.add(product);
                    }
                }
                // Response status
                if (jsObject.has(Constants.STATUS)){
                    mStatus = jsObject.getString(Constants.STATUS);
                }
                // Response Message
                if (jsObject.has(Constants.MESSAGE)) {
                    mMessage = jsObject.getString(Constants.MESSAGE);
                }
                return true;
            }

        } catch (JSONException e) {

            e.printStackTrace();

        }
        return false;

    }

    public ArrayList<OrderProduct> getOrderProducts() {
        return mOrderProducts;
    }

    public void setOrderProducts(ArrayList<OrderProduct> mOrderProducts) {
        this.mOrderProducts = mOrderProducts;
    }
}

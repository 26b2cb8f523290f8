/*
 * Parses a spot product response: each data entry becomes a ListSpotProduct appended to the list.
 * Status and message are copied into the inherited fields when present. parse returns true
 * whenever the JSON reads, whatever the status.
 */
package com.obvofen.theme1.response;

import com.obvofen.config.Constants;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.entity.ListSpotProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSpotProduct extends CoreResponse {

    /**
     * Initialized once and appended to by each parse, so repeated parses on one instance
     * accumulate entries.
     */
    private ArrayList<ListSpotProduct> mProducts = new ArrayList<>();


    @Override
    public boolean parse(String json) {
        try {
            JSONObject jsObject = new JSONObject(json);
            // Response Data
            if (jsObject.has(Constants.DATA)) {
                JSONArray arr_Json = jsObject.getJSONArray(Constants.DATA);
                for (int i = 0; i < arr_Json.length(); i++) {
                    JSONObject js_obj = arr_Json.getJSONObject(i);
                    ListSpotProduct products = new ListSpotProduct(js_obj);
                    // Entries added before a failing one remain in the list even though parse then
                    // returns false.
                    mProducts.add(products);
                }
            }
            // Response status
            if (jsObject.has(Constants.STATUS)) {
                mStatus = jsObject.getString(Constants.STATUS);
            }
            // Response Message
            if (jsObject.has(Constants.MESSAGE)) {
                mMessage = jsObject.getString(Constants.MESSAGE);
            }
            // Reaching here means the JSON was well formed, not that the server reported success,
            // so callers should check the status.
            return true;
        } catch (JSONException e) {

            e.printStackTrace();

        }
        return false;
    }

    public ArrayList<ListSpotProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(ArrayList<ListSpotProduct> mProducts) {
        this.mProducts = mProducts;
    }
}

/*
 * Builds an edit-cart request body from the cart list given to setCart and sends it through
 * CoreAPIService.editCart. When the call returns, onPostExecute parses the result into a
 * ResponseCart and passes it to the delegate. setCart must be called before the request runs, or
 * the body carries an empty item array.
 */
package com.obvofen.theme1.request.checkout;

import android.content.Context;
import android.util.Log;

import com.obvofen.config.Constants;
import com.obvofen.model.checkout.Cart;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.CoreAPIService;
import com.obvofen.theme1.response.checkout.ResponseCart;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEditCart extends CoreRequest {

    private ArrayList<Cart> mCarts;
    public void setCart(ArrayList<Cart> mCarts){
        this.mCarts = mCarts;
    }

    public RequestEditCart(Delegate delegate, Context context) {
        super(delegate, context);
    }

    @Override
    protected String request() {
        String parameter = null;
        try {
            // If building the body throws, parameter stays null and editCart receives null.
            parameter = prepareRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return CoreAPIService.getInstacnce().editCart(parameter);
    }

    private String prepareRequest() throws JSONException {
        StringBuilder builder = new StringBuilder();
        // The outer JSON is written by hand and each item is serialized by JSONObject, so two
        // carts give {"cart_items":[{...},{...}]}.
        builder.append("{\"cart_items\":");
        builder.append("[");
        if(mCarts != null && mCarts.size() > 0){
            for(int i = 0; i < mCarts.size(); i++){
                Cart cart = mCarts.get(i);
                JSONObject jsInfo = new JSONObject();
                jsInfo.put(Constants.CART_ITEM_ID, cart.getId());
                jsInfo.put(Constants.PRODUCT_QTY, cart.getQty());
                builder.append(jsInfo.toString()+",");
            }
            // Drops the comma after the last item. This only runs when at least one item was
            // appended, so an empty or null list yields {"cart_items":[]}.
            builder.deleteCharAt(builder.length()-1);
        }
        builder.append("]}");

        return builder.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result is reported as a failure with no response object.
        if (result == null) {
            this.mDelegate.success(null, false);
        } else {
            Log.w("DATA EDIT RESULT: ", result);
            ResponseCart response = new ResponseCart();
            boolean parser = response.parse(result);
            // The response is passed even when parsing failed, along with the parse flag, so the
            // delegate must check the flag.
            this.mDelegate.success(response, parser);
        }
    }
}

/*
 * Adds one Theme1Product to the cart. request() turns the product's id, quantity and chosen
 * options into a JSON object and posts it through CoreAPIService.getAddToCart. onPostExecute
 * parses the reply string into ResponseAddToCart and tells the delegate the outcome. The product
 * given to the constructor is the only state, and it is read only while the request body is built.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Constants;
import com.obvofen.model.catalog.product.CacheOption;
import com.obvofen.model.catalog.product.Option;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.response.productdetail.ResponseAddToCart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAddToCart extends CoreRequest {

    /**
     * If this is null, prepareRequest returns an empty object, and "{}" is still posted.
     */
    private Theme1Product mProduct =null;

    public RequestAddToCart(Delegate delegate, Context context, Theme1Product product) {
        super(delegate, context);

        mProduct = product;
    }

    @Override
    protected String request() {
        JSONObject data = null;
        try {
            // If a JSONException is thrown, data stays null, and getAddToCart then returns null
            // without sending anything.
            data = prepareRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CoreAPIService.getInstacnce().getAddToCart(data);
    }

    /**
     * Walks each CacheOption and every Option inside it. An Option with getOptionCart() other than
     * -1 is always added. Otherwise an entry is added only when the cache option's type is text,
     * date, time or date_time and its value is not empty; that entry also carries OPTION_VALUE. In
     * both kinds of entry, OPTION_SELECT_TYPE holds the same value as OPTION_TYPE, and the
     * quantity comes from the cache option's getNumber.
     */
    private JSONObject prepareRequest() throws JSONException {
        JSONObject json = new JSONObject();
        if (mProduct != null) {
            json.put(Constants.PRODUCT_ID, mProduct.getID());
            json.put(Constants.PRODUCT_QTY, mProduct.getQty());
            JSONArray os_cart = new JSONArray();
            // getListOption must not return null, because the loop iterates it with no check.
            ArrayList<CacheOption> options = mProduct.getListOption();
            ArrayList<Option> o = null;
            for (CacheOption c_option : options) {
                o = c_option.getAllOption();
                for (Option option : o) {
                    if (option.getOptionCart() != -1) {
                        JSONObject json_option = new JSONObject();

                        json_option.put(Constants.OPTION_ID, option.getOptionId());
                        json_option
                                .put(Constants.OPTION_TYPE_ID,
                                        option.getOptionTypeId());
                        json_option.put(Constants.OPTION_TYPE,
                                option.getOptionType());
                        json_option
                                .put(Constants.OPTION_SELECT_TYPE,
                                        option.getOptionType());
                        json_option.put(Constants.OPTION_QTY,
                                c_option.getNumber());

                        if (option.getDependenceOptionIds() != null
                                && option.getDependenceOptionIds().size() != 0) {
                            // Dependence ids are joined with a trailing comma, so [3, 7] becomes
                            // "3,7,". A null or empty list leaves the key out.
                            String depens = "";
                            for (Integer dep : option.getDependenceOptionIds()) {
                                depens += dep + ",";
                            }
                            json_option.put("dependence_option_ids",
                                    depens + "");
                        }

                        os_cart.put(json_option);
                    } else if (c_option.getOptionType().equals("text")
                            || c_option.getOptionType().equals("date")
                            || c_option.getOptionType().equals("time")
                            || c_option.getOptionType().equals("date_time")) {

                        // The value must not be null, because equals is called on it. An empty
                        // value means nothing was entered, so the option is skipped.
                        if (!c_option.getOptionValue().equals("")) {
                            JSONObject json_option = new JSONObject();

                            json_option.put(Constants.OPTION_ID, option.getOptionId());
                            json_option.put(Constants.OPTION_TYPE_ID, option.getOptionTypeId());
                            json_option.put(Constants.OPTION_TYPE, option.getOptionType());
                            json_option.put(Constants.OPTION_SELECT_TYPE, option.getOptionType());
                            json_option.put(Constants.OPTION_QTY, c_option.getNumber());
                            json_option.put(Constants.OPTION_VALUE,
                                    c_option.getOptionValue());

                            if (option.getDependenceOptionIds() != null
                                    && option.getDependenceOptionIds().size() != 0) {
                                String depens = "";
                                for (Integer dep : option
                                        .getDependenceOptionIds()) {
                                    depens += dep + ",";
                                }
                                json_option.put("dependence_option_ids",
                                        depens + "");
                            }

                            os_cart.put(json_option);
                        }
                    }

                }
            }
            json.put(Constants.OPTIONS, os_cart);
        }
        return json;
    }

    /**
     * A null result or a failed parse passes null and false. A parsed reply is passed along even
     * when its status is not success, only with false.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            mDelegate.success(null, false);
            return;
        }
        ResponseAddToCart response = new ResponseAddToCart();
        if(response.parse(result)){
            // The status is upper-cased before the comparison, so the match works only if the
            // constant is upper case.
            if(response.getStatus().toUpperCase().equals(Constants.RESPONSE_STATUS_SUCCESS)){
                mDelegate.success(response, true);
            } else {
                mDelegate.success(response, false);
            }
        } else {
            mDelegate.success(null, false);
        }
    }
}

/*
 * Fetches the order categories with a POST that has no body, to the theme-one get_order_categories
 * endpoint. The reply is parsed into ResponseOrderCategories. The delegate gets the response with
 * true only when parsing succeeds; otherwise it gets null with false.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseOrderCategories;

public class RequestGetOrderCategories extends CoreRequest {

    public RequestGetOrderCategories(Delegate delegate, Context context) {
        super(delegate, context);
    }

    @Override
    protected String request() {
        return CoreAPIService.getInstacnce().getOrderCategories();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result == null){
            mDelegate.success(null, false);
        } else {
            ResponseOrderCategories response = new ResponseOrderCategories();
            // An error message from excutePost, such as "Service Unavailable", reaches this point
            // as a non-null string, so the outcome depends on how the parse handles it.
            if(response.parse(result)){
                mDelegate.success(response, true);
            } else {
                mDelegate.success(null, false);
            }
        }
    }
}

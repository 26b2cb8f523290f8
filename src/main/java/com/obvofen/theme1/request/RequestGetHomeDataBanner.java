/*
 * Fetches the home-screen banner data. request() posts the stored JSON as the "data" field to
 * Config.getBannersUrl through getHomeData. onPostExecute parses the reply into
 * ResponseDataHomeBanner. The delegate gets the response with true only when parsing succeeds;
 * otherwise it gets null with false.
 */
package com.obvofen.theme1.request;

import android.content.Context;

import com.obvofen.config.Config;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseDataHomeBanner;

import org.json.JSONObject;

public class RequestGetHomeDataBanner extends CoreRequest {

    /**
     * Must not be null, because getHomeData calls toString on it.
     */
    private JSONObject mJson = null;

    public RequestGetHomeDataBanner(Delegate delegate, Context context, JSONObject json) {
        super(delegate, context);
        mJson = json;
    }

    @Override
    protected String request() {
        String url = Config.getBannersUrl();
        return CoreAPIService.getInstacnce().getHomeData(url, mJson);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(result == null){
            mDelegate.success(null, false);
        } else {
            ResponseDataHomeBanner response = new ResponseDataHomeBanner();
            // There is no status check here; a successful parse alone counts as success.
            if(response.parse(result)){
                mDelegate.success(response, true);
            } else {
                mDelegate.success(null, false);
            }
        }
    }
}

/*
 * Signs a stored user back in without showing progress. request() picks the endpoint and the body
 * from the saved sign-in data in Utils. A stored empty password means a Facebook login, which
 * sends name and email. Any other case uses the normal sign-in with email and password.
 * onPostExecute saves the new signed-in state from the result and reports to the delegate.
 */
package com.obvofen.theme1.request;

import android.content.Context;
import android.util.Log;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.helper.Utils;
import com.obvofen.theme1.corerequest.CoreRequest;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.response.ResponseAutoSignIn;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAutoSignIn extends CoreRequest{

    public RequestAutoSignIn(Delegate delegate, Context context) {
        super(delegate, context);
        setIsShowProgress(false);
    }

    @Override
    protected String request() {
        JSONObject data = null;
        try {
            data = prepareRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String SIGN_IN_URL = Config.getConnectorUrl() + "customer/sign_in/";
        String Url = SIGN_IN_URL;
        // The email/password body built above is thrown away when this branch runs.
        // Utils.getPassData must not return null, because equals is called on it.
        if (Utils.isSignIn && Utils.getPassData().equals("")) {
            final String SIGN_IN_FB_URL = Config.getBaseUrl() + "fblogin/index/login/";
            Url = SIGN_IN_FB_URL;

            try {
                data = prepareRequestFace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return CoreAPIService.getInstacnce().getAutoSignIn(data, Url);
    }

    /**
     * When the user is not signed in, this returns an empty object, and "{}" is still posted.
     * Because of the OR, a stored email with an empty password would still be included, though
     * that case takes the Facebook branch in request().
     */
    private JSONObject prepareRequest() throws JSONException {
        JSONObject json = new JSONObject();
        String password = "";
        if (Utils.isSignIn) {
             String email = Utils.getEmailData();
             password = Utils.getPassData();

            if (!email.equals("") || !password.equals("")) {
                json.put(Constants.USER_EMAIL, email);
                json.put(Constants.USER_PASSWORD, password);
            }

        }
        return json;
    }

    private JSONObject prepareRequestFace() throws JSONException {
        JSONObject json = new JSONObject();
        String email = "";
        String name = "";
        String password = "";
        if (Utils.isSignIn) {
            email = Utils.getEmailData();
            name = Utils.getNameData();
            password = Utils.getPassData();

            // Name and email are sent only when the email is set and the password is empty. Any
            // other case gives an empty object.
            if (!email.equals("") && password.equals("")) {
                json.put(Constants.NAME, name);
                json.put(Constants.EMAIL, email);
            }

        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null result reports failure but leaves the saved sign-in state unchanged. The other
        // failure paths below clear it.
        if (result == null) {
            mDelegate.success(null, false);
            return;
        }
        ResponseAutoSignIn response = new ResponseAutoSignIn();
        if(response.parse(result)){
            if(response.getStatus().toUpperCase().equals(Constants.RESPONSE_STATUS_SUCCESS)){
                // Only an upper-cased status equal to the success constant keeps the user marked
                // as signed in. Unlike RequestAddToCart, a parsed failure passes null to the
                // delegate.
                Utils.saveStateSignIn(true);
                mDelegate.success(response, true);
            } else {
                Log.e("ResponseAddToCart", "PARSE status false");
                mDelegate.success(null, false);
                Utils.saveStateSignIn(false);
            }
        } else {
            Log.e("ResponseAddToCart", "PARSE hfhhfhfhfh");
            mDelegate.success(null, false);
            Utils.saveStateSignIn(false);
        }
    }
}

/*
 * Builds HTTP POST calls to the shop server and runs each one through a single executor that
 * returns the reply body as a string. Most methods put a JSON object's text into one form field
 * named "data", URL-encoded as UTF-8, and post it to a base or connector URL plus a fixed path.
 * getSpotProduct puts the encoded JSON into the URL path instead, and getOrderCategories sends no
 * body at all. Every method ends in excutePost, which sets up the shared client from
 * ConnectServer, adds the Token header, and turns the status code into either the body text or a
 * fixed message. Callers reach all of this through the lazily created singleton from getInstacnce.
 */
package com.obvofen.theme1.request;

import android.util.Log;

import com.obvofen.config.Config;
import com.obvofen.http.request.ConnectServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class CoreAPIService {

    /**
     * Created on the first getInstacnce call and reused after that.
     */
    private static CoreAPIService instance = null;
    /**
     * Static, and replaced each time the constructor runs; it holds a BasicHttpContext whose
     * cookie store attribute is a new, empty BasicCookieStore.
     */
    public static HttpContext httpContext;
    /**
     * Both base URLs are read once, when the class is initialised, so later changes to
     * Config.getBaseUrl are not seen here. Paths are joined by plain concatenation, so the base
     * must end in a slash: base "X/" gives "X/themeone/api/get_order_categories".
     */
    public static String BASE_URL_HTTP = Config.getBaseUrl();
    public static String BASE_URL_HTTPS = Config.getBaseUrl();
    /**
     * Added after the base URL for the theme-one endpoints only; the connector endpoints below add
     * "connector/..." or use Config.getConnectorUrl instead.
     */
    public static String BASE_THEMEONE = "themeone/api/";

    private CoreAPIService() {
        CookieStore cookieStore = new BasicCookieStore();
        httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CoreAPIService getInstacnce() {

        if (instance == null) {
            instance = new CoreAPIService();
        }
        return instance;
    }

    /**
     * The caller supplies the full URL. data must not be null, because toString is called on it
     * with no check. If encoding fails, the stack trace is printed and the POST is still sent,
     * without a body.
     */
    public String getHomeData(String url, JSONObject data) {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = getPostData(data.toString());
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return excutePost(httpPost);
    }

    /**
     * Wraps the JSON text as the single "data" pair that every form body here uses. The capacity
     * of 2 is only a hint; one element is added.
     */
    protected List<NameValuePair> getPostData(String json) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        NameValuePair data = new BasicNameValuePair("data", json);
        nameValuePairs.add(data);
        return nameValuePairs;
    }

    /**
     * No entity is set, so the server gets an empty POST. The URL is logged at error level.
     */
    public String getOrderCategories() {
        String url = BASE_URL_HTTPS + BASE_THEMEONE + "get_order_categories";
        HttpPost httpPost = new HttpPost(url);
        Log.e("AAAAAAAAAAAADDD","AA" + url);
        return excutePost(httpPost);

    }


    /**
     * With null data this still sends the request, with no body, rather than returning null as
     * getProductDetail does.
     */
    public String getOrderSpotProduct(JSONObject data) {
        String url = BASE_URL_HTTPS + BASE_THEMEONE + "get_order_spots";
        HttpPost httpPost = new HttpPost(url);

        if (data != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {

                Log.w("Error Set Entity:", e.getMessage());
            }
        }
        return excutePost(httpPost);
    }

    /**
     * Returns null without any network call when p is null. The URL comes from
     * Config.getConnectorUrl, not from BASE_URL_HTTPS.
     */
    public String getProductDetail(JSONObject p) {
        if (p == null)
            return null;
        final String URL_PRODUCT_DETAIL = Config
                .getConnectorUrl() + "catalog/get_product_detail/";
        Log.w("URL_PRODUCT_DETAIL: ", URL_PRODUCT_DETAIL);
        Log.w("JSON_PRODUCT_DETAIL: ", p.toString());

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", p.toString()));

        HttpPost httpPost = new HttpPost(URL_PRODUCT_DETAIL);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    public String getRelativeProduct(JSONObject p) {
        if (p == null)
            return null;
        final String URL_RELATIVE_PRODUCT = Config
                .getConnectorUrl() + "catalog/get_related_products/";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", p.toString()));

        HttpPost httpPost = new HttpPost(URL_RELATIVE_PRODUCT);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }

        return excutePost(httpPost);
    }

    /**
     * The JSON is percent-encoded with Uri.encode and placed in the path after "data/", so nothing
     * goes in the body. For example, {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public String getSpotProduct(JSONObject data) {
        if (data == null)
            return null;
        String url = BASE_URL_HTTPS + BASE_THEMEONE + "get_spot_products/" + "data/" + android.net.Uri.encode(data.toString());
        HttpPost httpPost = new HttpPost(url);
        return excutePost(httpPost);
    }

    /**
     * url_ex chooses both the endpoint name and its prefix. It must not be null, because equals is
     * called on it.
     */
    public String getProductCategory(JSONObject data, String url_ex) {
        if (data == null) {
            return null;
        }

        String URL_PRODUCT_CATEGORY = "";
        // Only the GET_ORDER_SPOT value goes under the theme-one API; every other value goes under
        // connector/catalog/. A trailing slash is added in both cases.
        if (url_ex.equals(RequestProductCategory.GET_ORDER_SPOT)) {
            URL_PRODUCT_CATEGORY = BASE_URL_HTTPS + BASE_THEMEONE + url_ex + "/";
        } else {
            URL_PRODUCT_CATEGORY = BASE_URL_HTTPS
                    + "connector/catalog/" + url_ex + "/";
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
        HttpPost httpPost = new HttpPost(URL_PRODUCT_CATEGORY);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    public String getProductSearch(JSONObject data) {
        if (data == null)
            return null;
        final String SEARCH_URL = Config
                .getConnectorUrl() + "catalog/search_products/";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));

        HttpPost httpPost = new HttpPost(SEARCH_URL);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    public String getAddToCart(JSONObject data) {
        if (data == null) {
            return null;
        }
        String URL_ADD_TO_CART = Config.getConnectorUrl()
                + "checkout/add_to_cart/";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
        HttpPost httpPost = new HttpPost(URL_ADD_TO_CART);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    public String getProductReview(JSONObject data) {

        if (data == null) {
            return null;
        }

        // The path is built from BASE_URL_HTTPS plus "connector/", where the product-detail and
        // search methods use Config.getConnectorUrl.
        String URL_PRODUCT_REVIEW = BASE_URL_HTTPS
                + "connector/catalog/get_product_review/";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
        HttpPost httpPost = new HttpPost(URL_PRODUCT_REVIEW);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    public String getOrderConfig(JSONObject data) {

        if (data == null) {
            return null;
        }

        String URL_ORDER_CONFIG = BASE_URL_HTTPS
                + "connector/checkout/get_order_config/";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
        HttpPost httpPost = new HttpPost(URL_ORDER_CONFIG);

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

    /**
     * Uses BASE_URL_HTTP. Null data sends an empty POST instead of returning null.
     */
    public String getCart(JSONObject data) {
        String url = BASE_URL_HTTP + "connector/customer/get_cart/";
        HttpPost httpPost = new HttpPost(url);

        if (data != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                Log.w("Error Set Entity:", e.getMessage());
            }
        }

        return excutePost(httpPost);
    }

    /**
     * Takes JSON that is already serialised; toString on a String returns the same text.
     */
    public String editCart(String data) {
        String url = BASE_URL_HTTP + "connector/checkout/edit_cart/";
        Log.w("URL EDIT", url);
        HttpPost httpPost = new HttpPost(url);

        if (data != null) {
            Log.w("JSON EDIT", data.toString());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                Log.w("Error Set Entity:", e.getMessage());
            }
        }
        return excutePost(httpPost);
    }

    /**
     * Settings go on the shared client's params before every call, so they apply to all requests
     * on that client: a 6000 ms connect timeout and a 60000 ms read timeout.
     */
    public String excutePost(HttpPost httpPost) {
        HttpConnectionParams.setConnectionTimeout(ConnectServer
                .getHttpClient().getParams(), 6000);
        HttpConnectionParams.setSoTimeout(ConnectServer.getHttpClient()
                .getParams(), 60000);

        // Each request carries the configured secret key in a "Token" header.
        httpPost.setHeader("Token", Config.getSecretKey());
        ConnectServer.getHttpClient().getParams()
                .setParameter("http.protocol.allow-circular-redirects", true);
        try {
            HttpResponse response = ConnectServer.getHttpClient().execute(
                    httpPost);
            HttpEntity entity;
            StatusLine status = response.getStatusLine();
            int ret = status.getStatusCode();
            // Any status below 400 is treated as success, including a 3xx the client did not
            // follow. The body is read line by line, and each line gets "\n" added, so CRLF
            // endings come back as LF and a non-empty body always ends with a newline.
            if (ret < HttpStatus.SC_BAD_REQUEST) {
                entity = response.getEntity();
                InputStream in = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                return sb.toString();
            } else if (ret == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                entity = response.getEntity();
                entity.getContent().close();
                return "Internal Server Error";
            } else if (ret == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                entity = response.getEntity();
                entity.getContent().close();
                return "Service Unavailable";
            } else {
                entity = response.getEntity();
                entity.getContent().close();
                return "Some errors occurred. Please try again later";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The endpoint is chosen by the caller. RequestAutoSignIn passes either the normal sign-in URL
     * or the Facebook login URL.
     */
    public String getAutoSignIn(JSONObject data, String Url) {
        final String URL_SIGN_IN = Url;


        if (data == null) {
            return null;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data", data.toString()));
        HttpPost httpPost = new HttpPost(URL_SIGN_IN);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            Log.w("Error Set Entity:", e.getMessage());
        }
        return excutePost(httpPost);
    }

}

/*
 * Parses the home banner response. When the status is not the fail value, each data entry's
 * image_path and url become a Banner, and the list is stored for getListBaner.
 */
package com.obvofen.theme1.response;

import android.util.Log;

import com.obvofen.config.Constants;
import com.obvofen.model.banner.Banner;
import com.obvofen.theme1.coreresponse.CoreResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDataHomeBanner extends CoreResponse {

    private ArrayList<Banner> mListBanner;

    public ArrayList<Banner> getListBaner() {
        return mListBanner;
    }

    @Override
    public boolean parse(String result) {
        boolean check = false;

        try {
            JSONObject jsObject = new JSONObject(result);
            // A missing status or data key throws JSONException, so parse returns false.
            String status = jsObject.getString("status");
            // The comparison ignores case, and any status other than the fail value is treated as
            // success.
            if(!status.equalsIgnoreCase(Constants.RESPONSE_STATUS_FAIL)){
                JSONArray arr_banner = jsObject.getJSONArray("data");
                int length = arr_banner.length();
                ArrayList<Banner> listBanner = new ArrayList<Banner>(length);
                for (int i = 0; i < arr_banner.length(); i++) {
                    JSONObject js_banner = arr_banner.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.setImage(js_banner.getString("image_path"));
                    banner.setUrl(js_banner.getString("url"));
                    listBanner.add(banner);
                }
                // The list is stored only after every entry parses, so a bad entry leaves the
                // previous list, or null, in place.
                this.mListBanner = listBanner;
                check = true;
            }
        } catch (JSONException e) {
        	Log.w("PARSE BANNER", e.getMessage());
        }
        return check;
    }
}

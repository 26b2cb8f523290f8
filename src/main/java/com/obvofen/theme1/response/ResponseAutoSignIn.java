/*
 * Parses an auto sign-in response and updates the cart quantity badge in MainActivity's action bar
 * from the first account in the data array. The method returns true only when the base parse
 * succeeds and the JSON reads without error.
 */
package com.obvofen.theme1.response;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.coreresponse.CoreResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAutoSignIn extends CoreResponse {

	@Override
	public boolean parse(String result) {
		boolean parser = false;
		
		if (result != null && super.parse(result)) {
			try {

				JSONObject js_result = new JSONObject(result);
				
				/** Update the cart quantity badge from the account data **/
				if(js_result.has(Constants.DATA)){
					JSONArray arr_account = js_result.getJSONArray(Constants.DATA);
					int num_account = arr_account.length();
					// An empty account array returns false before the badge is touched.
					if (num_account == 0) {
						return parser;
					}
					
					// Reads the static action bar view directly, so that view must already exist
					// when this parses.
					TextView tv_qty_item = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
					
					JSONObject js_account = arr_account.getJSONObject(0);
					
					// A quantity of "null" or "0" hides the badge, while "3" shows the text "3".
					// If the key is absent, the badge is left unchanged.
					if (js_account.has(Constants.CART_QTY)) {
						if(js_account.getString(Constants.CART_QTY) != null && 
								!js_account.getString(Constants.CART_QTY).equals("null") &&
								!js_account.getString(Constants.CART_QTY).equals("0")){
							tv_qty_item.setVisibility(View.VISIBLE);
							tv_qty_item.setText(js_account.getString(Constants.CART_QTY));
						}
						else{
							tv_qty_item.setVisibility(View.GONE);
						}
						
					}
				}
				
				// This is also reached when the data key is missing, so a response without
				// accounts still parses as true.
				parser = true;
			} catch (JSONException e) {
				Log.e("ResponseAutoSignIn", "PARSE ERROR");
			}
		}
		return parser;
	}
}

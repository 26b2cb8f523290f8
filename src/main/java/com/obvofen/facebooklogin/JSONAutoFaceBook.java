/*
 * Handles the server's reply to an automatic Facebook sign-in and never shows a dialog. On a
 * success status it takes the first account in the data array, updates the action-bar cart badge,
 * saves the signed-in state and user details, and passes the user name to the helper and home
 * fragment given to the constructor. On a fail status it only clears the signed-in state. A null
 * reply, an empty message array or an empty data array changes nothing.
 */
package com.obvofen.facebooklogin;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentHome;
import com.obvofen.helper.HelperHome;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONAutoFaceBook extends JSONParser {

	Context context;
	View view;
	FragmentHome fragmentAbstract;
	HelperHome helperHome;

	public JSONAutoFaceBook(View view, Context context,
			FragmentHome fragmentAbstract, HelperHome helperHome) {
		super(view, context);
		this.view = view;
		this.context = context;
		this.fragmentAbstract = fragmentAbstract;
		this.helperHome = helperHome;
		// Registers the home fragment with the parent parser as well as keeping it in a field for
		// the success path.
		this.setFragment(this.fragmentAbstract);
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(JSONObject jsonResult) {
		if (jsonResult != null) {
			try {
				String status = jsonResult.getString("status");
				JSONArray j_signIn = jsonResult.getJSONArray("message");
				int total = j_signIn.length();
				// An empty message array ends handling before the status is checked, so even a
				// success reply with no messages signs nobody in.
				if (total == 0)
					return;
				String message = "";
				for (int i = 0; i < total; i++) {
					message += j_signIn.getString(i);
				}
				if (status.equalsIgnoreCase(STATUS_FAIL)) {
					Utils.saveStateSignIn(false);
				} else if (status.equalsIgnoreCase(STATUS_SUCCESS)) {
					JSONArray j_account = jsonResult.getJSONArray("data");
					total = j_account.length();
					if (total == 0)
						return;
					JSONObject js_account = j_account
							.getJSONObject(0);
					String user_name = js_account.getString("user_name");
					if (js_account.has("cart_qty")) {
						TextView cartQty = (TextView) MainActivity.mActionBarView
								.findViewById(Rconfig.id("cartqty"));
						// A quantity of "0" or the text "null" hides the badge; for example "3"
						// makes it visible with text 3.
						if (js_account.getString("cart_qty") != null
								&& !js_account.getString("cart_qty").equals(
										"null")
								&& !js_account.getString("cart_qty").equals("0")) {
							cartQty.setVisibility(View.VISIBLE);
							cartQty.setText(js_account.getString("cart_qty"));
						} else {
							cartQty.setVisibility(View.GONE);
						}
					}
					Utils.saveStateSignIn(true);
					String email = js_account.getString("user_email");
					Utils.saveData(user_name, email, "");
					Log.e("AutoFB", user_name);
					helperHome.setUserName(user_name);
					fragmentAbstract.setUserName(user_name);
				}
			} catch (JSONException e) {
				// Parse and runtime errors are only printed, leaving the saved sign-in state as it
				// was.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

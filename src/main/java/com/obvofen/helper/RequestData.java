package com.obvofen.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.checkout.FragmentReviewOrderBefore;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.model.json.JSONParser;
import com.obvofen.theme1.controller.ControllerMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's sign-in at the store, and what follows it: the saved state, the cart badge and
 * the next screen (home, or the order review when signing in for checkout).
 */
public class RequestData {

	public static void requestSignIn(View view, FragmentSignIn fragment,
			final String email, final String pass, final boolean isCheckOut) {
		final Context context = fragment.getActivity();
		JSONObject data = new JSONObject();
		try {
			data.put(Constants.USER_EMAIL, email);
			data.put(Constants.USER_PASSWORD, pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONParser parser = new JSONParser(view, context) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					signedIn(context, json, email, pass, isCheckOut);
				} else {
					Utils.saveStateSignIn(false);
					showWarning(context, json);
				}
			}
		};
		parser.setFragment(fragment);
		parser.execute(Config.getConnectorUrl() + "customer/sign_in/", data);
	}

	/**
	 * After the server signed the customer in (sign-in or a new account): saves the state and
	 * credentials, sets the badge from cart_qty and shows the next screen.
	 */
	public static void signedIn(Context context, JSONObject json, String email, String pass, boolean isCheckOut) {
		JSONObject account = json.optJSONArray(Constants.DATA) == null ? null
				: json.optJSONArray(Constants.DATA).optJSONObject(0);
		String name = account == null ? "" : account.optString("user_name");
		Utils.saveData(name, email, pass);
		Utils.saveStateSignIn(true);
		String qty = account == null ? "0" : account.optString(Constants.CART_QTY, "0");
		TextView cartQty = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
		int count = 0;
		try {
			count = Integer.parseInt(qty);
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count > 0) {
			cartQty.setVisibility(View.VISIBLE);
			cartQty.setText(String.valueOf(count));
		} else {
			cartQty.setVisibility(View.GONE);
		}
		if (isCheckOut) {
			if (MainActivity.isTablet) {
				HelperData.popFragmentDialog();
				HelperData.showPopup(new FragmentReviewOrderBefore());
			} else {
				HelperData.popBackStack();
				HelperData.replaceFragment(new FragmentReviewOrderBefore());
			}
		} else {
			HelperData.removeDialog();
			new ControllerMenu(context).showHomeScreen();
		}
	}

	/** The server's refusal in a warning dialog (a generic one when there is no answer). */
	public static void showWarning(Context context, JSONObject json) {
		String message = Config.getText("Some errors occurred. Please try again later");
		JSONArray messages = json == null ? null : json.optJSONArray(Constants.MESSAGE);
		if (messages != null && messages.length() > 0) {
			message = messages.optString(0);
		}
		showWarning(context, Config.getText(message));
	}

	/** The server's refusal in a dialog titled Constants.WARNING. */
	public static void showWarning(Context context, String message) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(Config.getText(Constants.WARNING))
				.setMessage(message)
				.setPositiveButton(Config.getText("OK"), null).show();
	}
}

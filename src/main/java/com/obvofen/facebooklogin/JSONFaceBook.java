/*
 * Handles the server's reply to an interactive Facebook sign-in started from the sign-in fragment.
 * A null reply, an empty message array or a JSONException shows a generic "Login failed" dialog. A
 * fail status clears the signed-in state and shows the joined server messages in a dialog. On
 * success it reads the first account, updates the cart badge and saves the signed-in state. It
 * then opens the order review if the sign-in came from checkout, and otherwise clears the back
 * stack and opens a fresh home screen.
 */
package com.obvofen.facebooklogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentHome;
import com.obvofen.fragment.checkout.FragmentReviewOrderBefore;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONFaceBook extends JSONParser {
	View view;
	Context context;
	FragmentSignIn fragmentAbstract;
	boolean isCheckOut;

	public JSONFaceBook(View view, Context context,
			FragmentSignIn fragmentAbstract, boolean isCheckOut) {
		super(view, context);
		// The view argument goes only to the parent; the stored view is the sign-in fragment's
		// root view.
		this.view = fragmentAbstract.getRootView();
		this.context = context;
		this.fragmentAbstract = fragmentAbstract;
		this.isCheckOut = isCheckOut;
		this.setFragment(this.fragmentAbstract);
	}

	protected void onPostExecute(JSONObject jsonResult) {
		// The parent's handling runs first, before any dialog or navigation below.
		super.onPostExecute(jsonResult);
		try {
			if (jsonResult != null) {
				String status = jsonResult.getString("status");
				JSONArray j_signIn = jsonResult.getJSONArray("message");
				int total = j_signIn.length();
				if (total == 0) {
					showDialogFail();
					return;
				}
				// Messages are joined with no separator, so ["Bad ", "token"] becomes "Bad token",
				// which is passed through Config.getText for the dialog body.
				String message = "";
				for (int i = 0; i < total; i++) {
					message += j_signIn.getString(i);
				}
				if (status.equalsIgnoreCase(STATUS_FAIL)) {
					Utils.saveStateSignIn(false);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(Config.getText(status));
					builder.setMessage(Config.getText(message));
					builder.setCancelable(false);
					builder.setPositiveButton(Config.getText("OK")
							.toUpperCase(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}

							});
					builder.show();
				} else if (status.equalsIgnoreCase(STATUS_SUCCESS)) {
					JSONArray j_account = jsonResult.getJSONArray("data");
					total = j_account.length();
					// A success reply with an empty data array returns without saving state or
					// navigating, and no dialog is shown.
					if (total == 0)
						return;
					JSONObject js_account = j_account
							.getJSONObject(0);
					String user_name = js_account.getString("user_name");
					if (js_account.has("cart_qty")) {
						TextView cartQty = (TextView) MainActivity.mActionBarView
								.findViewById(Rconfig.id("cartqty"));
						// A quantity of "0" or "null" hides the badge; any other value is shown as
						// its text.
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
					if (isCheckOut == true) {
						// From checkout, tablets close the dialog holding the sign-in and open the
						// review as a popup. Phones pop the sign-in entry off the back stack and
						// slide the review in, adding it to the back stack.
						if (MainActivity.isTablet) {
							HelperData.popFragmentDialog();
							HelperData.showPopup(new FragmentReviewOrderBefore());
						} else {
							HelperData.popBackStack();
							FragmentReviewOrderBefore fragment = new FragmentReviewOrderBefore();
							FragmentTransaction ft = MainActivity.fragmentManager
									.beginTransaction();
							ft.setCustomAnimations(
									Rconfig.getId("in_from_right", "anim"),
									Rconfig.getId("out_to_left", "anim"),
									Rconfig.getId("in_from_left", "anim"),
									Rconfig.getId("out_to_right", "anim"));
							ft.replace(Rconfig.id("container"), fragment);
							ft.addToBackStack(null).commit();
						}

					} else {
						if (MainActivity.isTablet) {
							HelperData.removeDialog();
						}
						// Removes every back-stack entry, including the sign-in screen, before the
						// home fragment replaces the container.
						MainActivity.fragmentManager.popBackStack(null,
								MainActivity.fragmentManager.POP_BACK_STACK_INCLUSIVE);
						Fragment fragment = FragmentHome.newInstance(
								MainActivity.fragmentManager, user_name);
						// Listeners on the "com.obvofen.fragmenthome" event may swap the
						// fragment, so the one read back after dispatch is what gets shown.
						EventFragment eventFragment = new EventFragment();
						eventFragment.setFragment(fragment);
						DispatchView dispacthView = new DispatchView();
						dispacthView.setContext(context);
						dispacthView.dispatchEvent("com.obvofen.fragmenthome",
								eventFragment);
						fragment = eventFragment.getFragment();
						MainActivity.fragmentManager
								.beginTransaction()
								.replace(Rconfig.id("container"), fragment)
								.addToBackStack(null).commit();
					}
				}
			} else {
				showDialogFail();
			}
		} catch (JSONException e) {
			showDialogFail();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable error dialog whose OK button only dismisses it; used for null,
	 * message-less or unparsable replies.
	 */
	public void showDialogFail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(Config.getText("Error"));
		builder.setMessage(Config.getText("Login failed"));
		builder.setCancelable(false);
		builder.setPositiveButton(Config.getText("OK").toUpperCase(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.show();
	}
}

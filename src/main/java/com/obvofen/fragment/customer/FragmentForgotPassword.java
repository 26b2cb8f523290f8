/*
 * Sends the text of the email box to customer/forgot_password/ and shows what the store answers.
 * On success HelperData.popFragmentDialog is called and an alert shows the first line of the
 * reply's MESSAGE array; on failure RequestData.showWarning shows the reply. No check is made
 * here, so an empty box is sent as an empty string.
 */
package com.obvofen.fragment.customer;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.RequestData;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password: the customer's email goes to the store, whose answer is shown.
 */
public class FragmentForgotPassword extends FragmentAbstract {

	public static FragmentForgotPassword newInstance() {
		return new FragmentForgotPassword();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_forgot_password"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Forgot password?"));
		final EditText et_email = (EditText) rootView.findViewById(Rconfig.id("et_email"));
		et_email.setHint(Config.getText("Email"));
		TextView bt_send = (TextView) rootView.findViewById(Rconfig.id("bt_send"));
		bt_send.setText(Config.getText("Send"));
		// The button's rounded background in the main colour is built in code, the same way as the
		// other customer forms.
		GradientDrawable background = new GradientDrawable();
		background.setColor(Config.getColorMain());
		background.setCornerRadius(15);
		bt_send.setBackgroundDrawable(background);
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(v);
				// The address is trimmed, so spaces around a typed or pasted address are not sent.
				sendEmail(et_email.getText().toString().trim());
			}
		});
		return rootView;
	}

	private void sendEmail(String email) {
		JSONObject data = new JSONObject();
		try {
			// Constants.EMAIL is the single key of the request body.
			data.put(Constants.EMAIL, email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					// The screen is popped before the alert is built, so the alert is what stays
					// in view.
					HelperData.popFragmentDialog();
					// The message is the first entry of MESSAGE and goes through Config.getText,
					// the same lookup used for the screen's own labels.
					new AlertDialog.Builder(mContext).setTitle(Config.getText("Forgot password?"))
							.setMessage(Config.getText(json.optJSONArray(Constants.MESSAGE).optString(0)))
							.setPositiveButton(Config.getText("OK"), null).show();
				} else {
					// On failure the screen stays open with its text, so the customer can correct
					// the address and send again.
					RequestData.showWarning(mContext, json);
				}
			}
		}.execute(Config.getConnectorUrl() + "customer/forgot_password/", data);
	}
}

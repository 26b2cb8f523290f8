/*
 * Sends the name, email and password from the form to customer/register/. On success the reply,
 * together with the typed email and password, goes to RequestData.signedIn, which carries on the
 * sign-in. On failure the reply is shown as a warning and the form stays filled. No field is
 * checked here before sending.
 */
package com.obvofen.fragment.customer;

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
import com.obvofen.helper.RequestData;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create account: name, email and password; the store creates the customer and signs them in.
 */
public class FragmentRegister extends FragmentAbstract {

	public static FragmentRegister newInstance() {
		return new FragmentRegister();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_register"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Create an account"));
		final EditText et_name = (EditText) rootView.findViewById(Rconfig.id("et_name"));
		final EditText et_email = (EditText) rootView.findViewById(Rconfig.id("et_email"));
		final EditText et_pass = (EditText) rootView.findViewById(Rconfig.id("et_pass"));
		et_name.setHint(Config.getText("Name"));
		et_email.setHint(Config.getText("Email"));
		et_pass.setHint(Config.getText("Password"));
		TextView bt_register = (TextView) rootView.findViewById(Rconfig.id("bt_register"));
		bt_register.setText(Config.getText("Register"));
		// The rounded background in the main colour is built in code, matching the other customer
		// forms.
		GradientDrawable background = new GradientDrawable();
		background.setColor(Config.getColorMain());
		background.setCornerRadius(15);
		bt_register.setBackgroundDrawable(background);
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(v);
				// Name and email are trimmed, but the password is sent exactly as typed, with any
				// spaces it contains.
				register(et_name.getText().toString().trim(), et_email.getText().toString().trim(),
						et_pass.getText().toString());
			}
		});
		return rootView;
	}

	/**
	 * email and pass are final because the anonymous JSONParser reads them in onPostExecute, after
	 * the request returns.
	 */
	private void register(String name, final String email, final String pass) {
		JSONObject data = new JSONObject();
		try {
			data.put(Constants.NAME, name);
			data.put(Constants.EMAIL, email);
			// Constants.CUSTOMER_PASSWORD is the key the password is sent under, beside NAME and
			// EMAIL.
			data.put(Constants.CUSTOMER_PASSWORD, pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					// The typed credentials, not values from the reply, are handed on together
					// with the reply.
					RequestData.signedIn(mContext, json, email, pass, false);
				} else {
					RequestData.showWarning(mContext, json);
				}
			}
		}.execute(Config.getConnectorUrl() + "customer/register/", data);
	}
}

/*
 * Fetches the signed-in customer's profile from customer/get_profile/ once per fragment instance
 * and shows the name and email. The profile object is kept in mProfile, so a recreated view is
 * filled from it without a new request. Failures show the reply through RequestData.showWarning.
 */
package com.obvofen.fragment.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.RequestData;
import com.obvofen.model.json.JSONParser;

import org.json.JSONObject;

/**
 * The signed-in customer's profile: name and email, as the store has them.
 */
public class FragmentProfile extends FragmentAbstract {
	/**
	 * The first object of the reply's DATA array; null until the first successful reply.
	 */
	private JSONObject mProfile;

	public static FragmentProfile newInstance() {
		return new FragmentProfile();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks that the profile still has to be fetched. The first onCreateView clears it.
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_profile"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Profile"));
		if (check_request) {
			check_request = false;
			getProfile();
		} else {
			showProfile();
		}
		return rootView;
	}

	private void getProfile() {
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					// The profile is the first element of the DATA array, as in
					// {"data":[{"name":…,"email":…}]}.
					mProfile = json.optJSONArray(Constants.DATA).optJSONObject(0);
					showProfile();
				} else {
					RequestData.showWarning(mContext, json);
				}
			}
		}.execute(Config.getConnectorUrl() + "customer/get_profile/", new JSONObject());
	}

	private void showProfile() {
		// Before the first reply there is nothing to show, so the text views keep their layout
		// values.
		if (mProfile == null) {
			return;
		}
		((TextView) rootView.findViewById(Rconfig.id("tv_name"))).setText(
				Config.getText("Name") + ": " + mProfile.optString(Constants.NAME));
		((TextView) rootView.findViewById(Rconfig.id("tv_email"))).setText(
				Config.getText("Email") + ": " + mProfile.optString(Constants.EMAIL));
	}
}

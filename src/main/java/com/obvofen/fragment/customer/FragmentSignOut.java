/*
 * Ends the customer's session at the store, then on success clears the saved sign-in and
 * credentials, hides the cart badge and leaves the screen. The request is sent once per instance:
 * onCreate raises check_request and onCreateView lowers it as it sends, so a view rebuilt later
 * does not sign out again.
 */
package com.obvofen.fragment.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.RequestData;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;
import com.obvofen.theme1.controller.ControllerMenu;

import org.json.JSONObject;

/**
 * Sign out: signs the customer out at the store, forgets the saved sign-in and the cart badge,
 * then goes home (or back to the screen before, when opened with backstack).
 */
public class FragmentSignOut extends FragmentAbstract {
	/**
	 * Set only by newInstance and not kept in the arguments, so an instance the system re-creates
	 * has false and goes home.
	 */
	private boolean mBackstack;

	public static FragmentSignOut newInstance(boolean backstack) {
		FragmentSignOut fragment = new FragmentSignOut();
		fragment.mBackstack = backstack;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_signout"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_message"))).setText(Config.getText("Signing out..."));
		if (check_request) {
			check_request = false;
			signOut();
		}
		return rootView;
	}

	private void signOut() {
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				// On a refusal the saved state stays as it was and the "Signing out..." message
				// remains on screen.
				if (!isSuccess(json)) {
					RequestData.showWarning(mContext, json);
					return;
				}
				Utils.saveStateSignIn(false);
				Utils.saveData("", "", "");
				MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty")).setVisibility(View.GONE);
				if (mBackstack) {
					// Closes the top popup when one is open, otherwise the top back stack entry.
					HelperData.popBackStack();
				} else {
					new ControllerMenu(mContext).showHomeScreen();
				}
			}
		}.execute(Config.getConnectorUrl() + "customer/sign_out/", new JSONObject());
	}
}

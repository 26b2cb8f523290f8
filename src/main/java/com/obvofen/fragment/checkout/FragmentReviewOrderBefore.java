/*
 * Loads the signed-in customer's saved addresses and puts a theme order review for the first
 * usable one into the review_container slot of this fragment's child manager. The address request
 * runs once per fragment instance: onCreate raises check_request and the first onCreateView lowers
 * it. If the reply fails, the fragment has left its activity, or no entry parses, a warning is
 * shown instead of a review.
 */
package com.obvofen.fragment.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.RequestData;
import com.obvofen.model.customer.MyAddress;
import com.obvofen.model.json.JSONParser;
import com.obvofen.theme1.view.checkout.Theme1FragmentReviewOrder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The checkout entry: it loads the signed-in customer's addresses and then shows the theme's
 * order review for the first one inside itself.
 */
public class FragmentReviewOrderBefore extends FragmentAbstract {

	public FragmentReviewOrderBefore() {
		super();
		setScreenName("Checkout Screen");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised only here, so a recreated view does not fetch the addresses a second time.
		check_request = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_review_order_before"),
				container, false);
		// Once shown, the review stays in this fragment's child manager across view recreation.
		if (check_request) {
			check_request = false;
			getAddresses();
		}
		return rootView;
	}

	private void getAddresses() {
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				// The reply can arrive after the fragment has left its activity, and then there is
				// nowhere to put the review or the warning.
				if (!isAdded()) {
					return;
				}
				if (!isSuccess(json)) {
					RequestData.showWarning(getActivity(), json);
					return;
				}
				JSONArray addresses = json.optJSONArray("data");
				// The null test in the loop condition sends a missing or non-array "data" straight
				// to the warning below.
				for (int i = 0; addresses != null && i < addresses.length(); i++) {
					MyAddress address = new MyAddress();
					// An entry that parse rejects is skipped. For example, if entry 0 fails and
					// entry 1 parses, the review is built for entry 1.
					if (address.parse(addresses.optJSONObject(i))) {
						getChildFragmentManager().beginTransaction()
								.replace(Rconfig.id("review_container"),
										Theme1FragmentReviewOrder.newInstance(address))
								.commit();
						// Returning here skips the "add an address" warning that follows the loop.
						return;
					}
				}
				RequestData.showWarning(getActivity(), Config.getText(
						"Please add an address to your Address Book first."));
			}
		}.execute(Config.getConnectorUrl() + "customer/get_addresses/", new JSONObject());
	}
}

/*
 * Shows the signed-in customer's saved addresses and adds new ones through a dialog form. The
 * first load (customer/get_addresses/) and each save (customer/add_address/) both go through
 * request(). Its reply replaces mAddresses as a whole and redraws the list, so the rows after a
 * save come from the store and not from the form. mAddresses outlives the view: the list is
 * fetched once per fragment instance, and a recreated view is redrawn from the kept array.
 */
package com.obvofen.fragment.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.RequestData;
import com.obvofen.model.customer.MyAddress;
import com.obvofen.model.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer's address book: the saved addresses, and a small form that adds one.
 */
public class FragmentAddressBook extends FragmentAbstract {
	/** The address fields, as the store names them, and the form's field ids ("et_" + name). */
	private static final String[] FIELDS = {"name", "street", "city", "zip", "country", "phone"};
	/**
	 * LABELS[i] is the hint for the field FIELDS[i], because showAddForm indexes both arrays by
	 * the same i. The two arrays must keep the same length and order.
	 */
	private static final String[] LABELS = {"Name", "Street", "City", "Zip", "Country", "Phone"};
	/**
	 * The address array from the last successful reply. It is null until the first one arrives and
	 * is kept across view recreation.
	 */
	private JSONArray mAddresses;

	public static FragmentAddressBook newInstance() {
		return new FragmentAddressBook();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks that the list still has to be fetched. The first onCreateView clears it.
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_address_book"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Address Book"));
		TextView bt_add = (TextView) rootView.findViewById(Rconfig.id("bt_add"));
		bt_add.setText(Config.getText("Add Address"));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Config.getColorMain());
		background.setCornerRadius(15);
		bt_add.setBackgroundDrawable(background);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddForm();
			}
		});
		// The first view fetches the list. A later view of the same instance redraws from
		// mAddresses without a request.
		if (check_request) {
			check_request = false;
			request("customer/get_addresses/", new JSONObject());
		} else {
			showAddresses();
		}
		return rootView;
	}

	/** Both calls answer with the whole address list. */
	private void request(String path, JSONObject data) {
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					// optJSONArray gives null when DATA is missing or not an array. showAddresses
					// then returns early and leaves the rows already on screen.
					mAddresses = json.optJSONArray(Constants.DATA);
					showAddresses();
				} else {
					RequestData.showWarning(mContext, json);
				}
			}
		}.execute(Config.getConnectorUrl() + path, data);
	}

	private void showAddresses() {
		if (mAddresses == null) {
			return;
		}
		LinearLayout ll_addresses = (LinearLayout) rootView.findViewById(Rconfig.id("ll_addresses"));
		// The rows are cleared first, so each reply rebuilds the whole list instead of appending
		// to the old rows.
		ll_addresses.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < mAddresses.length(); i++) {
			MyAddress address = new MyAddress();
			address.parse(mAddresses.optJSONObject(i));
			View row = inflater.inflate(Rconfig.layout("item_address"), ll_addresses, false);
			((TextView) row.findViewById(Rconfig.id("tv_name"))).setText(address.getName());
			((TextView) row.findViewById(Rconfig.id("tv_address"))).setText(address.getAddressText());
			ll_addresses.addView(row);
		}
	}

	private void showAddForm() {
		// Inflated with no parent because the dialog takes the view through setView.
		final View form = LayoutInflater.from(getActivity()).inflate(Rconfig.layout("fragment_address_add"), null);
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) form.findViewById(Rconfig.id("et_" + FIELDS[i]))).setHint(Config.getText(LABELS[i]));
		}
		new AlertDialog.Builder(getActivity()).setTitle(Config.getText("Add Address")).setView(form)
				.setNegativeButton(Config.getText("Cancel"), null)
				.setPositiveButton(Config.getText("Save"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each field name is also its JSON key. For example, the trimmed text of
						// the "et_city" box is sent under "city".
						JSONObject data = new JSONObject();
						try {
							for (String field : FIELDS) {
								data.put(field, ((EditText) form.findViewById(Rconfig.id("et_" + field)))
										.getText().toString().trim());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This uses the same handler as the first load, so the redrawn list
						// includes the new address once the store accepts it.
						request("customer/add_address/", data);
					}
				}).show();
	}
}

package com.obvofen.fragment.checkout;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.RequestData;
import com.obvofen.model.checkout.Condition;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.model.checkout.ShippingMethod;
import com.obvofen.model.checkout.TotalPrice;
import com.obvofen.model.customer.MyAddress;
import com.obvofen.model.json.JSONParser;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.checkout.RequestGetOrderConfig;
import com.obvofen.theme1.response.checkout.ResponseOrderConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order review's work, whatever the theme shows: it loads the order config for the customer's
 * address, sends the chosen shipping method, and places the order with the chosen payment method
 * and card data. The theme's screen draws the config in showOrderConfig().
 */
public abstract class FragmentReviewOrder extends FragmentAbstract {

	protected MyAddress mAddress;
	protected ArrayList<ShippingMethod> mListShipping = new ArrayList<ShippingMethod>();
	protected ArrayList<PaymentMethod> mListPayment = new ArrayList<PaymentMethod>();
	protected ArrayList<Condition> mListCondition = new ArrayList<Condition>();
	/** FEE.V2 of the order config; null until loaded. */
	protected TotalPrice mTotalPrice;

	public void setAddress(MyAddress address) {
		mAddress = address;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		check_request = true;
		// A new review starts with no payment method or card chosen.
		PaymentMethod.clearPlace();
	}

	/** Draws the loaded methods, totals and conditions. */
	protected abstract void showOrderConfig();

	/** Loads the shipping and payment methods, the totals and the conditions for mAddress. */
	protected void getOrderConfig() {
		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean is_success) {
				if (response == null || getActivity() == null) {
					return;
				}
				// The config parses a refusal too (its DATA is empty), so its status decides.
				if (!is_success || JSONParser.STATUS_FAIL.equalsIgnoreCase(response.getStatus())) {
					RequestData.showWarning(getActivity(), response.getMessage());
					return;
				}
				ResponseOrderConfig config = (ResponseOrderConfig) response;
				mListShipping = config.getListShippingMethod();
				mListPayment = config.getListPaymentMethod();
				mListCondition = config.getConditionList();
				mTotalPrice = config.gettotalPrice();
				showOrderConfig();
			}
		};
		RequestGetOrderConfig request = new RequestGetOrderConfig(delegate, getActivity());
		request.setBillingAddress(mAddress);
		request.setShippingAddress(mAddress);
		request.execute();
	}

	/** Sends the chosen shipping method; the config is then loaded again with its cost. */
	protected void chooseShipping(ShippingMethod method) {
		JSONObject data = new JSONObject();
		try {
			data.put("shipping_method", method.getShipping_method());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					getOrderConfig();
				} else {
					RequestData.showWarning(getActivity(), json);
				}
			}
		}.execute(Config.getConnectorUrl() + "checkout/save_shipping_method/", data);
	}

	/**
	 * Places the order with the chosen shipping and payment methods (and the card data for a card
	 * method); on success shows the server's message, empties the cart badge and goes home.
	 */
	protected void placeOrder(boolean conditionsAccepted) {
		String shipping = "";
		for (ShippingMethod method : mListShipping) {
			if (method.isSelected()) {
				shipping = method.getShipping_method();
			}
		}
		PaymentMethod payment = null;
		for (PaymentMethod method : mListPayment) {
			if (method.getPayment_method().equals(PaymentMethod.getPlacePaymentMethod())) {
				payment = method;
			}
		}
		String refusal = null;
		if (shipping.equals("")) {
			refusal = "Please choose a shipping method.";
		} else if (payment == null) {
			refusal = "Please choose a payment method.";
		} else if (!conditionsAccepted) {
			refusal = "Please agree to all the terms and conditions.";
		}
		if (refusal != null) {
			RequestData.showWarning(getActivity(), Config.getText(refusal));
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("shipping_method", shipping);
			data.put("payment_method", payment.getPayment_method());
			data.put(Constants.BILLING_ADDRESS, new JSONObject(mAddress.toString()));
			data.put(Constants.SHIPPING_ADDRESS, new JSONObject(mAddress.toString()));
			if (payment.getShow_type() == 1) {
				data.put("cc_number", PaymentMethod.getPlace_cc_number());
				data.put("cc_exp_month", PaymentMethod.getPlace_cc_exp_month());
				data.put("cc_exp_year", PaymentMethod.getPlace_cc_exp_year());
				data.put("cc_id", PaymentMethod.getPlacecc_id());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final FragmentActivity activity = getActivity();
		new JSONParser(rootView, activity) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (!isSuccess(json)) {
					RequestData.showWarning(activity, json);
					return;
				}
				PaymentMethod.clearPlace();
				TextView cartQty = (TextView) MainActivity.mActionBarView
						.findViewById(Rconfig.id("cartqty"));
				cartQty.setVisibility(View.GONE);
				HelperData.removeDialog();
				new ControllerMenu(activity).showHomeScreen();
				new AlertDialog.Builder(activity)
						.setTitle(Config.getText("Thank you for your purchase!"))
						.setMessage(json.optJSONArray(Constants.MESSAGE).optString(0))
						.setPositiveButton(Config.getText("OK"), null).show();
			}
		}.execute(Config.getConnectorUrl() + "checkout/place_order/", data);
	}
}

package com.obvofen.fragment.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.theme1.controller.Theme1PaymentController;

/**
 * The card form of a card payment method: card number, expiry (MM/YY) and CVV. Save stores them
 * for the order through Theme1PaymentController.onSaveCreditCard and closes the form.
 */
public class FragmentCreditCard extends FragmentAbstract {

	private boolean mIsCheckedMethod;
	private PaymentMethod mPaymentMethod;

	public FragmentCreditCard() {
		super();
		setScreenName("Credit Card Screen");
	}

	/** true when the method was already the current one: the form shows the card saved for it. */
	public void setIsCheckedMethod(boolean isCheckedMethod) {
		mIsCheckedMethod = isCheckedMethod;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		mPaymentMethod = paymentMethod;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_credit_card"), container, false);
		TextView tv_title = (TextView) rootView.findViewById(Rconfig.id("tv_card_title"));
		tv_title.setText(mPaymentMethod == null ? "" : mPaymentMethod.getTitle());
		tv_title.setTextColor(Config.getColorMain());
		EditText card_number = (EditText) rootView.findViewById(Rconfig.id("card_number"));
		final EditText expired = (EditText) rootView.findViewById(Rconfig.id("expired"));
		EditText cvv = (EditText) rootView.findViewById(Rconfig.id("cvv"));
		card_number.setHint(Config.getText("Card Number"));
		expired.setHint(Config.getText("MM/YY"));
		cvv.setHint(Config.getText("CVV"));
		if (mIsCheckedMethod && !PaymentMethod.getPlace_cc_number().equals("")) {
			card_number.setText(PaymentMethod.getPlace_cc_number());
			expired.setText(PaymentMethod.getPlace_cc_exp_month() + "/"
					+ PaymentMethod.getPlace_cc_exp_year());
			cvv.setText(PaymentMethod.getPlacecc_id());
		}
		// Save splits the expiry at "/", so the slash is put in when the year is typed.
		expired.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 2 && s.toString().indexOf('/') < 0) {
					s.insert(2, "/");
				}
			}
		});
		Button bt_save = (Button) rootView.findViewById(Rconfig.id("bt_save"));
		new Theme1PaymentController().onSaveCreditCard(bt_save, rootView);
		return rootView;
	}
}

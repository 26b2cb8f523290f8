/*
 * Handles touches on the checkout payment screen. onTouchPayment makes a payment row selectable:
 * tapping it marks the row's radio icon and shows the row's description. It also records the
 * choice in static fields on PaymentMethod and Theme1FragmentReviewOrder, and methods with
 * show_type 1 then open a FragmentCreditCard popup. onSaveCreditCard styles a save button that
 * copies the typed card fields into PaymentMethod's static fields and then pops the back stack.
 */
package com.obvofen.theme1.controller;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.checkout.FragmentCreditCard;
import com.obvofen.fragment.checkout.FragmentReviewOrder;
import com.obvofen.helper.HelperData;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.theme1.view.checkout.Theme1FragmentReviewOrder;

import java.util.ArrayList;

public class Theme1PaymentController {
	int pos = -1;
	FragmentReviewOrder mFragmentReviewOrder;

	public Theme1PaymentController() {

	}

	public void setFragmentReviewOrder(FragmentReviewOrder fragmentReviewOrder) {
		mFragmentReviewOrder = fragmentReviewOrder;
	}

	/**
	 * This only installs a click listener, so nothing changes until the row is tapped. id_chectbox
	 * and id_content are matched against view ids to pick which icon and which description in the
	 * given lists belong to this row.
	 */
	public void onTouchPayment(final RelativeLayout rl_value,
			final int id_chectbox, final ArrayList<ImageView> lisCheckBoxs,
			final int id_content, final ArrayList<TextView> listContents,
			final PaymentMethod paymentMethod) {

		rl_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				for (ImageView checkbox : lisCheckBoxs) {
					if (checkbox.getId() == id_chectbox) {
						Drawable icon_check = rl_value.getContext()
								.getResources()
								.getDrawable(Rconfig.drawable("theme1_radiobox2"));
						// Both the checked and unchecked icons are tinted with the main color
						// using SRC_ATOP, so only their opaque pixels take the color.
						icon_check.setColorFilter(Config.getColorMain(),
								PorterDuff.Mode.SRC_ATOP);
						checkbox.setImageDrawable(icon_check);
					} else {
						Drawable icon_check = rl_value.getContext()
								.getResources()
								.getDrawable(Rconfig.drawable("theme1_radiobox"));
						icon_check.setColorFilter(Config.getColorMain(),
								PorterDuff.Mode.SRC_ATOP);
						checkbox.setImageDrawable(icon_check);

					}
				}
				PaymentMethod.setPlacePaymentMethod(paymentMethod
						.getPayment_method());
				Theme1FragmentReviewOrder.paymentMethod = paymentMethod;
				
				for (TextView mTxt : listContents) {
					if (mTxt.getId() == id_content) {
						mTxt.setVisibility(View.VISIBLE);
					} else {
						mTxt.setVisibility(View.GONE);
					}
				}

				// A show_type of 0 with non-empty content stops here, leaving the description
				// visible inline. Only show_type 1 opens the card popup; any other value does
				// nothing more.
				int show_type = paymentMethod.getShow_type();
				if (show_type == 0
						&& !paymentMethod.getData("content").equals("")) {
					return;
				}
				if (show_type == 1) {

					FragmentCreditCard fcreditCard = new FragmentCreditCard();
					// Tapping the already-current method again marks the popup as checked.
					// Choosing a different method makes it the new current method instead.
					if(PaymentMethod.currentMethod.equals(paymentMethod.getPayment_method())){
						fcreditCard.setIsCheckedMethod(true);
					} else {
						PaymentMethod.currentMethod = paymentMethod.getPayment_method();
					}
					
					fcreditCard.setPaymentMethod(paymentMethod);
					HelperData.showPopup(fcreditCard);
				}

			}
		});
	}

	public void onSaveCreditCard(final Button save, final View view) {
		save.setText(Config.getText("Save"));
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Config.getColorMain());
		gdDefault.setCornerRadius(15);
		save.setBackgroundDrawable(gdDefault);
		// Every event returns true, so the touch is consumed and the button's click handling never
		// runs. ACTION_DOWN turns the button gray, ACTION_UP saves and then restores the main
		// color, and ACTION_CANCEL only restores it.
		save.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					GradientDrawable gdDefault = new GradientDrawable();
					gdDefault.setColor(Color.GRAY);
					gdDefault.setCornerRadius(15);
					save.setBackgroundDrawable(gdDefault);
					break;
				case MotionEvent.ACTION_UP:

					EditText expired = (EditText) view
							.findViewById(Rconfig.id("expired"));
					EditText card_number = (EditText) view
							.findViewById(Rconfig.id("card_number"));
					EditText cvv = (EditText) view.findViewById(Rconfig
							.id("cvv"));
					// "ab/cd" gives month "ab" and year "cd"; without a slash the year is empty.
					String[] splitExpired = (expired.getText() + "").split("/");
					// Appending an empty string turns each Editable into a String.
					String strCardNumber = card_number.getText() + "";
					String strCVV = cvv.getText() + "";

					PaymentMethod.setPlace_cc_exp_month(splitExpired[0]);
					PaymentMethod.setPlace_cc_exp_year(splitExpired.length > 1 ? splitExpired[1] : "");
					PaymentMethod.setPlace_cc_number(strCardNumber);
					PaymentMethod.setPlacecc_id(strCVV);
					
					// Closes the card screen once the values are stored.
					HelperData.popBackStack();

					// falls through to restore the button background
				case MotionEvent.ACTION_CANCEL:

					GradientDrawable gdDefault2 = new GradientDrawable();
					gdDefault2.setColor(Config.getColorMain());
					gdDefault2.setCornerRadius(15);
					save.setBackgroundDrawable(gdDefault2);
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
}

package com.obvofen.controller.checkout;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.obvofen.MainActivity;
import com.obvofen.fragment.checkout.FragmentReviewOrderBefore;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;

/**
 * Starts checkout from the cart's Check out button: signed out, the sign-in screen for checkout
 * (it goes on to the order review once signed in); signed in, the order review.
 */
public class IndexController {

	private Button mButton;

	public IndexController() {
	}

	public void setButton(Button button) {
		mButton = button;
	}

	public void indexAction() {
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fragment;
				if (Utils.isSignInComplete()) {
					fragment = new FragmentReviewOrderBefore();
				} else {
					FragmentSignIn signIn = FragmentSignIn.newInstance("", "");
					signIn.setCheckOut(true);
					fragment = signIn;
				}
				// Tablets show both as a popup; the sign-in hand-over closes it the same way.
				if (MainActivity.isTablet) {
					HelperData.showPopup(fragment);
				} else {
					HelperData.replaceFragment(fragment);
				}
			}
		});
	}
}

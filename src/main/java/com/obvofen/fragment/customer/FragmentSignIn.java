/*
 * Builds the sign-in form and leaves each action to SignInController, with one addition: signing
 * in with Facebook. That path opens a Facebook read session asking for the email permission,
 * fetches the user, and posts their name and email to the store's fblogin endpoint through
 * JSONFaceBook. mEmail and mPass follow the text boxes, and every edit installs the sign-in click
 * again with the new pair. mIsCheckOut is passed to both sign-in paths. onActivityResult forwards
 * the Facebook login screen's result to the active session, which lets the open callback run.
 */
package com.obvofen.fragment.customer;

import java.util.Arrays;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.controller.customer.SignInController;
import com.obvofen.facebooklogin.JSONFaceBook;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen: email and password, forgot password, create account, the privacy policy
 * and sign-in with Facebook. Signing in for checkout goes on to the order review.
 */
public class FragmentSignIn extends FragmentAbstract {
	/**
	 * They start from the newInstance arguments, then follow what is typed in the boxes.
	 */
	private String mEmail = "";
	private String mPass = "";
	/**
	 * Read when the view is built and again on each edit. setCheckOut therefore has to be called
	 * before the view is created for the value to reach the first click handler.
	 */
	private boolean mIsCheckOut = false;

	public static FragmentSignIn newInstance(String email, String pass) {
		FragmentSignIn fragment = new FragmentSignIn();
		fragment.mEmail = email;
		fragment.mPass = pass;
		return fragment;
	}

	public void setCheckOut(boolean isCheckOut) {
		mIsCheckOut = isCheckOut;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_signin"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Sign In"));
		final EditText et_email = (EditText) rootView.findViewById(Rconfig.id("et_email"));
		final EditText et_pass = (EditText) rootView.findViewById(Rconfig.id("et_pass"));
		final TextView bt_signIn = (TextView) rootView.findViewById(Rconfig.id("bt_signIn"));
		et_email.setHint(Config.getText("Email"));
		et_pass.setHint(Config.getText("Password"));
		// The boxes are filled before the watcher is added, so this prefill does not trigger it.
		et_email.setText(mEmail);
		et_pass.setText(mPass);
		bt_signIn.setText(Config.getText("Sign In"));
		// clickSignIn keeps the values it is given, so it is installed again on every change.
		SignInController.clickSignIn(bt_signIn, mEmail, mPass, this, mIsCheckOut);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The email is trimmed but the password is taken as typed, the same as in the
				// register form.
				mEmail = et_email.getText().toString().trim();
				mPass = et_pass.getText().toString();
				SignInController.clickSignIn(bt_signIn, mEmail, mPass, FragmentSignIn.this, mIsCheckOut);
			}
		};
		// One watcher serves both boxes and reads both on each change, so editing either one
		// updates the pair that is installed.
		et_email.addTextChangedListener(watcher);
		et_pass.addTextChangedListener(watcher);

		TextView tv_forgotPass = (TextView) rootView.findViewById(Rconfig.id("tv_forgotPass"));
		tv_forgotPass.setText(Config.getText("Forgot password?"));
		SignInController.clickForgotPass(tv_forgotPass);
		TextView tv_createAccount = (TextView) rootView.findViewById(Rconfig.id("tv_createAccount"));
		tv_createAccount.setText(Config.getText("Create an account"));
		tv_createAccount.setTextColor(Config.getColorMain());
		SignInController.clickCreateAccount(tv_createAccount);
		TextView tv_privacy = (TextView) rootView.findViewById(Rconfig.id("tv_privacy"));
		tv_privacy.setText(Config.getText("Privacy Policy"));
		SignInController.clickPrivacyPolicy(tv_privacy);

		TextView bt_facebook = (TextView) rootView.findViewById(Rconfig.id("bt_facebook"));
		bt_facebook.setText(Config.getText("Sign in with Facebook"));
		bt_facebook.setBackgroundColor(Color.parseColor("#3B5998"));
		bt_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(v);
				openFacebookSession();
			}
		});
		return rootView;
	}

	/** Opens the Facebook session for reading with the email permission, then asks for the user. */
	private void openFacebookSession() {
		Session session = Session.getActiveSession();
		// An already open session is reused, so the customer is not sent through the login screen
		// again.
		if (session != null && session.isOpened()) {
			requestFacebookUser(session);
			return;
		}
		session = new Session(getActivity());
		// The session is made active before it opens, so onActivityResult can find it when the
		// login screen returns.
		Session.setActiveSession(session);
		// OpenRequest(this) starts the login screen from the fragment, so the result comes back to
		// this fragment's onActivityResult.
		session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("email"))
				.setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// The callback also runs for states that are not open. Those are ignored,
						// so a cancelled or failed login does nothing.
						if (session.isOpened()) {
							requestFacebookUser(session);
						}
					}
				}));
	}

	private void requestFacebookUser(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// user is null when the request fails. isAdded drops a reply that arrives after
				// the fragment has left its activity.
				if (user != null && isAdded()) {
					signInFacebook(user);
				}
			}
		}).executeAsync();
	}

	/** The Facebook login screen answers this fragment (the request code is the fragment's). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			// Without this forwarding the session would not learn the login result, and the open
			// callback would not run.
			session.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	/**
	 * Signs in at the store with the user Facebook gave; the name and email are saved with no
	 * password, so a later start signs in again through the Facebook sign-in.
	 */
	public void signInFacebook(GraphUser user) {
		String name = user.getName();
		String email = (String) user.getProperty("email");
		Utils.saveData(name, email, "");
		JSONObject data = new JSONObject();
		try {
			data.put(Constants.NAME, name);
			data.put(Constants.EMAIL, email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This endpoint is built on Config.getBaseUrl, while the other customer calls use
		// Config.getConnectorUrl.
		new JSONFaceBook(rootView, getActivity(), this, mIsCheckOut).execute(
				Config.getBaseUrl() + "fblogin/index/login/", data);
	}
}

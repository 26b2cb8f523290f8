package com.obvofen.helper;

import java.util.ArrayList;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvofen.model.checkout.Cart;
import com.obvofen.model.stores.Stores;

/**
 * The app's session: the saved sign-in state and credentials and the chosen store (kept in
 * SharedPreferences, so a restart signs in again), the lists fetched at the start, and small
 * view helpers.
 */
public class Utils {
	private static final String PREFERENCES = "theme1_session";
	private static final String SIGN_IN = "sign_in";
	private static final String NAME = "name";
	private static final String EMAIL = "email";
	private static final String PASS = "pass";
	private static final String STORE_ID = "store_id";

	/** Signed in, with credentials saved for the next start. */
	public static boolean isSignIn;
	public static ArrayList<Stores> storeslist = new ArrayList<Stores>();
	public static ArrayList<CMS> cmslist = new ArrayList<CMS>();
	private static ArrayList<Cart> sListCart = new ArrayList<Cart>();
	private static Context sContext;

	/** One CMS page of the store. */
	public static class CMS {
		public String title;
		public String content;
		public String icon;
	}

	/** Reads the saved session; the start calls it before anything else. */
	public static void load(Context context) {
		sContext = context.getApplicationContext();
		isSignIn = getPreferences().getBoolean(SIGN_IN, false);
	}

	private static SharedPreferences getPreferences() {
		return sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void saveData(String email, String pass) {
		getPreferences().edit().putString(EMAIL, email).putString(PASS, pass).apply();
	}

	/** After a Facebook sign-in the password is "", which selects the Facebook sign-in at the next start. */
	public static void saveData(String name, String email, String pass) {
		getPreferences().edit().putString(NAME, name).putString(EMAIL, email)
				.putString(PASS, pass).apply();
	}

	public static String getNameData() {
		return getPreferences().getString(NAME, "");
	}

	public static String getEmailData() {
		return getPreferences().getString(EMAIL, "");
	}

	public static String getPassData() {
		return getPreferences().getString(PASS, "");
	}

	public static void saveStateSignIn(boolean signIn) {
		isSignIn = signIn;
		getPreferences().edit().putBoolean(SIGN_IN, signIn).apply();
	}

	public static boolean isSignInComplete() {
		return isSignIn;
	}

	public static void saveStore(String storeId) {
		getPreferences().edit().putString(STORE_ID, storeId).apply();
	}

	public static String getStoreId() {
		return getPreferences().getString(STORE_ID, "");
	}

	public static void setListCart(ArrayList<Cart> listCart) {
		sListCart = listCart;
	}

	/** Each word with a capital first letter: "new arrivals" gives "New Arrivals". */
	public static String capitalizes(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : c);
			start = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

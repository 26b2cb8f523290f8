package com.obvofen.config;

import java.util.Locale;

import android.content.res.Resources;

import com.obvofen.MainActivity;

/**
 * The app's settings, from res/values/config.xml, read through the live context the activities
 * set in MainActivity.mcontext.
 */
public class Config {

	private static Resources getResources() {
		return MainActivity.mcontext.getResources();
	}

	private static String getSetting(String name) {
		return getResources().getString(Rconfig.string(name));
	}

	/** Server root, ending with "/". */
	public static String getBaseUrl() {
		return getSetting("base_url");
	}

	public static String getConnectorUrl() {
		return getBaseUrl() + "connector/";
	}

	public static String getBannersUrl() {
		return getBaseUrl() + "themeone/api/get_banners/";
	}

	public static String getSpotProductUrl() {
		return getBaseUrl() + "themeone/api/get_home_products/";
	}

	public static String getLikeCountUrl() {
		return getSetting("like_count_url");
	}

	public static String getSecretKey() {
		return getSetting("secret_key");
	}

	/** No translations ship, so the English key is the text shown. */
	public static String getText(String key) {
		return key;
	}

	public static int getColorMain() {
		return getResources().getColor(Rconfig.getId("color_main", "color"));
	}

	public static int getColorPrice() {
		return getResources().getColor(Rconfig.getId("color_price", "color"));
	}

	/** The currency symbol and two decimals; text that is no number is shown as it is. */
	public static String getPrice(String price) {
		try {
			return getSetting("currency_symbol")
					+ String.format(Locale.US, "%.2f", Float.parseFloat(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}
}

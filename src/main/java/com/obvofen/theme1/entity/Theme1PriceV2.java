/*
 * Wraps a product's show_price_v2 object and reads every value from it when asked, with nothing
 * read at construction. Each float getter goes through price, which gives -1 for an absent key and
 * otherwise parses the value's text. The minimal price label and the tier texts are read as plain
 * strings instead.
 */
package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "V2" prices of a product, read from its show_price_v2 object: special, tax, from/to,
 * minimal and configured prices and the tier-price texts. A price the server did not send is -1.
 */
public class Theme1PriceV2 {
	/**
	 * These key names are used only here; the other price keys come from Constants.
	 */
	public static final String EXCL_TAX_FROM = "excl_tax_from";
	public static final String INCL_TAX_FROM = "incl_tax_from";
	public static final String EXCL_TAX_TO = "excl_tax_to";
	public static final String INCL_TAX_TO = "incl_tax_to";
	public static final String PRODUCT_PRICE_CONFIG = "product_price_config";
	public static final String EXCL_TAX_CONFIG = "excl_tax_config";
	public static final String INCL_TAX_CONFIG = "incl_tax_config";

	/**
	 * Every getter reads this without a null check, so it must not be null.
	 */
	private JSONObject mJson;

	public Theme1PriceV2(JSONObject json) {
		mJson = json;
	}

	/** The key's value as a price, -1 when absent. */
	private float price(String key) {
		if (!mJson.has(key)) {
			return -1;
		}
		// The value is read as text, then parsed, so both 12.5 and "12.5" give 12.5f; text that is
		// not a number throws NumberFormatException.
		return Float.parseFloat(mJson.optString(key));
	}

	public float getRegularPrice() {
		return price(Constants.PRODUCT_REGULAR_PRICE);
	}

	public float getPrice() {
		return price(Constants.PRODUCT_PRICE);
	}

	public float getInclTaxSpecial() {
		return price(Constants.INCL_TAX_SPECIAL);
	}

	public float getExclTaxSpecial() {
		return price(Constants.EXCL_TAX_SPECIAL);
	}

	public float getExclTax() {
		return price(Constants.EXCL_TAX);
	}

	public float getInclTax() {
		return price(Constants.INCL_TAX);
	}

	public float getExclTaxFrom() {
		return price(EXCL_TAX_FROM);
	}

	public float getInclTaxFrom() {
		return price(INCL_TAX_FROM);
	}

	public float getExclTaxTo() {
		return price(EXCL_TAX_TO);
	}

	public float getInclTaxTo() {
		return price(INCL_TAX_TO);
	}

	public float getMinimalPrice() {
		return price(Constants.MIN_PRICE);
	}

	/** "" when absent. */
	public String getMinimalPriceLabel() {
		return mJson.optString(Constants.MINIMAL_PRICE_LABEL, "");
	}

	public float getExclTaxMinimal() {
		return price(Constants.EXCL_TAX_MINIMAL);
	}

	public float getInclTaxMinimal() {
		return price(Constants.INCL_TAX_MINIMAL);
	}

	public float getProductPriceConfig() {
		return price(PRODUCT_PRICE_CONFIG);
	}

	public float getExclTaxConfig() {
		return price(EXCL_TAX_CONFIG);
	}

	public float getInclTaxConfig() {
		return price(INCL_TAX_CONFIG);
	}

	/** The tier-price texts; null when there are none. */
	public String[] getTierPrice() {
		JSONArray tiers = mJson.optJSONArray(Constants.TIER_PRICE);
		// An absent array and an empty one both give null, so callers need only one check.
		if (tiers == null || tiers.length() == 0) {
			return null;
		}
		String[] out = new String[tiers.length()];
		for (int i = 0; i < out.length; i++) {
			// Each entry is read as text, so a non-string entry comes back as its JSON text.
			out[i] = tiers.optString(i);
		}
		return out;
	}
}

package com.obvofen.model.catalog.product;

import java.util.ArrayList;

/**
 * One value of a product option (e.g. "Red" of "Color") with its price and whether the user
 * chose it: getOptionCart() is -1 while it is not chosen.
 */
public class Option {
	private int mOptionId = -1;
	private int mOptionTypeId = -1;
	private String mOptionValue = "";
	private String mOptionTitle;
	private String mOptionType;
	private float mOptionPrice;
	/** -1 when the server sent no price including tax. */
	private float mOption_price_incl_tax = -1;
	private boolean mShow_price_v2 = false;
	/** The option's show_price_v2 prices, when it has them. */
	private Product mProduct;
	private int mPosition = -1;
	private boolean mRequired = false;
	private ArrayList<Integer> mDependenceOptionIds;
	private int mOptionCart = -1;

	public int getOptionId() {
		return mOptionId;
	}

	public void setOptionId(int optionId) {
		this.mOptionId = optionId;
	}

	public int getOptionTypeId() {
		return mOptionTypeId;
	}

	public void setOptionTypeId(int optionTypeId) {
		this.mOptionTypeId = optionTypeId;
	}

	public String getOptionValue() {
		return mOptionValue;
	}

	public void setOptionValue(String optionValue) {
		this.mOptionValue = optionValue;
	}

	public String getOptionTitle() {
		return mOptionTitle;
	}

	public void setOptionTitle(String optionTitle) {
		this.mOptionTitle = optionTitle;
	}

	public String getOptionType() {
		return mOptionType;
	}

	public void setOptionType(String optionType) {
		this.mOptionType = optionType;
	}

	public float getOptionPrice() {
		return mOptionPrice;
	}

	public void setOptionPrice(float optionPrice) {
		this.mOptionPrice = optionPrice;
	}

	public float getOption_price_incl_tax() {
		return mOption_price_incl_tax;
	}

	public void setOption_price_incl_tax(float price) {
		this.mOption_price_incl_tax = price;
	}

	public boolean isShow_price_v2() {
		return mShow_price_v2;
	}

	public void setShow_price_v2(boolean show) {
		this.mShow_price_v2 = show;
	}

	public Product getProduct() {
		return mProduct;
	}

	public void setProduct(Product product) {
		this.mProduct = product;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public boolean isRequired() {
		return mRequired;
	}

	public void setRequired(boolean required) {
		this.mRequired = required;
	}

	public ArrayList<Integer> getDependenceOptionIds() {
		return mDependenceOptionIds;
	}

	public void setDependenceOptionIds(ArrayList<Integer> ids) {
		this.mDependenceOptionIds = ids;
	}

	/** -1 = not chosen; otherwise the chosen quantity (1 for a plain choice). */
	public int getOptionCart() {
		return mOptionCart;
	}

	public void setOptionCart(int optionCart) {
		this.mOptionCart = optionCart;
	}
}

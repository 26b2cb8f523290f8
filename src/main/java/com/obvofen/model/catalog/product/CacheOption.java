package com.obvofen.model.catalog.product;

import java.util.ArrayList;

/**
 * One option group of a product (the values sharing an option type id) together with the user's
 * selection: the chosen values (Option.getOptionCart), the typed value of a text/date/time group
 * and the quantity sent with it.
 */
public class CacheOption {
	private int mOptionTypeId = -1;
	private String mOptionTitle;
	private String mOptionType;
	private int mPosition = -1;
	private boolean mRequired = false;
	private ArrayList<Option> mAllOption = new ArrayList<Option>();
	private int mNumber = 1;
	private String mOptionValue = "";

	public void addOption(Option option) {
		mAllOption.add(option);
	}

	public ArrayList<Option> getAllOption() {
		return mAllOption;
	}

	public int getOptionTypeId() {
		return mOptionTypeId;
	}

	public void setOptionTypeId(int optionTypeId) {
		this.mOptionTypeId = optionTypeId;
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

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public boolean isRequired() {
		return mRequired;
	}

	public void setRequired(boolean required) {
		this.mRequired = required;
	}

	/** Quantity sent with the group's chosen values (OPTION_QTY). */
	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int number) {
		this.mNumber = number;
	}

	/** Value typed for a text/date/time group; "" when none. */
	public String getOptionValue() {
		return mOptionValue;
	}

	public void setOptionValue(String optionValue) {
		this.mOptionValue = optionValue;
	}

	/** True when the group has a typed value or a chosen value. */
	public boolean isCompleteRequired() {
		if (!mOptionValue.equals("")) {
			return true;
		}
		for (Option option : mAllOption) {
			if (option.getOptionCart() != -1) {
				return true;
			}
		}
		return false;
	}
}

package com.obvofen.model.catalog.product;

import java.io.Serializable;

/**
 * One technical-specification row of a product: a title and its value.
 */
public class Attributes implements Serializable {
	private String mTitle;
	private String mValue;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.mValue = value;
	}
}

/*
 * A plain holder for one spot group: the caller sets the title, the product list and the raw JSON
 * through setters, and nothing is parsed here.
 */
package com.obvofen.spotproduct;

import java.util.ArrayList;

import org.json.JSONObject;

import com.obvofen.model.catalog.product.Product;

/**
 * One titled group of home spot products, as get_home_products answers it.
 */
public class ProductList {
	private JSONObject mObject;
	private ArrayList<Product> mSpotProduct;
	private String mTitle;

	public void setObject(JSONObject object) {
		mObject = object;
	}

	/**
	 * null until setSpotProduct is called.
	 */
	public ArrayList<Product> getSpotProduct() {
		return mSpotProduct;
	}

	public void setSpotProduct(ArrayList<Product> spotProduct) {
		mSpotProduct = spotProduct;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}

/*
 * Turns a cart response into a total price, a list of cart lines and a summed item quantity, then
 * shows that quantity on the action bar badge. parse first runs CoreResponse.parse, which fills
 * mStatus, and reads the JSON only when that succeeds and the status is not the fail value. The
 * message array supplies the subtotal, the other object may replace the price, and the data array
 * yields the lines, the list cached in Utils and the badge.
 */
package com.obvofen.theme1.response.checkout;

import android.view.View;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.Utils;
import com.obvofen.model.checkout.Cart;
import com.obvofen.model.checkout.TotalPrice;
import com.obvofen.theme1.coreresponse.CoreResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCart extends CoreResponse {

	/**
	 * Holds the raw string as passed, so getData returns it even when parsing fails.
	 */
	private String mData;
	private TotalPrice mPrice;
	private ArrayList<Cart> mCarts;
	private String mSubtotal = "";
	/**
	 * Sum of qty over the lines Cart.parse accepts, e.g. lines with 2 and 3 give 5.
	 */
	private int mTotalProduct = 0;

	public String getSubtotal() {
		return mSubtotal;
	}

	public void setSubtotal(String mSubtotal) {
		this.mSubtotal = mSubtotal;
	}

	public int getTotalProduct() {
		return mTotalProduct;
	}

	public String getData() {
		return mData;
	}

	public TotalPrice getPrice() {
		return mPrice;
	}

	public ArrayList<Cart> getCarts() {
		return mCarts;
	}

	@Override
	public boolean parse(String data) {
		boolean result = false;
		this.mData = data;
		if (super.parse(data)) {
			if (!this.mStatus.equals(Constants.RESPONSE_STATUS_FAIL)) {
				try {
					// A fresh price object is created first so the subtotal from the message array
					// has a target even when no other object follows.
					this.mPrice = new TotalPrice();
					JSONObject json = new JSONObject(data);
					if(json.has(Constants.MESSAGE)){
						// Only the first element of the message array is taken as the subtotal.
						this.mSubtotal = json.getJSONArray(Constants.MESSAGE).getString(0);
						if(this.mPrice != null){
							this.mPrice.setSubtotal(this.mSubtotal);
						}
					}
					if (json.has(Constants.OTHER)) {

						JSONObject priceJson = json
								.getJSONObject(Constants.OTHER);
						TotalPrice price = new TotalPrice();
						// The parsed price replaces the one holding the message subtotal, and only
						// when its own parse returns true.
						if (price.parse(priceJson)) {
							this.mPrice = price;
						}
					}
					if(json.has(Constants.DATA)) {
						ArrayList<Cart> carts = new ArrayList<Cart>();
						JSONArray arrCart = json.getJSONArray(Constants.DATA);
						for (int i = 0; i < arrCart.length(); i++) {
							JSONObject jsonCart = arrCart.getJSONObject(i);
							Cart cart = new Cart();
							// A line Cart.parse rejects is neither counted nor listed.
							if (cart.parse(jsonCart)) {
								mTotalProduct = mTotalProduct + cart.getQty();
								carts.add(cart);
							}
						}
						// An empty cart leaves mCarts null; the cache always takes the new lines.
						if(carts.size() > 0) {
							this.mCarts = carts;
						}
						Utils.setListCart(carts);

						// Needs MainActivity.mActionBarView to exist; a total of 0 hides the
						// badge.
						TextView cartQty = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
						if (mTotalProduct == 0) {
							cartQty.setVisibility(View.GONE);
						} else {
							cartQty.setVisibility(View.VISIBLE);
							cartQty.setText(mTotalProduct + "");
						}

					}

					// Reached even with no data key; a JSONException skips it, returning false
					// while keeping fields assigned before the throw.
					result = true;

				} catch (JSONException e) {
				}
			}
		}
		return result;
	}
}

/*
 * Turns an order configuration response into shipping methods, payment methods, a total price and
 * conditions, all read from the first object of the data array. The constructor creates the three
 * lists and parse appends to them, keeping an item only when its own parse returns true. The price
 * stays null unless a fee object with a V2 child parses. parse returns false when
 * CoreResponse.parse rejects the string, when the data key is missing, or on a JSONException.
 */
package com.obvofen.theme1.response.checkout;

import com.obvofen.config.Constants;
import com.obvofen.model.checkout.Condition;
import com.obvofen.model.checkout.PaymentMethod;
import com.obvofen.model.checkout.ShippingMethod;
import com.obvofen.model.checkout.TotalPrice;
import com.obvofen.theme1.coreresponse.CoreResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderConfig extends CoreResponse {

	/**
	 * Created in the constructor; parse only appends, so a second parse on the same instance adds
	 * to the entries already here.
	 */
	private ArrayList<PaymentMethod> mListPaymentMethod;
	private ArrayList<ShippingMethod> mListShippingMethod;
	private TotalPrice mtotalPrice;
	private ArrayList<Condition> mConditionList;

	@Override
	public boolean parse(String data) {
		boolean result = false;
		// Only the base parse result is checked here; a fail status is not tested separately.
		if (!super.parse(data)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(data);
			if (json.has(Constants.DATA)) {
				
				JSONArray arrData = json.getJSONArray(Constants.DATA);
				// An empty data array counts as success, with the lists empty and the price still
				// null.
				if (arrData == null || arrData.length() <= 0) {
					return true;
				}
				// Only the first element of data is read; any further elements are ignored.
				JSONObject jsonData = arrData.getJSONObject(0);
				//Get Array list shipping method
				if(jsonData.has(Constants.SHIPPING_METHOD_LIST)) {
					// A missing shipping key just leaves the list empty; it is not an error.
					JSONArray arrShipping = jsonData.getJSONArray(Constants.SHIPPING_METHOD_LIST);
					if (arrShipping != null && arrShipping.length() > 0) {
						for (int i = 0; i < arrShipping.length(); i++) {
							JSONObject jsonShipping = arrShipping.getJSONObject(i);
							ShippingMethod shipping = new ShippingMethod();
							if (shipping.parse(jsonShipping)) {
								mListShippingMethod.add(shipping);
							}
						}
					}
				}

				//Get Array list payment method
				if(jsonData.has(Constants.PAYMENT_METHOD_LIST)) {
					JSONArray arrPayment = jsonData.getJSONArray(Constants.PAYMENT_METHOD_LIST);
					if (arrPayment != null && arrPayment.length() > 0) {
						for (int i = 0; i < arrPayment.length(); i++) {
							JSONObject jsonPayment = arrPayment.getJSONObject(i);
							PaymentMethod payment = new PaymentMethod();
							if (payment.parse(jsonPayment)) {
								mListPaymentMethod.add(payment);
							}
						}
					}
				}
				//Get Total Price
				if(jsonData.has(Constants.FEE)) {
					JSONObject jsonFee = jsonData.getJSONObject(Constants.FEE);
					if(jsonFee.has(Constants.V2)){
						JSONObject jsonV2 = jsonFee.getJSONObject(Constants.V2);
						TotalPrice totalPrice = new TotalPrice();
						if(totalPrice.parse(jsonV2)){
							mtotalPrice = totalPrice;
						}
					}
				}

				//Get Condition List
				if(jsonData.has(Constants.CONDITION)){
					JSONArray arrCondition = jsonData.getJSONArray(Constants.CONDITION);
					if(arrCondition != null && arrCondition.length() > 0) {
						for (int i = 0; i < arrCondition.length(); i++) {
							JSONObject jsonConditon = arrCondition.getJSONObject(i);
							Condition conditon = new Condition();
							if(conditon.parse(jsonConditon)) {
								mConditionList.add(conditon );
							}
						}
					}
				}

				// Only reached when the data key exists, so a response without it returns false
				// even if the base parse succeeded.
				result = true;
			}
		} catch (JSONException e) {
			// A malformed entry stops all later sections, but items already appended stay in the
			// lists.
			result = false;
		}
		return result;
	}

	/**
	 * Creating the lists here lets parse append without null checks.
	 */
	public ResponseOrderConfig() {
		mListPaymentMethod = new ArrayList<PaymentMethod>();
		mListShippingMethod = new ArrayList<ShippingMethod>();
		mConditionList = new ArrayList<Condition>();
	}
	
	public ArrayList<PaymentMethod> getListPaymentMethod() {
		return mListPaymentMethod;
	}

	public void setListPaymentMethod(ArrayList<PaymentMethod> mListPaymentMethod) {
		this.mListPaymentMethod = mListPaymentMethod;
	}

	public ArrayList<ShippingMethod> getListShippingMethod() {
		return mListShippingMethod;
	}

	public void setListShippingMethod(
			ArrayList<ShippingMethod> mListShippingMethod) {
		this.mListShippingMethod = mListShippingMethod;
	}

	public TotalPrice gettotalPrice() {
		return mtotalPrice;
	}

	public void settotalPrice(TotalPrice mtotalPrice) {
		this.mtotalPrice = mtotalPrice;
	}

	public ArrayList<Condition> getConditionList() {
		return mConditionList;
	}

	public void setmConditionList(ArrayList<Condition> mConditionList) {
		this.mConditionList = mConditionList;
	}

}

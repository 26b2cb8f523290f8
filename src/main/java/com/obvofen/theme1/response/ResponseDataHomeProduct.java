/*
 * Parses the home page spot product response into groups. Each data entry becomes a ProductList
 * holding its title, its raw JSON and a list of Products built from its own nested data array. A
 * fail status stores the message array and returns false, and a JSONException also returns false.
 */
package com.obvofen.theme1.response;

import android.util.Log;

import com.obvofen.config.Constants;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.spotproduct.ProductList;
import com.obvofen.theme1.coreresponse.CoreResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDataHomeProduct extends CoreResponse {

	private ArrayList<ProductList> mSpotProduct;
	private JSONArray mMsg;
	
	public ArrayList<ProductList> getSpotProduct(){
		return this.mSpotProduct;
	}
	
	public JSONArray getMsg(){
		return this.mMsg;
	}

	@Override
	public boolean parse(String result) {
		try {

			JSONObject jsObject = new JSONObject(result);

			String status = jsObject.getString("status");
		
			if(!status.equalsIgnoreCase(Constants.RESPONSE_STATUS_FAIL)){
				JSONArray productSpot = jsObject.getJSONArray("data");
				
				ArrayList<ProductList> spotArrayList = new ArrayList<ProductList>();
				for(int i = 0; i < productSpot.length(); i++){
					ProductList productlist = new ProductList();
					
					JSONObject item = productSpot.getJSONObject(i);
					// Keeps the group's raw JSON alongside the parsed fields.
					productlist.setObject(item);
					JSONArray arr_product = item.getJSONArray("data");
					String title = item.getString("title");
					
					int length = arr_product.length();
					Log.e("total", length+"");
					ArrayList<Product> productArrayList = new ArrayList<Product>();
					for (int j = 0; j < length; j++) {
						Product product = new Product();
						JSONObject js_product = arr_product.getJSONObject(j);
						
						product.setObject(js_product);
						product.setId(js_product.getInt("product_id"));
						
						// Names over 30 characters are cut to 30 and given "....", so a
						// 40-character name becomes 34 characters.
						if (js_product.getString("product_name").length() > 30) {
							String name = js_product.getString("product_name").substring(0, 30) +"....";
							product.setName(name);
						} else {
							product.setName(js_product.getString("product_name"));
						}
						
						// Price and regular price both start from product_price. The regular price
						// is overridden below when one is supplied.
						product.setPrice(Float.parseFloat(js_product.getString("product_price")));
						product.setRegularPrice(Float.parseFloat(js_product.getString("product_price")));
						
						// When product_regular_price is not the literal "null", it replaces the
						// regular price and is then capped at the price. For example, price 10
						// with regular 15 gives regular 10, while regular 8 stays 8.
						if(!js_product.getString("product_regular_price").equals("null") &&
								js_product.getString("product_regular_price") != null	){
							product.setRegularPrice(Float.parseFloat(js_product.getString("product_regular_price")));					
							if(product.getRegularPrice() > product.getPrice()){
								product.setRegularPrice(product.getPrice());
							}
						}
						
						product.setImage(js_product.getString("product_image"));
						
						productArrayList.add(product);
					}
					
					productlist.setSpotProduct(productArrayList);
					productlist.setTitle(title);
					
					spotArrayList.add(productlist);
				}
				
				// Assigned only after all groups parse, so a failure part way through leaves the
				// earlier value.
				mSpotProduct = spotArrayList;		
			}
			else{
				this.mMsg = jsObject.getJSONArray("message");
				return false;
			}
			return true;
		} catch (JSONException e) {
		}

		return false;
	}
}

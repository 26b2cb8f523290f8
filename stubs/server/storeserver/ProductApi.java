/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for product details, related products, reviews and add to cart.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in store server's answers for the product page: detail, related products, reviews
 * and add to cart (see StoreServer).
 */
class ProductApi {
	static void register(StoreServer server) {
		server.route("connector/catalog/get_product_detail/", ProductApi::detail);
		server.route("connector/catalog/get_related_products/", ProductApi::related);
		server.route("connector/catalog/get_product_review/", ProductApi::reviews);
		server.route("connector/checkout/add_to_cart/", ProductApi::addToCart);
	}

	/** {product_id} -> [product]. */
	static JSONObject detail(StoreServer.Call call) throws JSONException {
		JSONObject p = call.product(call.data.optString("product_id"));
		if (p == null) {
			return StoreServer.fail("The product does not exist.");
		}
		return StoreServer.success(new JSONArray().put(call.productJson(p)));
	}

	/** {product_id, limit} -> the other products sharing a category with it, at most limit. */
	static JSONObject related(StoreServer.Call call) throws JSONException {
		JSONObject p = call.product(call.data.optString("product_id"));
		if (p == null) {
			return StoreServer.fail("The product does not exist.");
		}
		int limit = call.data.optInt("limit", 10);
		JSONArray categories = p.optJSONArray("category_ids");
		JSONArray products = call.list("products");
		JSONArray out = new JSONArray();
		for (int i = 0; i < products.length() && out.length() < limit; i++) {
			JSONObject other = products.getJSONObject(i);
			if (!other.optString("product_id").equals(p.optString("product_id"))
					&& shares(categories, other.optJSONArray("category_ids"))) {
				out.put(call.productJson(other));
			}
		}
		return StoreServer.success(out);
	}

	private static boolean shares(JSONArray a, JSONArray b) {
		for (int i = 0; a != null && i < a.length(); i++) {
			for (int j = 0; b != null && j < b.length(); j++) {
				if (a.optString(i).equals(b.optString(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * {product_id, offset, limit, star?} -> a page of the reviews (of that star rating when star
	 * is given) and count {star_1..star_5} over all of them.
	 */
	static JSONObject reviews(StoreServer.Call call) throws JSONException {
		JSONObject p = call.product(call.data.optString("product_id"));
		if (p == null) {
			return StoreServer.fail("The product does not exist.");
		}
		JSONArray reviews = p.optJSONArray("reviews");
		int offset = call.data.optInt("offset", 0);
		int limit = call.data.optInt("limit", 10);
		int star = call.data.optInt("star", 0);
		int[] stars = new int[6];
		JSONArray page = new JSONArray();
		int matched = 0;
		for (int i = 0; reviews != null && i < reviews.length(); i++) {
			JSONObject review = reviews.getJSONObject(i);
			int rate = review.getInt("rate_point");
			stars[rate]++;
			if (star == 0 || rate == star) {
				if (matched >= offset && page.length() < limit) {
					page.put(review);
				}
				matched++;
			}
		}
		JSONObject count = new JSONObject();
		for (int s = 1; s <= 5; s++) {
			count.put("star_" + s, stars[s]);
		}
		return StoreServer.success(page).put("count", count);
	}

	/**
	 * {product_id, product_qty, options: [{option_id, option_type_id, option_qty, option_value?}]}:
	 * checks the product, its stock and its required options, prices the line with the chosen
	 * options and adds it to the session's cart (or to the same line already there). Answers the
	 * cart's quantities [{product_qty}] for the badge.
	 */
	static JSONObject addToCart(StoreServer.Call call) throws JSONException {
		JSONObject p = call.product(call.data.optString("product_id"));
		if (p == null) {
			return refuse(call, "The product does not exist.");
		}
		if (!p.optBoolean("stock_status")) {
			return refuse(call, "This product is out of stock.");
		}
		JSONArray defined = p.optJSONArray("options");
		JSONArray chosen = call.data.optJSONArray("options");
		boolean grouped = "grouped".equals(p.optString("product_type"));
		float price = Float.parseFloat(p.getString("product_price"));
		JSONArray lineOptions = new JSONArray();
		for (int i = 0; chosen != null && i < chosen.length(); i++) {
			JSONObject sent = chosen.getJSONObject(i);
			JSONObject option = find(defined, "option_id", sent.optString("option_id"));
			if (option == null) {
				return refuse(call, "The option does not exist.");
			}
			int qty = grouped ? sent.optInt("option_qty", 1) : 1;
			price += qty * Float.parseFloat(option.getString("option_price"));
			String value = sent.has("option_value") ? sent.getString("option_value")
					: grouped ? String.valueOf(qty) : option.optString("option_value");
			lineOptions.put(new JSONObject().put("option_title", option.getString("option_title"))
					.put("option_value", value));
		}
		for (int i = 0; defined != null && i < defined.length(); i++) {
			JSONObject option = defined.getJSONObject(i);
			if ("YES".equals(option.optString("is_required"))
					&& find(chosen, "option_type_id", option.optString("option_type_id")) == null) {
				return refuse(call, "Please specify the product's required option(s).");
			}
		}
		if (grouped && lineOptions.length() == 0) {
			return refuse(call, "Please specify the quantity of product(s).");
		}
		int qty = call.data.optInt("product_qty", 1);
		JSONObject line = null;
		for (int i = 0; i < call.session.cart.length(); i++) {
			JSONObject l = call.session.cart.getJSONObject(i);
			if (l.getString("product_id").equals(p.getString("product_id"))
					&& l.getJSONArray("options").toString().equals(lineOptions.toString())) {
				line = l;
			}
		}
		if (line != null) {
			line.put("product_qty", line.getInt("product_qty") + qty);
		} else {
			JSONArray images = p.optJSONArray("images");
			call.session.cart.put(new JSONObject()
					.put("cart_item_id", String.valueOf(StoreServer.Session.nextCartItemId++))
					.put("product_id", p.getString("product_id"))
					.put("product_name", p.getString("product_name"))
					.put("product_image", images == null ? "" : call.url(images.getString(0)))
					.put("product_price", price)
					.put("product_qty", qty)
					.put("stock", "In Stock")
					.put("options", lineOptions));
		}
		return StoreServer.success(quantities(call));
	}

	/** The option of the list whose key has the value, or null. */
	private static JSONObject find(JSONArray options, String key, String value) {
		for (int i = 0; options != null && i < options.length(); i++) {
			JSONObject option = options.optJSONObject(i);
			if (option.optString(key).equals(value)) {
				return option;
			}
		}
		return null;
	}

	/** [{product_qty}] of every cart line; [{product_qty: 0}] for an empty cart. */
	private static JSONArray quantities(StoreServer.Call call) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < call.session.cart.length(); i++) {
			out.put(new JSONObject().put("product_qty", call.session.cart.getJSONObject(i).getInt("product_qty")));
		}
		if (out.length() == 0) {
			out.put(new JSONObject().put("product_qty", 0));
		}
		return out;
	}

	/** A refusal the app shows: FAIL with the message, and the cart's quantities (the app needs DATA). */
	private static JSONObject refuse(StoreServer.Call call, String message) throws JSONException {
		return StoreServer.answer("FAIL", message, quantities(call));
	}
}

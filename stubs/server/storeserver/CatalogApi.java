/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for banners, categories, product lists and search.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in store server's answers for the catalogue: home banners, featured categories and
 * spots, the category tree, product lists of a category, a spot or the whole store, and search.
 * Lists are sorted by "sort_option" ("SORT_NONE"/"0" as in the data, "1" price low-high, "2"
 * price high-low, "3" name A-Z, "4" name Z-A), cut by "offset"/"limit", with the total count in
 * message[0].
 */
class CatalogApi {
	static void register(StoreServer server) {
		// {limit}: the banners [{image_path, url}]
		server.route("themeone/api/get_banners/", call -> {
			List<JSONObject> banners = objects(call.list("banners"));
			JSONArray out = new JSONArray();
			for (int i = 0; i < banners.size() && i < call.data.optInt("limit", banners.size()); i++) {
				out.put(new JSONObject().put("image_path", call.url(banners.get(i).getString("image")))
						.put("url", banners.get(i).getString("url")));
			}
			return StoreServer.success(out);
		});
		// {limit?}: every spot as {title, data: [products in the home's short shape]}
		server.route("themeone/api/get_home_products/", call -> {
			JSONArray groups = new JSONArray();
			for (JSONObject spot : objects(call.list("spots"))) {
				List<JSONObject> products = spotProducts(call, spot);
				JSONArray data = new JSONArray();
				for (int i = 0; i < products.size() && i < call.data.optInt("limit", products.size()); i++) {
					JSONObject p = products.get(i);
					JSONArray images = call.productJson(p).getJSONArray("product_image");
					data.put(new JSONObject().put("product_id", p.getInt("product_id"))
							.put("product_name", p.getString("product_name"))
							.put("product_price", p.getString("product_price"))
							.put("product_regular_price", p.optString("product_regular_price", "null"))
							.put("product_image", images.length() > 0 ? images.getString(0) : ""));
				}
				groups.put(new JSONObject().put("title", spot.getString("name")).put("data", data));
			}
			return StoreServer.success(groups);
		});
		// the featured categories, then the all-categories tile: {category_id "-1", the top
		// categories' images}
		server.route("themeone/api/get_order_categories", call -> {
			List<JSONObject> categories = objects(call.list("categories"));
			JSONArray featured = call.server.data.getJSONArray("order_categories");
			JSONArray out = new JSONArray();
			for (int i = 0; i < featured.length(); i++) {
				for (JSONObject c : categories) {
					if (c.getString("category_id").equals(featured.getString(i))) {
						out.put(categoryJson(call, c, categories));
					}
				}
			}
			JSONArray images = new JSONArray();
			for (JSONObject c : categories) {
				if (c.getString("parent_id").equals("0")) {
					images.put(call.url(c.getJSONArray("images").getString(0)));
				}
			}
			out.put(new JSONObject().put("category_id", "-1").put("category_name", "All categories")
					.put("images", images).put("has_child", true));
			return StoreServer.success(out);
		});
		// the spots [{key, title, images}]
		server.route("themeone/api/get_order_spots", call -> {
			JSONArray out = new JSONArray();
			for (JSONObject spot : objects(call.list("spots"))) {
				out.put(spotJson(call, spot));
			}
			return StoreServer.success(out);
		});
		// {key, offset, limit, sort_option}: the spot's products; with the data in the path
		// (get_spot_products/data/<json>): the spots, or the one of "key", as {key, title, data}
		server.route("themeone/api/get_spot_products/", call -> {
			String key = call.data.optString("key");
			if (call.path.endsWith("get_spot_products/")) {
				for (JSONObject spot : objects(call.list("spots"))) {
					if (spot.getString("key").equals(key)) {
						return page(call, spotProducts(call, spot));
					}
				}
				return page(call, new ArrayList<JSONObject>());
			}
			JSONArray out = new JSONArray();
			for (JSONObject spot : objects(call.list("spots"))) {
				if (key.isEmpty() || spot.getString("key").equals(key)) {
					out.put(spotJson(call, spot).put("data", page(call, spotProducts(call, spot)).get("data")));
				}
			}
			return StoreServer.success(out);
		});
		// {category_id}: "-1" the top categories, else the sub-categories of that one
		server.route("connector/catalog/get_categories/", call -> {
			String id = call.data.optString("category_id", "-1");
			String parent = id.equals("-1") ? "0" : id;
			List<JSONObject> categories = objects(call.list("categories"));
			JSONArray out = new JSONArray();
			for (JSONObject c : categories) {
				if (c.getString("parent_id").equals(parent)) {
					out.put(categoryJson(call, c, categories));
				}
			}
			return StoreServer.success(out);
		});
		// {category_id, offset, limit, sort_option}: the products filed under the category
		server.route("connector/catalog/get_category_products/", call -> {
			List<JSONObject> products = new ArrayList<JSONObject>();
			for (JSONObject p : objects(call.list("products"))) {
				if (p.getJSONArray("category_ids").toString()
						.contains("\"" + call.data.optString("category_id") + "\"")) {
					products.add(p);
				}
			}
			return page(call, products);
		});
		server.route("connector/catalog/get_all_products/", call -> page(call, objects(call.list("products"))));
		// {key_word, offset, limit, sort_option}: the products with the word in their name or
		// descriptions, any case
		server.route("connector/catalog/search_products/", call -> {
			String word = call.data.optString("key_word").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> products = new ArrayList<JSONObject>();
			for (JSONObject p : objects(call.list("products"))) {
				String text = p.optString("product_name") + " " + p.optString("product_short_description")
						+ " " + p.optString("product_description");
				if (text.toLowerCase(Locale.ROOT).contains(word)) {
					products.add(p);
				}
			}
			return page(call, products);
		});
	}

	/** One page of the products, sorted; message[0] is the total count. */
	static JSONObject page(StoreServer.Call call, List<JSONObject> products) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>(products);
		Comparator<JSONObject> byPrice = Comparator.comparingDouble(
				(JSONObject p) -> Double.parseDouble(p.optString("product_price", "0")));
		Comparator<JSONObject> byName = Comparator.comparing(
				(JSONObject p) -> p.optString("product_name").toLowerCase(Locale.ROOT));
		switch (call.data.optString("sort_option", "SORT_NONE")) {
		case "1":
			sorted.sort(byPrice);
			break;
		case "2":
			sorted.sort(byPrice.reversed());
			break;
		case "3":
			sorted.sort(byName);
			break;
		case "4":
			sorted.sort(byName.reversed());
			break;
		default:
			// "SORT_NONE" and "0": the data's order
		}
		int offset = Math.max(0, call.data.optInt("offset", 0));
		int limit = call.data.optInt("limit", sorted.size());
		JSONArray data = new JSONArray();
		for (int i = offset; i < sorted.size() && i < offset + limit; i++) {
			data.put(call.productJson(sorted.get(i)));
		}
		return StoreServer.answer("SUCCESS", String.valueOf(sorted.size()), data);
	}

	/** The spot's products that the session's store sells, in the spot's order. */
	private static List<JSONObject> spotProducts(StoreServer.Call call, JSONObject spot) throws JSONException {
		List<JSONObject> products = new ArrayList<JSONObject>();
		JSONArray ids = spot.getJSONArray("product_ids");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject p = call.product(ids.getString(i));
			if (p != null) {
				products.add(p);
			}
		}
		return products;
	}

	private static JSONObject spotJson(StoreServer.Call call, JSONObject spot) throws JSONException {
		return new JSONObject().put("key", spot.getString("key")).put("title", spot.getString("name"))
				.put("images", urls(call, spot.getJSONArray("images")));
	}

	private static JSONObject categoryJson(StoreServer.Call call, JSONObject c, List<JSONObject> all)
			throws JSONException {
		boolean hasChild = false;
		for (JSONObject other : all) {
			hasChild |= other.getString("parent_id").equals(c.getString("category_id"));
		}
		return new JSONObject().put("category_id", c.getString("category_id"))
				.put("category_name", c.getString("category_name"))
				.put("images", urls(call, c.getJSONArray("images"))).put("has_child", hasChild);
	}

	private static JSONArray urls(StoreServer.Call call, JSONArray names) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			out.put(call.url(names.getString(i)));
		}
		return out;
	}

	private static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.optJSONObject(i));
		}
		return out;
	}
}

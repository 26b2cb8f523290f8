/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for carts, totals, order config and placing orders.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The stand-in store server's cart and checkout answers: the session's cart with its totals, cart
 * edits, the order config (methods, totals, conditions), the chosen shipping method and placing the
 * order. Rates, methods and conditions are the "checkout" section of store-data.json.
 */
class CartApi {
	/** The shipping method each session has chosen. */
	private static final Map<StoreServer.Session, String> shipping = new WeakHashMap<>();
	private static int nextOrderId = 100000001;

	static void register(StoreServer server) {
		server.route("connector/customer/get_cart/", CartApi::cart);
		server.route("connector/checkout/edit_cart/", CartApi::editCart);
		server.route("connector/checkout/get_order_config/", CartApi::orderConfig);
		server.route("connector/checkout/save_shipping_method/", CartApi::saveShipping);
		server.route("connector/checkout/place_order/", CartApi::placeOrder);
	}

	private static JSONObject checkout(StoreServer.Call call) {
		return call.server.data.optJSONObject("checkout");
	}

	/**
	 * The cart lines, OTHER the totals and MESSAGE[0] the subtotal, or "NOT CHECKOUT <why>" when
	 * the subtotal is under the minimum order amount.
	 */
	static JSONObject cart(StoreServer.Call call) throws JSONException {
		double subtotal = subtotal(call.session.cart);
		double minimum = checkout(call).optDouble("min_order_amount", 0);
		String message = format(subtotal);
		if (call.session.cart.length() > 0 && subtotal < minimum) {
			message = "NOT CHECKOUT The minimum order amount is " + format(minimum) + ".";
		}
		return StoreServer.answer("SUCCESS", message, call.session.cart)
				.put("other", totals(call, shipping.get(call.session)));
	}

	/** {cart_items: [{cart_item_id, product_qty}]}: sets each quantity, 0 removes the line. */
	static JSONObject editCart(StoreServer.Call call) throws JSONException {
		JSONArray items = call.data.optJSONArray("cart_items");
		JSONArray cart = call.session.cart;
		// every item is checked before any is changed
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject line = line(cart, item.optString("cart_item_id"));
			int qty = item.optInt("product_qty", -1);
			if (line == null) {
				return StoreServer.fail("The cart item does not exist.");
			}
			JSONObject p = call.product(line.getString("product_id"));
			if (qty < 0 || (p != null && qty > p.optInt("max_qty", Integer.MAX_VALUE))) {
				return StoreServer.fail("The requested quantity for \"" + line.getString("product_name")
						+ "\" is not available.");
			}
		}
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject line = line(cart, item.optString("cart_item_id"));
			line.put("product_qty", item.getInt("product_qty"));
		}
		JSONArray kept = new JSONArray();
		for (int i = 0; i < cart.length(); i++) {
			if (cart.getJSONObject(i).getInt("product_qty") > 0) {
				kept.put(cart.getJSONObject(i));
			}
		}
		call.session.setCart(kept);
		return cart(call);
	}

	/**
	 * {billing_address, shipping_address} (address JSON text) -> [{shipping_method_list (the chosen
	 * one "selected"), payment_method_list, fee: {v2: totals with the chosen shipping}, condition}].
	 */
	static JSONObject orderConfig(StoreServer.Call call) throws JSONException {
		JSONObject refusal = refuse(call);
		if (refusal != null) {
			return refusal;
		}
		if (call.data.optString("billing_address").isEmpty()) {
			return StoreServer.fail("Please add an address to your Address Book first.");
		}
		String chosen = shipping.get(call.session);
		JSONArray methods = new JSONArray(checkout(call).getJSONArray("shipping_methods").toString());
		for (int i = 0; i < methods.length(); i++) {
			JSONObject method = methods.getJSONObject(i);
			method.put("selected", method.getString("shipping_method").equals(chosen));
		}
		JSONObject config = new JSONObject().put("shipping_method_list", methods)
				.put("payment_method_list", checkout(call).getJSONArray("payment_methods"))
				.put("fee", new JSONObject().put("v2", totals(call, chosen)))
				.put("condition", checkout(call).getJSONArray("conditions"));
		return StoreServer.success(new JSONArray().put(config));
	}

	/** {shipping_method}: the session's choice, used by the totals and the order. */
	static JSONObject saveShipping(StoreServer.Call call) throws JSONException {
		JSONObject refusal = refuse(call);
		if (refusal != null) {
			return refusal;
		}
		String code = call.data.optString("shipping_method");
		if (method(call, "shipping_methods", "shipping_method", code) == null) {
			return StoreServer.fail("Please choose a valid shipping method.");
		}
		shipping.put(call.session, code);
		return StoreServer.success(new JSONArray());
	}

	/**
	 * {shipping_method, payment_method, billing_address, shipping_address, cc_number, cc_exp_month,
	 * cc_exp_year, cc_id (card methods)}: stores the order in the customer's "orders" and empties the
	 * cart.
	 */
	static JSONObject placeOrder(StoreServer.Call call) throws JSONException {
		JSONObject refusal = refuse(call);
		if (refusal != null) {
			return refusal;
		}
		JSONObject data = call.data;
		String shippingCode = data.optString("shipping_method");
		if (method(call, "shipping_methods", "shipping_method", shippingCode) == null) {
			return StoreServer.fail("Please choose a valid shipping method.");
		}
		JSONObject payment = method(call, "payment_methods", "payment_method", data.optString("payment_method"));
		if (payment == null) {
			return StoreServer.fail("Please choose a valid payment method.");
		}
		if (data.optJSONObject("billing_address") == null) {
			return StoreServer.fail("Please add an address to your Address Book first.");
		}
		if (payment.optInt("show_type") == 1) {
			int month = data.optString("cc_exp_month").matches("\\d{1,2}") ? data.optInt("cc_exp_month") : 0;
			if (!data.optString("cc_number").matches("\\d{13,19}") || month < 1 || month > 12
					|| !data.optString("cc_exp_year").matches("\\d{2}") || !data.optString("cc_id").matches("\\d{3,4}")) {
				return StoreServer.fail("Please enter a valid card: its number, expiry as MM/YY and CVV.");
			}
		}
		String orderId = String.valueOf(nextOrderId++);
		JSONObject order = new JSONObject().put("order_id", orderId)
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
				.put("total", totals(call, shippingCode).getString("grand_total"))
				.put("status", "Pending")
				.put("items", call.session.cart);
		if (!call.session.customer.has("orders")) {
			call.session.customer.put("orders", new JSONArray());
		}
		call.session.customer.getJSONArray("orders").put(order);
		call.session.setCart(new JSONArray());
		shipping.remove(call.session);
		return StoreServer.answer("SUCCESS", "Your order number is " + orderId + ".",
				new JSONArray().put(new JSONObject().put("order_id", orderId)));
	}

	/** The refusal of a checkout step without a signed-in customer or with an empty cart, or null. */
	private static JSONObject refuse(StoreServer.Call call) {
		if (call.session.customer == null) {
			return StoreServer.fail("Please sign in to check out.");
		}
		if (call.session.cart.length() == 0) {
			return StoreServer.fail("Your shopping cart is empty.");
		}
		return null;
	}

	/**
	 * subtotal, discount (rate over a set amount), shipping_handling (the method's price), tax (rate
	 * of the subtotal less discount) and grand_total, as "0.00" texts; discount and shipping only
	 * when there are any.
	 */
	static JSONObject totals(StoreServer.Call call, String shippingCode) throws JSONException {
		JSONObject rates = checkout(call);
		double subtotal = subtotal(call.session.cart);
		double discount = subtotal >= rates.optDouble("discount_min_amount", Double.MAX_VALUE)
				? round(subtotal * rates.optDouble("discount_rate", 0)) : 0;
		double tax = round((subtotal - discount) * rates.optDouble("tax_rate", 0));
		JSONObject method = method(call, "shipping_methods", "shipping_method", shippingCode);
		double shippingPrice = method == null ? 0 : method.getDouble("price");
		JSONObject totals = new JSONObject().put("subtotal", format(subtotal)).put("tax", format(tax))
				.put("grand_total", format(subtotal - discount + shippingPrice + tax));
		if (discount > 0) {
			totals.put("discount", format(discount));
		}
		if (method != null) {
			totals.put("shipping_handling", format(shippingPrice));
		}
		return totals;
	}

	private static double subtotal(JSONArray cart) throws JSONException {
		double subtotal = 0;
		for (int i = 0; i < cart.length(); i++) {
			JSONObject line = cart.getJSONObject(i);
			subtotal += line.getDouble("product_price") * line.getInt("product_qty");
		}
		return round(subtotal);
	}

	private static JSONObject line(JSONArray cart, String cartItemId) {
		for (int i = 0; i < cart.length(); i++) {
			if (cart.optJSONObject(i).optString("cart_item_id").equals(cartItemId)) {
				return cart.optJSONObject(i);
			}
		}
		return null;
	}

	/** The entry of a checkout list whose key has the code, or null. */
	private static JSONObject method(StoreServer.Call call, String list, String key, String code) {
		JSONArray methods = checkout(call).optJSONArray(list);
		for (int i = 0; methods != null && i < methods.length(); i++) {
			if (methods.optJSONObject(i).optString(key).equals(code)) {
				return methods.optJSONObject(i);
			}
		}
		return null;
	}

	private static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String format(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}

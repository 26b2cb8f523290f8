/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for sign in and out, accounts, addresses and order history.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in store server's customer answers: sign in and out, register, forgot password,
 * profile, address book and order history. Customers are those of store-data.json, kept in
 * memory; the signed-in one is the session's customer.
 */
class CustomerApi {
	static void register(StoreServer server) {
		server.route("connector/customer/sign_in/", call -> {
			String email = call.data.optString("user_email");
			String pass = call.data.optString("user_password");
			if (email.isEmpty() || pass.isEmpty()) {
				return StoreServer.fail("Please enter your email and password.");
			}
			JSONObject customer = find(call, email);
			if (customer == null || !customer.optString("password").equals(pass)) {
				return StoreServer.fail("Invalid login or password.");
			}
			signIn(call, customer);
			return StoreServer.success(new JSONArray().put(account(call)));
		});
		server.route("connector/customer/sign_out/", call -> {
			call.session.customer = null;
			call.session.cart = new JSONArray();
			return StoreServer.answer("SUCCESS", "You are now signed out.", new JSONArray());
		});
		server.route("connector/customer/register/", call -> {
			String name = call.data.optString("name").trim();
			String email = call.data.optString("email").trim();
			String pass = call.data.optString("customer_password");
			if (name.isEmpty() || email.isEmpty() || pass.isEmpty()) {
				return StoreServer.fail("Please fill in your name, email and password.");
			}
			if (find(call, email) != null) {
				return StoreServer.fail("There is already an account with this email address.");
			}
			JSONArray customers = call.server.data.getJSONArray("customers");
			JSONObject customer = new JSONObject().put("customer_id", String.valueOf(customers.length() + 1))
					.put("name", name).put("email", email).put("password", pass)
					.put("addresses", new JSONArray()).put("orders", new JSONArray());
			customers.put(customer);
			signIn(call, customer);
			return StoreServer.success(new JSONArray().put(account(call)));
		});
		server.route("connector/customer/forgot_password/", call -> {
			String email = call.data.optString("email").trim();
			if (find(call, email) == null) {
				return StoreServer.fail("There is no account with the email address " + email + ".");
			}
			return StoreServer.answer("SUCCESS", "We have sent a link to reset your password to " + email + ".",
					new JSONArray());
		});
		server.route("connector/customer/get_profile/", call -> {
			JSONObject c = call.session.customer;
			if (c == null) {
				return StoreServer.fail("Please sign in.");
			}
			return StoreServer.success(new JSONArray().put(new JSONObject().put("name", c.optString("name"))
					.put("email", c.optString("email"))));
		});
		server.route("connector/customer/get_addresses/", call -> {
			if (call.session.customer == null) {
				return StoreServer.fail("Please sign in.");
			}
			return StoreServer.success(call.session.customer.getJSONArray("addresses"));
		});
		server.route("connector/customer/add_address/", call -> {
			if (call.session.customer == null) {
				return StoreServer.fail("Please sign in.");
			}
			JSONObject address = new JSONObject();
			for (String key : new String[] {"name", "street", "city", "zip", "country", "phone"}) {
				String value = call.data.optString(key).trim();
				if (value.isEmpty()) {
					return StoreServer.fail("Please fill in the " + key + ".");
				}
				address.put(key, value);
			}
			JSONArray addresses = call.session.customer.getJSONArray("addresses");
			int id = 0;
			for (int i = 0; i < addresses.length(); i++) {
				id = Math.max(id, addresses.getJSONObject(i).optInt("address_id"));
			}
			address.put("address_id", String.valueOf(id + 1)).put("email", call.session.customer.optString("email"));
			addresses.put(address);
			return StoreServer.success(addresses);
		});
		server.route("connector/customer/get_order_history/", call -> {
			if (call.session.customer == null) {
				return StoreServer.fail("Please sign in.");
			}
			JSONArray orders = call.session.customer.optJSONArray("orders");
			JSONArray out = new JSONArray();
			// newest first
			for (int i = orders == null ? -1 : orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				out.put(new JSONObject().put("order_id", o.optString("order_id")).put("date", o.optString("date"))
						.put("total", o.optString("total")).put("status", o.optString("status")));
			}
			return StoreServer.success(out);
		});
	}

	/** The customer with this email (any case), or null. */
	static JSONObject find(StoreServer.Call call, String email) {
		JSONArray customers = call.server.data.optJSONArray("customers");
		for (int i = 0; customers != null && i < customers.length(); i++) {
			if (customers.optJSONObject(i).optString("email").equalsIgnoreCase(email)) {
				return customers.optJSONObject(i);
			}
		}
		return null;
	}

	/** Signs the customer in: the session's guest lines join the customer's cart, which the session then works on. */
	static void signIn(StoreServer.Call call, JSONObject customer) throws JSONException {
		JSONArray cart = customer.optJSONArray("cart");
		if (cart == null) {
			cart = new JSONArray();
		}
		for (int i = 0; call.session.customer == null && i < call.session.cart.length(); i++) {
			cart.put(call.session.cart.get(i));
		}
		call.session.customer = customer;
		call.session.setCart(cart);
	}

	/** The signed-in account as the app reads it; cart_qty is the session cart's quantity. */
	static JSONObject account(StoreServer.Call call) throws JSONException {
		int qty = 0;
		for (int i = 0; i < call.session.cart.length(); i++) {
			qty += call.session.cart.getJSONObject(i).optInt("product_qty");
		}
		return new JSONObject().put("user_name", call.session.customer.optString("name"))
				.put("user_email", call.session.customer.optString("email")).put("cart_qty", String.valueOf(qty));
	}
}

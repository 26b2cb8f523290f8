/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for Facebook sign-in and like counts.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's Facebook answers: sign-in with the name and email Facebook gave
 * (fblogin/index/login/), and like counts, standing in for Facebook's count of a URL (likes/count/).
 */
class FacebookApi {
	static void register(StoreServer server) {
		server.route("fblogin/index/login/", call -> {
			String name = call.data.optString("name").trim();
			String email = call.data.optString("email").trim();
			if (email.isEmpty()) {
				return StoreServer.fail("Facebook gave no email address.");
			}
			JSONObject customer = CustomerApi.find(call, email);
			if (customer == null) {
				JSONArray customers = call.server.data.getJSONArray("customers");
				customer = new JSONObject().put("customer_id", String.valueOf(customers.length() + 1))
						.put("name", name.isEmpty() ? email : name).put("email", email).put("password", "")
						.put("addresses", new JSONArray()).put("orders", new JSONArray());
				customers.put(customer);
			}
			CustomerApi.signIn(call, customer);
			return StoreServer.answer("SUCCESS", "You are signed in with Facebook.",
					new JSONArray().put(CustomerApi.account(call)));
		});
		// data {url}: {data: {url, like_count}}; a URL nobody liked has 0 likes
		server.route("likes/count/", call -> {
			String url = call.data.optString("url");
			if (url.isEmpty()) {
				return StoreServer.fail("No url given.");
			}
			JSONObject likes = call.server.data.optJSONObject("likes");
			long count = likes == null ? 0 : likes.optLong(url, 0);
			return StoreServer.success(new JSONObject().put("url", url).put("like_count", count));
		});
	}
}

/*
 * Stand-in store server (stub): the shop's real server can't be had here, so this small server on
 * the JDK's com.sun.net.httpserver answers the app's URLs from store-data.json beside it. It keeps
 * customers with their carts and orders in memory, a guest's cart per session cookie, and checks
 * the Token header.
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StoreServer {
	public static final int PORT = 18765;
	public static final String SECRET_KEY = "theme1-secret-key";

	/** One URL's answer, computed from the call. */
	public interface Api {
		JSONObject answer(Call call) throws Exception;
	}

	/** What the server keeps for one session cookie. */
	public static class Session {
		public String storeId = "1";
		public JSONObject customer;
		/** Lines {cart_item_id, product_id, product_name, product_image, product_price, product_qty, stock, options[{option_title, option_value}]}. */
		public JSONArray cart = new JSONArray();
		/** Line ids are unique across sessions, since a customer's cart goes from session to session. */
		public static int nextCartItemId = 1;

		/** The session's cart, which a signed-in customer keeps. */
		public void setCart(JSONArray cart) throws JSONException {
			this.cart = cart;
			if (customer != null) {
				customer.put("cart", cart);
			}
		}
	}

	/** One request: its data, its session and the server's data. */
	public static class Call {
		public final StoreServer server;
		public final Session session;
		public final JSONObject data;
		public final String baseUrl;
		public final String path;

		Call(StoreServer server, Session session, JSONObject data, String baseUrl, String path) {
			this.server = server;
			this.session = session;
			this.data = data;
			this.baseUrl = baseUrl;
			this.path = path;
		}

		/** The entries of a data list that belong to the session's store (no store_ids: every store). */
		public JSONArray list(String name) {
			JSONArray all = server.data.optJSONArray(name);
			JSONArray out = new JSONArray();
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject o = all.optJSONObject(i);
				JSONArray stores = o.optJSONArray("store_ids");
				if (stores == null || stores.toString().contains("\"" + session.storeId + "\"")) {
					out.put(o);
				}
			}
			return out;
		}

		/** The product with this id in the session's store, or null. */
		public JSONObject product(String id) {
			JSONArray products = list("products");
			for (int i = 0; i < products.length(); i++) {
				if (products.optJSONObject(i).optString("product_id").equals(id)) {
					return products.optJSONObject(i);
				}
			}
			return null;
		}

		/**
		 * A product as the app reads it: the data's fields without the server's own ones, the
		 * images as full URLs and the review count and stars from its reviews.
		 */
		public JSONObject productJson(JSONObject p) throws JSONException {
			JSONObject out = new JSONObject(p.toString());
			out.remove("category_ids");
			out.remove("store_ids");
			out.remove("images");
			out.remove("reviews");
			JSONArray images = new JSONArray();
			JSONArray names = p.optJSONArray("images");
			for (int i = 0; names != null && i < names.length(); i++) {
				images.put(url(names.getString(i)));
			}
			out.put("product_image", images);
			JSONArray reviews = p.optJSONArray("reviews");
			int[] stars = new int[6];
			for (int i = 0; reviews != null && i < reviews.length(); i++) {
				stars[Math.max(1, Math.min(5, reviews.getJSONObject(i).optInt("rate_point")))]++;
			}
			for (int s = 1; s <= 5; s++) {
				out.put("star_number" + s, stars[s]);
			}
			out.put("product_review_number", String.valueOf(reviews == null ? 0 : reviews.length()));
			return out;
		}

		/** A served file's full URL. */
		public String url(String relative) {
			return baseUrl + relative;
		}
	}

	public final JSONObject data;
	private final HttpServer http;
	private final Map<String, Api> routes = new TreeMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private static StoreServer shared;

	public StoreServer(int port) throws IOException {
		try {
			data = new JSONObject(new String(resource("store-data.json"), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		StoreApi.register(this);
		CatalogApi.register(this);
		ProductApi.register(this);
		CartApi.register(this);
		CustomerApi.register(this);
		FacebookApi.register(this);
	}

	/** The one server of this process on PORT, started on first use (tests share it). */
	public static synchronized StoreServer startShared() throws IOException {
		if (shared == null) {
			try {
				shared = new StoreServer(PORT);
				shared.http.start();
			} catch (BindException e) {
				// another class loader of this process already serves the port
				shared = null;
				return null;
			}
		}
		return shared;
	}

	public static void main(String[] args) throws IOException {
		StoreServer server = new StoreServer(PORT);
		server.http.start();
		System.out.println("Store server on http://127.0.0.1:" + PORT + "/");
	}

	/** path: the URL path without its first "/", e.g. "connector/customer/get_cart/". */
	public void route(String path, Api api) {
		routes.put(path, api);
	}

	public static JSONObject success(Object data) {
		return answer("SUCCESS", "", data == null ? new JSONArray() : data);
	}

	public static JSONObject fail(String message) {
		return answer("FAIL", message, new JSONArray());
	}

	/** {status, message: [message], data}. */
	public static JSONObject answer(String status, String message, Object data) {
		try {
			return new JSONObject().put("status", status).put("message", new JSONArray().put(message))
					.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] resource(String name) throws IOException {
		try (InputStream in = StoreServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("missing " + name);
			}
			return in.readAllBytes();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("images/")) {
				byte[] image;
				try {
					image = resource(path);
				} catch (IOException e) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, "image/png", image);
				return;
			}
			Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
			if (ex.getRequestURI().getRawQuery() != null) {
				form.putAll(parseForm(ex.getRequestURI().getRawQuery()));
			}
			String dataText = form.get("data");
			Api api = routes.get(path);
			if (api == null) {
				// get_spot_products/data/<json>: the data stands in the path
				for (Map.Entry<String, Api> e : routes.entrySet()) {
					if (path.startsWith(e.getKey() + "data/")) {
						api = e.getValue();
						dataText = URLDecoder.decode(path.substring(e.getKey().length() + 5), "UTF-8");
					}
				}
			}
			if (api == null) {
				sendJson(ex, 404, fail("Unknown URL " + path));
				return;
			}
			if (!path.startsWith("likes/") && !SECRET_KEY.equals(ex.getRequestHeaders().getFirst("Token"))) {
				sendJson(ex, 403, fail("Invalid token"));
				return;
			}
			Session session;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String id = null;
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					if (part.trim().startsWith("session=")) {
						id = part.trim().substring(8);
					}
				}
			}
			synchronized (sessions) {
				session = id == null ? null : sessions.get(id);
				if (session == null) {
					id = UUID.randomUUID().toString();
					session = new Session();
					sessions.put(id, session);
					ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
				}
			}
			JSONObject data = dataText == null || dataText.trim().isEmpty()
					? new JSONObject() : new JSONObject(dataText);
			JSONObject answer;
			synchronized (this) {
				answer = api.answer(new Call(this, session, data, base, path));
			}
			sendJson(ex, 200, answer);
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, fail(String.valueOf(e)));
		}
	}

	private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
		send(ex, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}

/*
 * Part of the stand-in store server (stub, see StoreServer): its answers for the store list and the CMS pages.
 */
package storeserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in store server's answers for the start: the store list and the CMS pages. */
class StoreApi {
	static void register(StoreServer server) {
		// {store_id?}: a known id becomes the session's store; answers the store list
		server.route("connector/config/get_stores/", call -> {
			JSONArray stores = call.server.data.getJSONArray("stores");
			String wanted = call.data.optString("store_id");
			for (int i = 0; i < stores.length(); i++) {
				if (stores.getJSONObject(i).getString("store_id").equals(wanted)) {
					call.session.storeId = wanted;
				}
			}
			return StoreServer.success(stores);
		});
		// the CMS pages of the session's store: [{title, content, icon}]
		server.route("connector/config/get_cms/", call -> StoreServer.success(call.list("cms")));
	}
}

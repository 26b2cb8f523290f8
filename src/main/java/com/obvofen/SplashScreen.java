package com.obvofen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.Utils;
import com.obvofen.model.json.JSONParser;
import com.obvofen.model.stores.Stores;

/**
 * The app's start: reads the saved session, fetches the store list (choosing the saved store) and
 * the store's CMS pages into Utils, then opens MainActivity.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.mcontext = getApplicationContext();
		Utils.load(this);
		setContentView(Rconfig.layout("splash"));
		Utils.storeslist = new ArrayList<Stores>();
		Utils.cmslist = new ArrayList<Utils.CMS>();
		JSONObject data = new JSONObject();
		try {
			data.put("store_id", Utils.getStoreId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new JSONParser(null, this) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				JSONArray stores = json == null ? null : json.optJSONArray(Constants.DATA);
				for (int i = 0; stores != null && i < stores.length(); i++) {
					Stores store = new Stores();
					store.store_id = stores.optJSONObject(i).optString("store_id");
					store.store_name = stores.optJSONObject(i).optString("store_name");
					Utils.storeslist.add(store);
				}
				getCMS();
			}
		}.execute(Config.getConnectorUrl() + "config/get_stores/", data);
	}

	private void getCMS() {
		new JSONParser(null, this) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				JSONArray pages = json == null ? null : json.optJSONArray(Constants.DATA);
				for (int i = 0; pages != null && i < pages.length(); i++) {
					Utils.CMS cms = new Utils.CMS();
					cms.title = pages.optJSONObject(i).optString("title");
					cms.content = pages.optJSONObject(i).optString("content");
					cms.icon = pages.optJSONObject(i).optString("icon");
					Utils.cmslist.add(cms);
				}
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				finish();
			}
		}.execute(Config.getConnectorUrl() + "config/get_cms/", new JSONObject());
	}
}

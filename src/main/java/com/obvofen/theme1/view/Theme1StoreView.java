/*
 * Shows a list of the stores held in Utils.storeslist and lets the user switch between them. The
 * row whose store_id equals Utils.getStoreId() gets the selected radio-box drawable, and the other
 * rows get the unselected one. Both drawables are tinted with the main color. Tapping a row that
 * has an id saves that id through Utils.saveStore and restarts the app at SplashScreen. If the
 * list is null, no adapter is set and the list stays empty.
 */
package com.obvofen.theme1.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.SplashScreen;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.Utils;
import com.obvofen.model.stores.Stores;

import java.util.ArrayList;

public class Theme1StoreView extends Fragment {

	private ListView lv_storeview;
	private LayoutInflater mInflater;
	private Context mContext;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view = inflater.inflate(Rconfig.layout("theme1_storeview"), container,
				false);
		// The inflater and context are kept in fields because the inner Adapter uses them for
		// every row and for the restart intent.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mContext = getActivity();
		Log.w("Theme1StoreView: ", "onCreateView");
		lv_storeview = (ListView) view.findViewById(Rconfig.id("lv_store_view"));
		final TextView tv_title = (TextView) view.findViewById(Rconfig.id("tv_title"));
		tv_title.setText(Config.getText("Store View"));	

		ArrayList<Stores> stores = Utils.storeslist;
		// A null list leaves the ListView without an adapter, so it shows nothing.
		if (stores != null) {
			lv_storeview.setAdapter(new Adapter(stores));
		}
		return view;

	}
	
	private void restart(String id) {
		Log.w("Theme1StoreView: ", "restart");
		// The activity is finished before the id is saved and SplashScreen is started; the intent
		// is built from mContext, which still holds the activity reference.
		getActivity().finish();
		Utils.saveStore(id);
		// store changed, restart to reload data
		Intent intent = new Intent(mContext, SplashScreen.class);
		startActivity(intent);
	}

	/**
	 * Rows are identified only by their position in mStores inside getView, since getItem and
	 * getItemId return constants.
	 */
	private class Adapter extends BaseAdapter {

		private ArrayList<Stores> mStores;

		public Adapter(ArrayList<Stores> stores) {
			mStores = stores;
		}

		@Override
		public int getCount() {
			return mStores.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(
					Rconfig.layout("theme1_itemlist_storeview"), null, false);
			final Stores store = mStores.get(position);

			final RadioButton rdb_select = (RadioButton) view
					.findViewById(Rconfig.id("rdb_storeview"));
			final TextView tv_name = (TextView) view
					.findViewById(Rconfig.id("tv_storeview"));
			RelativeLayout rlt_storeview = (RelativeLayout) view.findViewById(Rconfig.id("rlt_storeview")); 
			final Drawable drUnselected = mContext.getResources().getDrawable(
					Rconfig.getIdDraw("theme1_radiobox"));
			// SRC_ATOP keeps the drawable's shape and alpha but paints it in the main color.
			drUnselected.setColorFilter(Config.getColorMain(),
					PorterDuff.Mode.SRC_ATOP);

			final Drawable drSelected = mContext.getResources().getDrawable(
					Rconfig.getIdDraw("theme1_radiobox2"));
			drSelected.setColorFilter(Config.getColorMain(),
					PorterDuff.Mode.SRC_ATOP);
			
			final String id = store.store_id;
			String name = store.store_name;
		
			if (name != null) {
				tv_name.setText(name);
				tv_name.setTextSize(22f);
			}

			// A store with a null id always shows as unselected.
			if (id != null && id.equals(Utils.getStoreId())) {
				rdb_select.setBackgroundDrawable(drSelected);
			} else {
				rdb_select.setBackgroundDrawable(drUnselected);
			}

			// The whole row layout is the click target, and rows with a null id ignore taps.
			rlt_storeview.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (id != null) {
						restart(id);
					}
				}
			});

			return view;
		}

	}
	
	
	
}

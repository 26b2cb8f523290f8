/*
 * Fetches the signed-in customer's orders from customer/get_order_history/ once per fragment
 * instance and draws one row per order from the kept JSON array. check_request decides between
 * fetching, on the first view, and redrawing from mOrders, on a recreated view. Each row shows the
 * order number, date, total formatted by Config.getPrice and status looked up through
 * Config.getText. An empty list shows a message instead of rows.
 */
package com.obvofen.fragment.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.RequestData;
import com.obvofen.model.json.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in customer's orders, newest first: number, date, total and status.
 */
public class FragmentOrderHis extends FragmentAbstract {
	/**
	 * The DATA array from the last successful reply. While it is null, showOrders draws nothing.
	 */
	private JSONArray mOrders;

	public static FragmentOrderHis newInstance() {
		return new FragmentOrderHis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks that the history still has to be fetched. The first onCreateView clears it.
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_order_history"), container, false);
		((TextView) rootView.findViewById(Rconfig.id("tv_title"))).setText(Config.getText("Order History"));
		// Only the first view of this instance sends the request. Later views reuse mOrders.
		if (check_request) {
			check_request = false;
			getOrders();
		} else {
			showOrders();
		}
		return rootView;
	}

	private void getOrders() {
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (isSuccess(json)) {
					// A reply without a DATA array leaves mOrders null, so nothing is redrawn.
					mOrders = json.optJSONArray(Constants.DATA);
					showOrders();
				} else {
					RequestData.showWarning(mContext, json);
				}
			}
		}.execute(Config.getConnectorUrl() + "customer/get_order_history/", new JSONObject());
	}

	/** One row per order; the list is short, so the rows go straight into a scrolling column. */
	private void showOrders() {
		if (mOrders == null) {
			return;
		}
		LinearLayout ll_orders = (LinearLayout) rootView.findViewById(Rconfig.id("ll_orders"));
		// Old rows are removed so a redraw does not append a second copy of the list.
		ll_orders.removeAllViews();
		TextView tv_empty = (TextView) rootView.findViewById(Rconfig.id("tv_empty"));
		tv_empty.setText(Config.getText("You have placed no orders."));
		// The empty message appears only for a loaded list with zero entries. Before any reply,
		// the early return above leaves tv_empty as the layout sets it.
		tv_empty.setVisibility(mOrders.length() == 0 ? View.VISIBLE : View.GONE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < mOrders.length(); i++) {
			JSONObject order = mOrders.optJSONObject(i);
			View row = inflater.inflate(Rconfig.layout("item_order"), ll_orders, false);
			((TextView) row.findViewById(Rconfig.id("tv_order_id"))).setText(
					Config.getText("Order") + " #" + order.optString("order_id"));
			((TextView) row.findViewById(Rconfig.id("tv_date"))).setText(order.optString("date"));
			TextView tv_total = (TextView) row.findViewById(Rconfig.id("tv_total"));
			// The raw total string from the store goes to Config.getPrice for display.
			tv_total.setText(Config.getPrice(order.optString("total")));
			tv_total.setTextColor(Config.getColorPrice());
			((TextView) row.findViewById(Rconfig.id("tv_status"))).setText(Config.getText(order.optString("status")));
			ll_orders.addView(row);
		}
	}
}

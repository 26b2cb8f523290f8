package com.obvofen;

import android.app.SearchManager;
import android.content.ComponentName;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;

/**
 * The action bar of MainActivity: a theme fills it in createMenuSearch (the bar with search, the
 * cart button "bt_cart" and the cart badge "cartqty") and opens its cart in onClickCart.
 */
public abstract class MenuTop {
	protected ActionBar actionBar;
	protected LayoutInflater mLayoutInflater;
	protected SearchManager mSearchManager;
	protected ComponentName mComponentName;
	protected View mActionBarView;

	public MenuTop(ActionBar actionBar, LayoutInflater inflater,
			SearchManager searchManager, ComponentName componentName) {
		this.actionBar = actionBar;
		this.mLayoutInflater = inflater;
		this.mSearchManager = searchManager;
		this.mComponentName = componentName;
		createMenuSearch();
		TextView cart = (TextView) mActionBarView.findViewById(Rconfig.id("bt_cart"));
		cart.setText(Config.getText("Cart"));
		cart.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickCart();
					}
				});
	}

	public abstract void createMenuSearch();

	public abstract void onClickCart();
}
